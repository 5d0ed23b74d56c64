package com.meldavik.phoneface.ui.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meldavik.liveness.LivenessThread;
import com.meldavik.phoneface.model.LiveCode;
import com.meldavik.phoneface.model.result.Result;
import com.meldavik.phoneface.ui.view.ICameraView;

import java.util.List;

/**
 * 主线程 Handler：把预览帧交给检测线程，把检测结果转成回调
 */
public class BaseCameraHandler extends Handler {

    private final ICameraView view;
    private Handler livenessHandler;

    public BaseCameraHandler(ICameraView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    /** 启动检测线程并请求第一帧 */
    public void start() {
        LivenessThread thread = new LivenessThread(view);
        thread.start();
        livenessHandler = thread.getHandler();
        requestFrame();
    }

    public void stop() {
        removeCallbacksAndMessages(null);
        if (livenessHandler != null) {
            Message.obtain(livenessHandler, 1).sendToTarget();
            livenessHandler = null;
        }
    }

    private void requestFrame() {
        if (livenessHandler != null && view.getCameraManager() != null) {
            view.getCameraManager().requestPreviewFrame(livenessHandler, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        CameraFaceCallback callback = view.getFaceCallback();
        switch (msg.what) {
            case 2:
            case 3:
                requestFrame();
                break;
            case 8:
                if (callback != null) {
                    callback.onResult(new Result("SUCCESS", null), (List<byte[]>) msg.obj);
                }
                break;
            case 11:
                error(callback, LiveCode.ERROR_LIVE_HACK);
                break;
            case 12:
                error(callback, LiveCode.ERROR_TIME_OUT_NO_FACE);
                break;
            case 13:
                error(callback, LiveCode.ERROR_TIME_OUT_NO_ACTION);
                break;
            case 14:
                if (callback != null) {
                    callback.onProgress(msg.arg1, msg.arg2);
                }
                break;
            case 15:
                error(callback, LiveCode.ERROR_LIVE_OVER_MOTION);
                break;
            default:
                break;
        }
    }

    private void error(CameraFaceCallback callback, LiveCode code) {
        stop();
        if (callback != null) {
            callback.onLivingError(code);
        }
    }
}
