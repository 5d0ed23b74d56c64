package com.meldavik.live;

import com.meldavik.phoneface.model.result.Result;

import java.util.List;

/**
 * 应用调用的活体检测页面：与 MeldaVikLiveActivity2 相同，另以 RESULT_BYTE 带回活体照片（JPEG）。
 * 失败时结果码为 1001-1008，showErrorMessage 给出对应提示。
 */
public class MeldaVikLiveActivity extends MeldaVikLiveActivity2 {

    public static final String RESULT_BYTE = "RESULT_BYTE";

    public static String showErrorMessage(int resultCode) {
        switch (resultCode) {
            case 1001:
                return "检测超时，未检测到人脸";
            case 1002:
                return "检测超时，未完成指定动作";
            case 1003:
                return "检测失败，请保持手机和面部稳定";
            case 1004:
                return "活体检测未通过";
            case 1005:
                return "活体检测授权已过期";
            case 1006:
                return "活体检测授权文件不存在";
            case 1007:
                return "活体检测授权失败，包名不匹配";
            case 1008:
                return "活体检测授权文件不匹配";
            default:
                return "";
        }
    }

    @Override
    public void onResult(Result result, List<byte[]> bytes) {
        if (null != bytes && !bytes.isEmpty()) {
            getIntent().putExtra(RESULT_BYTE, bytes.get(0));
        }
        super.onResult(result, bytes);
    }
}
