/*
 * Shows the camera preview on a SurfaceView kept at a 3:4 portrait or 4:3 landscape shape, and
 * opens the camera only if a license status read once at construction allows it. init registers
 * the view as its holder's callback, asks the SsDuck SDK for the license status and reads the
 * expiry from a bundled asset. The camera opens in initCamera, which is reached from
 * surfaceCreated or from onResume when the surface survived a pause, and it needs setFaceConfig to
 * have been called first. onPause and surfaceDestroyed close the driver, onDestroy tears the
 * CameraManager down, and license failures are reported through the CameraFaceCallback.
 */
package com.meldavik.phoneface.ui.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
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

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback,ICameraView {

    private static final String TAG = CameraSurfaceView.class.getSimpleName();

    /**
     * Base preview size in portrait; onMeasure swaps the two for landscape, and only their ratio
     * (0.75 or about 1.33) shapes the final size.
     */
    private static final int sWidth = 480;
    private static final int sHeight = 640;

    private boolean isPortrait=true;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume and onPause use it to choose
     * between opening the camera now and waiting for the callback.
     */
    private boolean hasSurface;

    private Context mContext;
    private SurfaceHolder mSurfaceHolder;
    private CameraFaceConfig mFaceConfig;

    private CameraManager mCameraManager;
    private BaseCameraHandler mBaseCameraHandler;
    private CameraFaceCallback mFaceCallback;

    /**
     * Set only once, in init, so a license change needs a new view; 0 or above passes isLicOk and
     * any negative value fails it.
     */
    private int mLicStatus = 0;//授权状态 0为正常
    /**
     * Off by default, so showToast shows nothing until setShowToast(true) is called.
     */
    private boolean isShowToast=false;
    private String mLicenseTime="";//授权到期时间
    private boolean isPermanent = false;//是否永久授权
    private boolean isAutoDetect = true;//camera开启活体检测

    public CameraSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public CameraSurfaceView (Context context,AttributeSet attrs){
        super(context,attrs);
        init(context);

    }
    public CameraSurfaceView (Context context,boolean isPortrait){
        super(context);
        init(context);
        // Set after init so the caller's choice overrides the orientation that init read from the
        // configuration.
        this.isPortrait = isPortrait;
    }

    private void init(Context context) {
        mContext=context;
        mSurfaceHolder = getHolder();
        //设置透明度
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(this);
        SsDuck.getInstance(getContext().getApplicationContext()).init();
        // The status is only stored here and is checked in initCamera, so a failed license still
        // lets the view be built and is reported only when the camera would open.
        mLicStatus =  SsDuck.getInstance(getContext().getApplicationContext()).authorize();

        mCameraManager = CameraManager.newInstance(getContext().getApplicationContext(), this);

        int orientation = getResources().getConfiguration().orientation;
        // The default shape comes from the current configuration; setPortrait can change it later,
        // and the change takes effect at the next measure pass.
        isPortrait = Configuration.ORIENTATION_PORTRAIT == orientation ? true : false;
        readLicenseTime();
    }



    private void initCamera(SurfaceHolder holder){
        // From API 23 both storage and camera permissions must be granted at run time; if either
        // is missing the method only logs, sends no callback, and the camera stays closed until a
        // later surfaceCreated or onResume call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            Logs.e(TAG,"camera未授权...");
        }else{
            //授权检测
            if(!isLicOk()){
                return;
            }
            if(!isPermanent){
                showToast("测试版，到期："+mLicenseTime);
            }
            // A missing config stops here with hasSurface already true, so surfaceCreated will not
            // retry; the camera then opens only on a later onResume, which is why setFaceConfig
            // should come before the surface is created.
            if (getFaceConfig() == null) {
                Logs.e(TAG, "CameraFaceConfig is null!");
                return;
            }
            if (holder == null) {
                throw new IllegalStateException("SurfaceHolder is null");
            }
            // Prevents a second open when both onResume and surfaceCreated reach here for the same
            // surface.
            if (getCameraManager().isOpen()) {
                Logs.w(TAG, "Camera is opened！");
                return;
            }
            try {
                getCameraManager().openDriver(holder,getFaceConfig().getCameraId());
                getCameraManager().startPreview();
                // Detection starts only after the preview is running; with auto detect off, the
                // caller must start it with startLiveDetect.
                if(isAutoDetect){
                    startLiveDetect();
                }
            } catch (IOException ioe) {
                Logs.e(TAG, ioe);
                return;
            } catch (RuntimeException e) {
                Logs.e(TAG, "摄像头初始化失败", e);
                // This toast bypasses showToast, so it appears even when isShowToast is false.
                Toast.makeText(mContext, "请检查Camera权限", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * 授权检测
     **/
    private boolean isLicOk(){
        // Maps the stored status to a toast and a LiveCode: -18 and any other unlisted negative
        // give ERROR_LICENSE_NOT_EXIST, -20, -21 and -23 share ERROR_LICENSE_TIMEOUT, -7 gives the
        // package mismatch code and -188 the file mismatch code.
        if(getLicStatus() == -18){
            showToast("授权失败，授权文件不存在");
            livingError(LiveCode.ERROR_LICENSE_NOT_EXIST);
            return false;
        }else if(getLicStatus() == -20){// 授权过期
            showToast("授权失败，过期"+mLicenseTime);
            livingError(LiveCode.ERROR_LICENSE_TIMEOUT);
            return false;
        }else if(getLicStatus() == -21){
            showToast("授权失败，日期回调");
            livingError(LiveCode.ERROR_LICENSE_TIMEOUT);
            return false;
        }else if(getLicStatus() == -23){
            showToast("授权失败，系统时间不正确");
            livingError(LiveCode.ERROR_LICENSE_TIMEOUT);
            return false;
        }else if(getLicStatus() == -7){//包名不匹配
            showToast("授权失败，包名不匹配");
            livingError(LiveCode.ERROR_LICENSE_PACKAGE_NOT_MATCH);
            return false;
        }else if(getLicStatus() == -188){//-188 sdk授权错误，授权文件不匹配
            showToast("授权失败，授权文件不匹配");
            livingError(LiveCode.ERROR_LICENSE_NOT_MATCH);
            return false;
        }else if(getLicStatus() < 0){
            showToast("授权失败 "+mLicStatus);
            livingError(LiveCode.ERROR_LICENSE_NOT_EXIST);
            return false;
        }
        return true;
    }

    private void livingError(LiveCode code) {
        // The callback may be unset, since setFaceCallback is optional and onDestroy clears it;
        // errors are then dropped.
        if(mFaceCallback != null){
            mFaceCallback.onLivingError(code);
        }
    }
    private void readLicenseTime() {
        try {
            InputStream licStream=mContext.getAssets().open("MeldaVikLive.lic");
            String licenseTime = CustomUtil.getLicenseTimeString(licStream, "LicenseTime");
            if(licenseTime != null){
                // If the string splits on spaces into at least two tokens, the second, trimmed,
                // becomes the expiry shown in toasts; otherwise mLicenseTime stays empty and
                // isPermanent stays false, so a trial toast with an empty date follows.
                String[] timeArray = licenseTime.split(" ");
                if (timeArray != null && timeArray.length >= 2) {
                    //获取授权时间
                    mLicenseTime = timeArray[1].trim();
                    Logs.i(TAG,"licenseTime = "+mLicenseTime);
                    // Only the exact token Permanent suppresses the trial toast in initCamera.
                    if("Permanent".equals(mLicenseTime)){
                        isPermanent = true;
                    }
                }
            }
        } catch (IOException e) {
            // A missing or unreadable asset is only logged, which leaves the empty expiry and the
            // non-permanent default.
            e.printStackTrace();
        }
    }
    private void showToast(String content){
        if(!isShowToast){
            return;
        }
        Toast toast = Toast.makeText(mContext, content, Toast.LENGTH_SHORT);
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point outPoint = new Point();
        windowManager.getDefaultDisplay().getSize(outPoint);
        // Places the toast one third of the display height below the top; a 1920-pixel-tall
        // display gives an offset of 640.
        toast.setGravity(Gravity.TOP,0, outPoint.y/3);
        toast.show();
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
        // Returns 0 once onDestroy has released the manager.
        if(mCameraManager == null)
            return 0;
        return mCameraManager.getOrientation();
    }

    public boolean isPermanent() {
        return isPermanent;
    }

    public void onDestroy(){
        // The callback is dropped before the manager is destroyed, so no further errors reach it.
        mFaceCallback = null;
        if (mCameraManager != null) {
            mCameraManager.destroy();
            mCameraManager = null;
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logs.i(TAG,"获取显示区域参数");
        int currentWidth, currentHeight;
        if (isPortrait) {
            //竖屏(高:宽=4:3)
            currentWidth = sWidth;
            currentHeight = sHeight;
        } else {
            currentWidth = sHeight;
            currentHeight = sWidth;
        }
        float radio = currentWidth / (float) currentHeight;
        Logs.d(TAG,"获取显示区域参数 radio:"+radio);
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
        Logs.i(TAG,"CSV选择宽度:" + viewWidth + "  设定高度:" + viewHeight);
        // 根据设定宽度/高度与radio根据情况判断使用哪一个
        if ((float) viewWidth / (float) viewHeight > radio) {
            currentWidth = (int) ((float) viewWidth);
            currentHeight = (int) ((float) currentWidth  / radio);
        } else {
            currentHeight = (int) ((float) viewHeight);
            currentWidth = (int) ((float) currentHeight * radio);
        }
        // 设置SurfaceView宽度/高度
        setMeasuredDimension(currentWidth, currentHeight);
        Logs.i(TAG,"CSV设定宽度:" + viewSpecWidth + "  设定高度:" + viewSpecHeight);
        Logs.i(TAG,"CSV实际宽度:" + currentWidth + "  实际高度:" + currentHeight);

        Logs.i(TAG,"显示比例："+(float) currentWidth / (float)currentHeight);
    }
    public void onPause(){
        if (mBaseCameraHandler != null) {
            // Detection stops before the camera closes; clearing the handler lets startLiveDetect
            // build a fresh one on resume.
            mBaseCameraHandler.stop();
            mBaseCameraHandler = null;
        }
        if (mCameraManager != null) {
            mCameraManager.stopPreview();
            mCameraManager.closeDriver();
        }
        Logs.i(TAG,"onPause..."+hasSurface);
        // Without a surface the callback is removed, and onResume adds it back so surfaceCreated
        // can open the camera again.
        if (!hasSurface) {
            mSurfaceHolder.removeCallback(this);
        }
    }

    public void onResume(){
        Logs.i(TAG,"onResume..."+hasSurface);
        // Clears the handler reference so that startLiveDetect, reached through initCamera,
        // creates a new handler.
        mBaseCameraHandler = null;
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(mSurfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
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


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logs.i(TAG,"surfaceCreated..."+hasSurface);
        // Ignores a repeated call while a surface is already tracked.
        if(!hasSurface && holder != null){
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCameraManager != null) {
            // Only the driver is closed here; stopping detection is left to onPause.
            mCameraManager.closeDriver();
        }
        hasSurface = false;
        Logs.i(TAG,"surfaceDestroyed..."+hasSurface);

    }
}
