package com.meldavik.phoneface.ui.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.meldavik.phoneface.ui.camera.open.GingerbreadOpenCameraInterface;
import com.meldavik.phoneface.ui.view.ICameraView;
import com.meldavik.utils.Logs;

import java.io.IOException;

/**
 * 摄像头驱动：打开、预览（NV21 640x480）、取帧、关闭
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;

    private final Context context;
    private final ICameraView cameraView;
    private Camera camera;
    private boolean previewing;
    private int orientation;

    private CameraManager(Context context, ICameraView cameraView) {
        this.context = context;
        this.cameraView = cameraView;
    }

    public static CameraManager newInstance(Context context, ICameraView cameraView) {
        return new CameraManager(context, cameraView);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder, int cameraId) throws IOException {
        open(cameraId).setPreviewDisplay(holder);
    }

    public synchronized void openDriver(SurfaceTexture texture, int cameraId) throws IOException {
        open(cameraId).setPreviewTexture(texture);
    }

    private Camera open(int cameraId) throws IOException {
        if (camera == null) {
            Camera theCamera = GingerbreadOpenCameraInterface.open(cameraId);
            if (theCamera == null) {
                throw new IOException("Camera.open() failed");
            }
            camera = theCamera;
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
            camera.setParameters(parameters);
            orientation = displayOrientation(GingerbreadOpenCameraInterface.sCameraId);
            camera.setDisplayOrientation(orientation);
        }
        return camera;
    }

    /** 预览画面相对屏幕需要顺时针旋转的角度 */
    private int displayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 取下一帧预览数据，发给 handler：obj 为 NV21 数据，arg1 宽，arg2 高
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            Logs.i(TAG, "camera closed");
        }
    }

    public void destroy() {
        closeDriver();
    }

    public int getOrientation() {
        return orientation;
    }
}
