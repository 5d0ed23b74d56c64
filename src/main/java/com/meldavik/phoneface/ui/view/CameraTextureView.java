/*
 * Shows the camera preview on a TextureView with the same 3:4 or 4:3 sizing and license gate as
 * the SurfaceView variant, plus optional horizontal mirroring. init registers the view as its
 * SurfaceTextureListener, reads the license status from the SsDuck SDK and reads the expiry from a
 * bundled asset. onSurfaceTextureAvailable stores the texture and opens the camera through
 * initCamera, and onResume reopens it when the texture survived a pause. onPause stops detection
 * and closes the camera on a background thread, and onPause, onResume and onDestroy each first
 * join that thread, so a pending close finishes before any of them proceeds.
 */
package com.meldavik.phoneface.ui.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.Toast;

import com.meldavik.phoneface.model.LiveCode;
import com.meldavik.phoneface.ui.camera.CameraManager;
import com.meldavik.phoneface.ui.config.BaseCameraHandler;
import com.meldavik.phoneface.ui.config.CameraFaceCallback;
import com.meldavik.phoneface.ui.config.CameraFaceConfig;
import com.meldavik.utils.CustomUtil;
import com.meldavik.utils.Logs;
import com.smartshino.face.SsDuck;

import java.io.IOException;
import java.io.InputStream;

public class CameraTextureView extends TextureView implements TextureView.SurfaceTextureListener, ICameraView {

    private static final String TAG = CameraTextureView.class.getSimpleName();

    /**
     * Base preview size in portrait; onMeasure swaps the two for landscape and keeps only their
     * ratio.
     */
    private static final int sWidth = 480;
    private static final int sHeight = 640;

    private boolean isPortrait = true;
    /**
     * Set in onSurfaceTextureAvailable and cleared in onSurfaceTextureDestroyed; onResume opens
     * the camera only while it is true.
     */
    private boolean hasSurface;
    /**
     * Read only in onMeasure, so setMirror takes effect at the next measure pass.
     */
    private boolean isMirror;

    private Context mContext;
    private CameraFaceConfig mFaceConfig;
    private CameraManager mCameraManager;
    private BaseCameraHandler mBaseCameraHandler;
    private CameraFaceCallback mFaceCallback;//回调
    /**
     * The texture from onSurfaceTextureAvailable, kept so onResume can reopen the camera on it; it
     * is null until the first callback.
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * The close thread started by onPause; waitForClose joins it and resets it to null.
     */
    private Thread mCloseThread;

    /**
     * Set only once, in init; 0 or above passes isLicOk and any negative value fails it.
     */
    private int mLicStatus = 0;//授权状态 0为正常
    private boolean isShowToast = false;
    private String mLicenseTime = "";//授权到期时间
    private boolean isPermanent = false;//是否永久授权
    private boolean isAutoDetect = true;//camera开启活体检测

    public CameraTextureView(Context context) {
        super(context);
        init(context);
    }

