package com.meldavik.live;

import android.app.Activity;
import android.os.Bundle;

import com.meldavik.phoneface.ui.config.CameraFaceCallback;
import com.meldavik.phoneface.ui.config.CameraFaceConfig;
import com.meldavik.phoneface.ui.view.CameraSurfaceView;
import com.meldavik.utils.Logs;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.StringReader;

/**
 * 活体检测页面基类：读取 EXTRA_PARAM 中的 XML 参数，随页面生命周期开关摄像头，以结果码返回调用方
 */
public abstract class BaseLiveActivity extends Activity implements CameraFaceCallback {

    private static final String TAG = BaseLiveActivity.class.getSimpleName();

    /** 调用方传入的 XML 参数，如 &lt;param&gt;&lt;imgWidth&gt;480&lt;/imgWidth&gt;...&lt;/param&gt; */
    public static final String EXTRA_PARAM = "EXTRA_PARAM";
    /** 活体图片所在目录 */
    public static final String RESULT_PATH = "RESULT_PATH";
    /** 活体图片文件 */
    public static final String RESULT_LIVE_IMAGE_PATH = "RESULT_LIVE_IMAGE_PATH";

    protected CameraSurfaceView mCameraView;
    protected CameraFaceConfig mFaceConfig;
    protected boolean isVoiceOn = true;
    protected String MeldaVikLiveImgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootLayout();
        initParameters();
        initializeView();
    }

    protected abstract void setRootLayout();

    protected void initParameters() {
        mFaceConfig = new CameraFaceConfig();
        MeldaVikLiveImgPath = new File(getExternalFilesDir(null), "MeldaVikLive").getPath() + File.separator;
        String param = getIntent().getStringExtra(EXTRA_PARAM);
        if (param == null) {
            return;
        }
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(param));
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getName();
                } else if (event == XmlPullParser.TEXT && name != null) {
                    if ("isAudio".equals(name)) {
                        isVoiceOn = "1".equals(parser.getText().trim());
                    } else {
                        mFaceConfig.set(name, parser.getText());
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    name = null;
                }
            }
        } catch (Exception e) {
            Logs.e(TAG, "EXTRA_PARAM parse failed", e);
        }
    }

    protected void initializeView() {
    }

    @Override
    public void onLiving(int state) {
    }

    /** 以 code 作为结果码关闭页面，并带回调用时的 Intent */
    protected void setResultCode(int code) {
        setResult(code, getIntent());
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCameraView != null) {
            mCameraView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mCameraView != null) {
            mCameraView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mCameraView != null) {
            mCameraView.onDestroy();
        }
        super.onDestroy();
    }
}
