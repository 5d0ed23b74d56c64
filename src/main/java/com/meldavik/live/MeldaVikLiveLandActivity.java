/*
 * Drives a landscape face-liveness capture screen on top of BaseLiveActivity. initializeView binds
 * the views and registers this activity as the camera view's face callback. After layout,
 * initViewsSize scales the mask and preview from the mask's measured height, then starts an
 * endlessly repeating scan-line animation. The camera view then reports back: onLiving shows a
 * hint and may play a notice, onProgress feeds the bar, and onLivingError sets a result code.
 * onResult saves the first image and returns its path after a delay. The animator is shared by
 * startScanAnim, the retest button and cancelAnimator.
 */
package com.meldavik.live;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavik.phoneface.model.LiveCode;
import com.meldavik.phoneface.model.result.Result;
import com.meldavik.phoneface.ui.view.CameraSurfaceView;
import com.meldavik.util.MediaUtil;
import com.meldavik.utils.FileUtils;
import com.meldavik.utils.Logs;
import com.meldavik.view.CircleProgressBar;

import java.util.List;

public class MeldaVikLiveLandActivity extends BaseLiveActivity {

    /**
     * Log tag used by onLiving and onProgress.
     */
    private static String TAG = MeldaVikLiveActivity.class.getSimpleName();
    ImageView mVoiceIcon;
    FrameLayout mFrameLayout;
    Button mReTestBtn;
    ImageView mScanImageView;
    ImageView mResultImageView;
    CircleProgressBar mCircleProgressBar;
    ImageView mMaskView;
    TextView mHintTv;

    /**
     * Null until the runnable posted by initViewsSize has run, so each use checks for null.
     */
    private ObjectAnimator mObjectAnimator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void setRootLayout() {
        setContentView(R.layout.activity_live2);
    }


    @Override
    protected void initParameters() {
        super.initParameters();
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        mFrameLayout = (FrameLayout) findViewById(R.id.frameL);
        mReTestBtn = (Button) findViewById(R.id.reTestBtn);
        mVoiceIcon = (ImageView) findViewById(R.id.voiceIcon);

        // mCameraView is inherited; assigning it here gives onResult and the retest button the
        // same preview to pause and resume.
        mCameraView = (CameraSurfaceView) findViewById(R.id.cameraPreview);
        mScanImageView = (ImageView) findViewById(R.id.scanIv);
        mResultImageView = (ImageView) findViewById(R.id.resultImg);
        mHintTv = (TextView) findViewById(R.id.hintTv);
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.progressBar);
        mMaskView = (ImageView) findViewById(R.id.maskView);

        // Registers this activity as the camera view's callback target and passes the inherited
        // mFaceConfig to it.
        mCameraView.setFaceCallback(this);
        mCameraView.setFaceConfig(mFaceConfig);

        mReTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retest resumes the preview paused in onResult and shows the bar hidden there. It
                // starts the scan animation whenever it has been created.
                mCameraView.onResume();
                mCircleProgressBar.setVisibility(View.VISIBLE);
                if (null != mObjectAnimator) {
                    mObjectAnimator.start();
                }
            }
        });

        // The icon mirrors the inherited voice flag; the toggle below is what onLiving and onTake
        // check before playing sound.
        mVoiceIcon.setImageResource(isVoiceOn ? R.drawable.ic_volume_open : R.drawable.ic_volume_close);
        mVoiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVoiceOn = !isVoiceOn;
                mVoiceIcon.setImageResource(isVoiceOn ? R.drawable.ic_volume_open : R.drawable.ic_volume_close);
            }
        });
        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        mCircleProgressBar.setTextColor(Color.parseColor("#0039ff"));
        mCircleProgressBar.setCircleColor(Color.parseColor("#0039ff"));
        mCircleProgressBar.setCircleRollColor(Color.parseColor("#e4eaff"));

        // Sizing is called last, once every view field it reads has been assigned.
        initViewsSize();
    }

    private void initViewsSize() {
        // Posted so it runs after layout, when the mask's measured height is available.
        mFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                // Both casts require the mask and the camera view to sit in a FrameLayout; any
                // other parent throws ClassCastException.
                FrameLayout.LayoutParams mvParams = (FrameLayout.LayoutParams) mMaskView.getLayoutParams();
                // The mask's width is set to twice its height, i.e. a 1440:720 ratio. Integer math
                // multiplies first, e.g. 700 * 1440 / 720 = 1400.
                mvParams.width = mMaskView.getMeasuredHeight() * 1440 / 720;
                mMaskView.setLayoutParams(mvParams);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCameraView.getLayoutParams();
                // The preview height is 520/720 of the mask height, e.g. 720 gives 520 and 540
                // gives 390, with any remainder truncated.
                params.height = mMaskView.getMeasuredHeight() * 520 / 720;
                mCameraView.setLayoutParams(params);
                // The scan line travels the mask's full height rather than the preview's.
                startScanAnim(mMaskView.getMeasuredHeight());
            }
        });
    }

    // 启动搜索动画
    private void startScanAnim(int height) {
        // Moves the scan image from 96 px above its laid-out spot to height px below it over 2000
        // ms, restarting indefinitely until cancelled.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mScanImageView, "translationY", -96, height);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(2000);
        animator.start();
        // Stored so the retest button and cancelAnimator work on this same animator.
        mObjectAnimator = animator;
    }


    /**
     * 根据状态的变化提示用户当前需要做的动作
     */
    @Override
    public void onLiving(int state) {
        super.onLiving(state);
        Logs.i(TAG, "state:" + state);
        // The notice for the state plays before the hint is set, and only when voice is on.
        if (isVoiceOn) {
            MediaUtil.getInstance().playNotice(this, state);
        }

        // A state with no case, such as 0, 5 or 20, leaves the hint empty and clears the earlier
        // text.
        String hint = "";
        switch (state) {
            case 1:
                hint = getString(R.string.tips_blink);
                break;
            case 2:
                hint = getString(R.string.tips_open_mouth);
                break;
            case 3:
                hint = getString(R.string.tips_shake_head);
                break;
            case 4:
                hint = getString(R.string.tips_nod);
                break;
            case 9:
                hint = getString(R.string.tips_closer);
                break;
            case 10:
                hint = getString(R.string.tips_further);
                break;
            case 11:
                hint = getString(R.string.tips_move_face_into_box);
                break;
            case 12:
                hint = getString(R.string.tips_face_the_camera);
                break;
            case 13:
                hint = getString(R.string.tips_dont_cover_face);
                break;
            // State 21 shows the same hint as state 12.
            case 21:
                hint = getString(R.string.tips_face_the_camera);
                break;
            default:
                break;
        }
        mHintTv.setText(hint);
    }

    @Override
    public void onLivingError(LiveCode code) {
        // Only a result code is set here; the animation, camera and bar keep their current state.
        // The listed codes map in order to 1001 through 1008, unlisted codes set nothing, and a
        // null code throws NullPointerException.
        switch (code) {
            case ERROR_TIME_OUT_NO_FACE:
                setResultCode(1001);
                break;
            case ERROR_TIME_OUT_NO_ACTION:
                setResultCode(1002);
                break;
            case ERROR_LIVE_OVER_MOTION:
                setResultCode(1003);
                break;
            case ERROR_LIVE_HACK:
                setResultCode(1004);
                break;
            case ERROR_LICENSE_TIMEOUT:
                setResultCode(1005);
                break;
            case ERROR_LICENSE_NOT_EXIST:
                setResultCode(1006);
                break;
            case ERROR_LICENSE_PACKAGE_NOT_MATCH:
                setResultCode(1007);
                break;
            case ERROR_LICENSE_NOT_MATCH:
                setResultCode(1008);
                break;
        }
    }

    @Override
    public void onProgress(int progress, int total) {
        Logs.i(TAG, "progress:" + progress + " max:" + total);
        // The maximum is set before the progress on each call, so the bar always reflects the
        // latest total.
        mCircleProgressBar.setMaxProgress(total);
        mCircleProgressBar.setProgress(progress);
    }

    @Override
    public void onResult(Result result, List<byte[]> bytes) {
        // The camera, animation and bar are stopped before the image check, so they stop even when
        // no image arrives.
        mCameraView.onPause();
        cancelAnimator();
        mCircleProgressBar.setVisibility(View.GONE);
        // With a null or empty list nothing is saved and the screen stays open with the camera
        // paused, leaving retest as the way on.
        if (null != bytes && !bytes.isEmpty()) {
            byte[] buffer = bytes.get(0);
            // Only the first image is written, to a name built from MeldaVikLiveImgPath, ec_live_
            // and the current millisecond time.
            final String liveImgPath = MeldaVikLiveImgPath + "ec_live_" + System.currentTimeMillis() + ".jpg";
            FileUtils.writeFile(liveImgPath, buffer);
            // 延迟返回结果并关闭页面
            mCameraView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent data = getIntent();
                    data.putExtra(RESULT_PATH, MeldaVikLiveImgPath);
                    data.putExtra(RESULT_LIVE_IMAGE_PATH, liveImgPath);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }, 500);
        }
    }

    @Override
    public void onTake() {
        if (isVoiceOn) {
            MediaUtil.getInstance().play(this, R.raw.tc_success);
        }
    }

    @Override
    protected void onDestroy() {
        // The infinite animator is cancelled before the activity goes away.
        cancelAnimator();
        super.onDestroy();
    }

    private void cancelAnimator() {
        // The null check covers a destroy or result that arrives before the posted sizing runnable
        // has created the animator.
        if (null != mObjectAnimator) {
            mObjectAnimator.cancel();
            mScanImageView.clearAnimation();
        }
    }
}