    public CameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mCameraManager = CameraManager.newInstance(getContext().getApplicationContext(), this);
        int orientation = getResources().getConfiguration().orientation;
        // The default shape comes from the current configuration; setPortrait can change it later.
        isPortrait = Configuration.ORIENTATION_PORTRAIT == orientation ? true : false;
        setSurfaceTextureListener(this);
        SsDuck.getInstance(getContext().getApplicationContext()).init();
        mLicStatus = SsDuck.getInstance(getContext().getApplicationContext()).authorize();
        readLicenseTime();
    }

    private void initCamera(SurfaceTexture surfaceTexture) {
        // From API 23 both storage and camera permissions must be granted; if either is missing
        // the method only logs, with no callback, and the camera stays closed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            Logs.e(TAG, "camera未授权...");
        } else {
            if (!isLicOk()) {
                return;
            }
            if (!isPermanent) {
                showToast("测试版，到期：" + mLicenseTime);
            }
            // A missing config stops here after hasSurface was set, so the camera opens only on a
            // later onResume; setFaceConfig should come before the texture becomes available.
            if (mFaceConfig == null) {
                Logs.e(TAG, "CameraFaceConfig is null!");
                return;
            }
            if (surfaceTexture == null) {
                throw new IllegalStateException("surfaceTexture is null");
            }
            // Prevents a second open when onResume and onSurfaceTextureAvailable both reach here
            // for the same texture.
            if (mCameraManager.isOpen()) {
                Logs.w(TAG, "Camera is opened！");
                return;
            }
            Logs.i(TAG, "initCamera...");
            try {
                // Opens the camera on the stored texture with the configured camera ID; with auto
                // detect off, detection waits for an explicit startLiveDetect call.
                mCameraManager.openDriver(surfaceTexture, mFaceConfig.getCameraId());
                if (isAutoDetect) {
                    startLiveDetect();
                }

            } catch (IOException ioe) {
                Logs.e(TAG, ioe);
                return;
            } catch (RuntimeException e) {
                Logs.e(TAG, "摄像头初始化失败", e);
                // This toast bypasses showToast, so it appears even when isShowToast is false.
                Toast.makeText(getContext().getApplicationContext(), "请检查Camera权限", Toast.LENGTH_SHORT).show();
            }


        }

    }

    /**
     * 授权检测
     **/
    private boolean isLicOk() {
        // Each known negative status gets its own toast: -18 and unlisted negatives report
        // ERROR_LICENSE_NOT_EXIST, -20, -21 and -23 report ERROR_LICENSE_TIMEOUT, -7 reports the
        // package mismatch and -188 the file mismatch.
        if (getLicStatus() == -18) {
            showToast("授权失败，授权文件不存在");
            livingError(LiveCode.ERROR_LICENSE_NOT_EXIST);
            return false;
        } else if (getLicStatus() == -20) {// 授权过期
            showToast("授权失败，过期" + mLicenseTime);
            livingError(LiveCode.ERROR_LICENSE_TIMEOUT);
            return false;
        } else if (getLicStatus() == -21) {
            showToast("授权失败，日期回调");
            livingError(LiveCode.ERROR_LICENSE_TIMEOUT);
            return false;
        } else if (getLicStatus() == -23) {
            showToast("授权失败，系统时间不正确");
            livingError(LiveCode.ERROR_LICENSE_TIMEOUT);
            return false;
        } else if (getLicStatus() == -7) {//包名不匹配
            showToast("授权失败，包名不匹配");
            livingError(LiveCode.ERROR_LICENSE_PACKAGE_NOT_MATCH);
            return false;
        } else if (getLicStatus() == -188) {//-188 sdk授权错误，授权文件不匹配
            showToast("授权失败，授权文件不匹配");
            livingError(LiveCode.ERROR_LICENSE_NOT_MATCH);
            return false;
        } else if (getLicStatus() < 0) {
            showToast("授权失败 " + mLicStatus);
            livingError(LiveCode.ERROR_LICENSE_NOT_EXIST);
            return false;
        }
        return true;
    }

    private void livingError(LiveCode code) {
        // Errors are dropped when no callback is set or after onDestroy has cleared it.
        if (mFaceCallback != null) {
            mFaceCallback.onLivingError(code);
        }
    }

    private void readLicenseTime() {
        try {
            InputStream licStream = mContext.getAssets().open("MeldaVikLive.lic");
            String licenseTime = CustomUtil.getLicenseTimeString(licStream, "LicenseTime");

            if (licenseTime != null) {
                String[] timeArray = licenseTime.split(" ");
                // With at least two space-separated tokens the second is used as is for the
                // expiry; otherwise mLicenseTime stays empty and the view counts as non-permanent.
                if (timeArray != null && timeArray.length >= 2) {
                    //获取授权时间
                    mLicenseTime = timeArray[1];
                    Logs.i(TAG, "licenseTime = " + mLicenseTime);
                    if ("Permanent".equals(mLicenseTime)) {
                        isPermanent = true;
                    }
                }
            }
        } catch (IOException e) {
            // A missing or unreadable asset is only logged, which leaves the defaults in place.
            e.printStackTrace();
        }
    }

    private void showToast(String content) {
        // Off by default, so license and trial messages stay silent until setShowToast(true) is
        // called.
        if (!isShowToast) {
            return;
        }

        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public BaseCameraHandler getBaseCameraHandler() {
        return mBaseCameraHandler;
    }

    @Override
    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    @Override
    public CameraFaceCallback getFaceCallback() {
        return mFaceCallback;
    }

    @Override
    public CameraFaceConfig getFaceConfig() {
        return mFaceConfig;
    }

    public int getLicStatus() {
        return mLicStatus;
    }

    public String getLicenseTime() {
        return mLicenseTime;
    }

    @Override
    public int getOrientation() {
        if (mCameraManager == null)
            return 0;
        // Returns 0 once onDestroy has released the manager.
        return mCameraManager.getOrientation();
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        // Returns the texture saved by onSurfaceTextureAvailable rather than the one held by
        // TextureView, so it is null before that callback.
        return mSurfaceTexture;
    }

    public void onDestroy() {
        // Joins any pending close first, so destroy does not run while closeDriver is still
        // working on the background thread.
        waitForClose();
        mFaceCallback = null;
        if (mCameraManager != null) {
            mCameraManager.destroy();
            mCameraManager = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logs.i(TAG, "获取显示区域参数");
        int currentWidth, currentHeight;
        if (isPortrait) {
            //竖屏(高:宽=4:3)
            currentWidth = sWidth;
            currentHeight = sHeight;
        } else {
            currentWidth = sHeight;
            currentHeight = sWidth;
        }
        // ratio is 480/640 = 0.75 in portrait and 640/480 ≈ 1.33 in landscape.
        float ratio = currentWidth / (float) currentHeight;
        Logs.d(TAG, "获取显示区域参数 ratio:" + ratio);
        int viewWidth, viewHeight;
        int viewModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int viewModeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int viewSpecWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewSpecHeight = MeasureSpec.getSize(heightMeasureSpec);
        // 获取最小设定CSV高度/宽度
        if (viewModeWidth == MeasureSpec.EXACTLY) {
            viewWidth = viewSpecWidth;
        } else if (viewModeWidth == MeasureSpec.AT_MOST) {
            viewWidth = Math.min(currentWidth, viewSpecWidth);
        } else {
            viewWidth = currentWidth;
        }
        if (viewModeHeight == MeasureSpec.EXACTLY) {
            viewHeight = viewSpecHeight;
        } else if (viewModeHeight == MeasureSpec.AT_MOST) {
            viewHeight = Math.min(currentHeight, viewSpecHeight);
        } else {
            viewHeight = currentHeight;
        }
        // The view keeps ratio and covers the chosen box, possibly going past it. For example,
        // 1080x1920 in portrait becomes 1440x1920. A height of 0 takes the width branch.
        Logs.i(TAG, "CSV选择宽度:" + viewWidth + "  设定高度:" + viewHeight);
        // 根据设定宽度/高度与radio根据情况判断使用哪一个
        if ((float) viewWidth / (float) viewHeight > ratio) {
            currentWidth = (int) ((float) viewWidth);
            currentHeight = (int) ((float) currentWidth / ratio);
        } else {
            currentHeight = (int) ((float) viewHeight);
            currentWidth = (int) ((float) currentHeight * ratio);
        }
        // 设置TextureView宽度/高度
        setMeasuredDimension(currentWidth, currentHeight);
        Logs.i(TAG, "CSV设定宽度:" + viewSpecWidth + "  设定高度:" + viewSpecHeight);
        Logs.i(TAG, "CSV实际宽度:" + currentWidth + "  实际高度:" + currentHeight);
        Logs.i(TAG, "显示比例：" + (float) currentWidth / (float) currentHeight);
        // setScale(-1, 1) about x at half the measured width flips the image left to right; with a
        // width of 1440 the pivot is 720, so x 0 maps to 1440 and x 1440 maps to 0.
        if (isMirror) {//是否镜像，默认不镜像
            Matrix matrix = new Matrix();
            //设置镜像翻转
            matrix.setScale(-1, 1, currentWidth / 2, 0);
            setTransform(matrix);
        }
    }

    public void onPause() {
        // Joining any earlier close first keeps at most one close thread alive.
        waitForClose();
        // The locals let the thread close exactly these objects, while the field is cleared at
        // once so the next startLiveDetect builds a new handler.
        final BaseCameraHandler handler = mBaseCameraHandler;
        final CameraManager manager = mCameraManager;
        mBaseCameraHandler = null;
        mCloseThread = new Thread(new Runnable() {
            @Override
            public void run() {
                //在子线程中停止检测并关闭camera
                if (handler != null) {
                    handler.stop();
                }
                if (manager != null) {
                    manager.closeDriver();
                }
            }
        });
        // onPause returns without waiting, so the camera may still be open afterwards; later
        // lifecycle calls join this thread before acting.
        mCloseThread.start();


        Logs.i(TAG, "onPause..." + hasSurface);
    }

    private void waitForClose() {
        Thread t = mCloseThread;
        if (t != null) {
            try {
                t.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller; the thread field is still cleared
                // even when the join was cut short.
                Thread.currentThread().interrupt();
            }
            mCloseThread = null;
        }
    }

    public void onResume() {
        // Ensures the close from onPause has finished before the camera is reopened.
        waitForClose();
        Logs.i(TAG, "onResume..." + hasSurface);
        // Without a texture, nothing opens here; onSurfaceTextureAvailable opens the camera once
        // the texture arrives.
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // onSurfaceTextureAvailable() won't be called, so init the camera here.
            initCamera(mSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.mSurfaceTexture = surface;
        // hasSurface is set before initCamera, so onResume can retry after a failed open.
        hasSurface = true;
        initCamera(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the texture; closing the camera is left to
        // onPause.
        hasSurface = false;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void setAutoDetect(boolean autoDetect) {
        isAutoDetect = autoDetect;
    }

    public void setFaceCallback(CameraFaceCallback faceCallback) {
        // A null argument is ignored, so only onDestroy clears the callback.
        if (faceCallback != null) {
            mFaceCallback = faceCallback;
        }
    }

    public void setFaceConfig(CameraFaceConfig config) {
        mFaceConfig = config;
    }

    /**
     * 设置是否镜像，默认不镜像
     */
    public void setMirror(boolean isMirror) {
        this.isMirror = isMirror;
    }

    public void setPortrait(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }

    public void setShowToast(boolean isShowToast) {
        this.isShowToast = isShowToast;
    }

    public void startLiveDetect() {
        // Does nothing while a handler exists, so repeated calls start at most one handler.
        if (mBaseCameraHandler == null) {
            mBaseCameraHandler = new BaseCameraHandler(this);
            mBaseCameraHandler.start();
        }
    }

}
