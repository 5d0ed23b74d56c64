package com.meldavik.phoneface.ui.view;

import android.content.Context;

import com.meldavik.phoneface.ui.camera.CameraManager;
import com.meldavik.phoneface.ui.config.BaseCameraHandler;
import com.meldavik.phoneface.ui.config.CameraFaceCallback;
import com.meldavik.phoneface.ui.config.CameraFaceConfig;

/**
 * 摄像头预览视图，向检测线程提供摄像头、配置和回调
 */
public interface ICameraView {

    BaseCameraHandler getBaseCameraHandler();

    CameraManager getCameraManager();

    CameraFaceCallback getFaceCallback();

    CameraFaceConfig getFaceConfig();

    int getOrientation();

    Context getContext();
}
