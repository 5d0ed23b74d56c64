package com.meldavik.phoneface.ui.config;

import com.meldavik.phoneface.model.LiveCode;
import com.meldavik.phoneface.model.result.Result;

import java.util.List;

/**
 * 活体检测回调，均在主线程调用
 */
public interface CameraFaceCallback {

    /** 当前状态（动作提示） */
    void onLiving(int state);

    void onLivingError(LiveCode code);

    /** 倒计时：剩余秒数、总秒数 */
    void onProgress(int progress, int total);

    /** 检测完成，bytes 为裁剪后的 JPEG */
    void onResult(Result result, List<byte[]> bytes);

    /** 一个动作完成 */
    void onTake();
}
