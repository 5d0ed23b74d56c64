package com.meldavik.phoneface.ui.camera.open;

import android.hardware.Camera;

import com.meldavik.utils.Logs;

/**
 * 打开指定摄像头；找不到时打开第一个后置摄像头
 */
public final class GingerbreadOpenCameraInterface {

    private static final String TAG = GingerbreadOpenCameraInterface.class.getSimpleName();

    /** 当前打开的摄像头 id，0 为后置 */
    public static int sCameraId = 0;

    private GingerbreadOpenCameraInterface() {
    }

    public static Camera open(int cameraId) {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            Logs.w(TAG, "No cameras!");
            return null;
        }
        int index = cameraId;
        if (index < 0 || index >= numCameras) {
            index = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            while (index < numCameras) {
                Camera.getCameraInfo(index, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    break;
                }
                index++;
            }
            if (index == numCameras) {
                index = 0;
            }
        }
        Logs.i(TAG, "Opening camera #" + index);
        Camera camera = Camera.open(index);
        sCameraId = index;
        return camera;
    }
}
