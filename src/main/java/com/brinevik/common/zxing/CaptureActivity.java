/*
 * Runs a camera barcode scanner screen and hands the decoded text back to the activity that
 * started it. onCreate reads the launch extras and sets up the title bar and navigation views.
 * onResume builds a fresh CameraManager and opens the camera either at once or after
 * surfaceCreated, and initCamera then starts the CaptureActivityHandler that drives decoding. Live
 * frames arrive through handleDecodeSuccess and gallery images through scanImageUri, and both end
 * in sendResult, which returns the text and finishes. onPause tears down the handler and then the
 * camera, and a static receiver and Handler let a close-system-dialogs broadcast finish the
 * current instance.
 */
package com.brinevik.common.zxing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.brinevik.common.zxing.camera.CameraManager;
import com.brinevik.common.zxing.decode.ImageDecoder;
import com.brinevik.common.zxing.event.BarcodeCreatedEvent;
import com.brinevik.common.zxing.receiver.HomeWatcherReceiver;
import com.brinevik.common.zxing.utils.AmbientLightManager;
import com.brinevik.common.zxing.utils.BitmapUtil;
import com.brinevik.common.zxing.utils.InactivityTimer;
import com.brinevik.common.zxing.utils.TitleBar;
import com.brinevik.utils.DeviceHelper;
import com.brinevik.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly,
 * and returns the decoded text to the caller when a scan is successful.
 *
 **/
public final class CaptureActivity extends Activity implements
        SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * Created in initCamera only when null. onResume and onPause set it back to null, so each
     * resume gets a new handler bound to the new CameraManager.
     */
    private CaptureActivityHandler captureHandler;
    /**
     * Holds a result that arrived before a handler existed. handleDecode forwards it once a
     * handler is present and then clears it.
     */
    private Result lastResult;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume uses it to decide whether to open
     * the camera directly or to wait for the surface callback.
     */
    private boolean hasSurface;
    private Collection<BarcodeFormat> decodeFormats;
    /**
     * Never assigned in this class, so the handler is always built with null hints.
     */
    private Map<DecodeHintType, ?> decodeHints;
    private String characterSet;
    /**
     * Told about resume, pause, each successful decode and destroy. onConfigurationChanged shuts
     * the old one down and replaces it.
     */
    private CaptureSessionHelper lifecycleHelper;
    private InactivityTimer inactivityTimer;
    private AmbientLightManager ambientLightManager;
    /**
     * Replaced by a new instance on every onResume, after onPause has closed the previous one's
     * driver.
     */
    private CameraManager cameraManager;
    private ViewfinderView viewfinderView;

    // 只需要一个static实例即可
    private static CaptureActivity instance;
    private TextView flashLampText;
    /**
     * Set when the launch extras carry a "callback" string. In this class it only selects the
     * boolean passed to the title bar's right button.
     */
    private boolean hasCallback = false;
    private int callbackHashCode;
    private String callbackName;
    private RelativeLayout navigationBar;
    private LinearLayout navigationBarContainer;
    private RelativeLayout topBar;
    private View viewHeightSpacer;
    /**
     * Taken from the "thirdType" extra. When true, it hides navigationBar and shows
     * navigationBarContainer, the same effect as appType "003".
     */
    private Boolean thirdType = false;
    private String appType;

    private TitleBar titleBar;

    ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return captureHandler;
    }

    CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, or the
        // window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.capture);

        // 首先处理callback
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("callback") != null) {
            callbackHashCode = getIntent().getExtras().getInt("hashcode");
            callbackName = getIntent().getExtras().getString("callback");
            hasCallback = true;
        }
        // With no extras at all, hasCallback stays false, appType stays null and thirdType stays
        // false, which leads to the default layout branch below.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("callback") != null) {
                callbackHashCode = getIntent().getExtras().getInt("hashcode");
                callbackName = getIntent().getExtras().getString("callback");
                hasCallback = true;
            }
            if (getIntent().getExtras().getString("appType") != null) {
                appType = getIntent().getExtras().getString("appType");
            }
            // Bundle.getBoolean returns false for an absent key, so thirdType only changes when
            // the extra is present and true.
            if (getIntent().getExtras().getBoolean("thirdType")) {
                thirdType = getIntent().getExtras().getBoolean("thirdType");
            }
        }
        // 将this对象保留，一个static实例即可
        instance = this;

        flashLampText = (TextView) findViewById(R.id.camera_flash_lamp);
        // Starts false, so the first onResume installs the surface callback and waits instead of
        // opening the camera.
        hasSurface = false;
        lifecycleHelper = new CaptureSessionHelper(this);
        inactivityTimer = new InactivityTimer(this);
        ambientLightManager = new AmbientLightManager(this);
        navigationBar = (RelativeLayout) findViewById(R.id.navigation_bar);
        navigationBarContainer = (LinearLayout) findViewById(R.id.navig_bar);
        topBar = (RelativeLayout) findViewById(R.id.topBar);
        viewHeightSpacer = findViewById(R.id.viewHeight);

        // With readAgain false, the defaults from the preferences XML are written only if they
        // have not been applied before.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        View root = findViewById(R.id.topBar);
        if (root != null) {
            titleBar = new TitleBar(this, root);
            titleBar.setTitle("扫一扫");
            titleBar.setLeftButton("", true, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });

            // isEmpty is checked first, so a null appType never reaches equals.
            if (!StringUtils.isEmpty(appType) && appType.equals("003")) {
                navigationBar.setVisibility(View.GONE);
                navigationBarContainer.setVisibility(View.VISIBLE);
            } else if (thirdType) {
                navigationBar.setVisibility(View.GONE);
                navigationBarContainer.setVisibility(View.VISIBLE);
            } else {
                topBar.setBackgroundColor(getResources().getColor(R.color.capture_title_transpt));
                //计算扫码区域的高度
                DisplayMetrics outMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(
                        outMetrics);
                // The scan square's side is three quarters of the shorter screen edge, and the gap
                // above it is a third of the remaining height. For 1080×1920 pixels, length is
                // 1080 × 3 / 4 = 810 and topHeight is (1920 − 810) / 3 = 370, so the spacer
                // becomes 1180 pixels plus 70 dp.
                int length = Math.min(outMetrics.widthPixels,
                        outMetrics.heightPixels);
                length = length * 3 / 4;
                int topHeight = (outMetrics.heightPixels - length) / 3;
                ViewGroup.LayoutParams layoutPrammar = viewHeightSpacer.getLayoutParams();
                layoutPrammar.height = topHeight + length + DeviceHelper.dpToPx(this, 70.0F);
                viewHeightSpacer.setLayoutParams(layoutPrammar);

                navigationBar.setVisibility(View.VISIBLE);
                navigationBarContainer.setVisibility(View.GONE);

                // The two branches differ only in the boolean passed to setRightButton. Both open
                // the same image chooser with request code 2, which onActivityResult checks for.
                if (hasCallback) {
                    titleBar.setRightButton("相册", false, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
                            innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                            innerIntent.setType("image/*");
                            Intent wrapperIntent = Intent.createChooser(innerIntent, "选择图片");
                            startActivityForResult(wrapperIntent, 2);
                        }

                    }, 15.0F);
                } else {
                    titleBar.setRightButton("相册", true, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
                            innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                            innerIntent.setType("image/*");
                            Intent wrapperIntent = Intent.createChooser(innerIntent, "选择图片");
                            startActivityForResult(wrapperIntent, 2);
                        }

                    }, 15.0F);
                }

            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new manager is created per resume. The viewfinder must receive it before
        // showViewfinder makes the view visible.
        cameraManager = new CameraManager(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);
        // Resetting the flag and label keeps openFlashLamp's toggle in step with the freshly
        // created manager.
        flashOn = false;
        flashLampText.setText(R.string.flash_lamp_open);

        // Cleared so that initCamera builds a handler for the new manager rather than reusing one
        // tied to the closed camera.
        captureHandler = null;
        showViewfinder();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        inactivityTimer.reset();
        ambientLightManager.start(cameraManager);
        lifecycleHelper.onResume();
        // Neither field is ever set to anything but null in this class, so the handler always
        // receives null formats and a null character set.
        decodeFormats = null;
        characterSet = null;
        // A new receiver is registered on each resume. onPause and onConfigurationChanged
        // unregister it before the next registration.
        registerHomeWatcher(this);
    }

    /**
     * Tracks the torch state requested through openFlashLamp. onResume resets it to false.
     */
    private boolean flashOn = false;

    /**
     * Used as a view click handler. It flips the flag, the label text and the camera torch
     * together, so it relies on onResume having created cameraManager.
     */
    public void openFlashLamp(View v) {
        if (flashOn == false) {
            flashOn = true;
            flashLampText.setText(R.string.flash_lamp_close);
            cameraManager.setTorch(true);

        } else {
            flashOn = false;
            flashLampText.setText(R.string.flash_lamp_open);
            cameraManager.setTorch(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        // Rebuilds the screen in place. The layout is inflated again, so every view reference and
        // the title bar must be looked up anew, and the extras are reread the same way as in
        // onCreate.
        super.onConfigurationChanged(paramConfiguration);

        setContentView(R.layout.capture);

        // 首先处理callback
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("callback") != null) {
            callbackHashCode = getIntent().getExtras().getInt("hashcode");
            callbackName = getIntent().getExtras().getString("callback");
            hasCallback = true;
        }
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("callback") != null) {
                callbackHashCode = getIntent().getExtras().getInt("hashcode");
                callbackName = getIntent().getExtras().getString("callback");
                hasCallback = true;
            }
            if (getIntent().getExtras().getString("appType") != null) {
                appType = getIntent().getExtras().getString("appType");
            }
            if (getIntent().getExtras().getBoolean("thirdType")) {
                thirdType = getIntent().getExtras().getBoolean("thirdType");
            }
        }
        // 将this对象保留，一个static实例即可
        instance = this;

        flashLampText = (TextView) findViewById(R.id.camera_flash_lamp);
        // The new layout brings a new SurfaceView that has not reported surfaceCreated yet, so the
        // flag is cleared and onResume will wait for that callback.
        hasSurface = false;
        // The previous helpers are stopped before their replacements are created.
        lifecycleHelper.shutdown();
        inactivityTimer.close();
        ambientLightManager.stop();
        lifecycleHelper = new CaptureSessionHelper(this);
        inactivityTimer = new InactivityTimer(this);
        ambientLightManager = new AmbientLightManager(this);
        navigationBar = (RelativeLayout) findViewById(R.id.navigation_bar);
        navigationBarContainer = (LinearLayout) findViewById(R.id.navig_bar);
        topBar = (RelativeLayout) findViewById(R.id.topBar);
        viewHeightSpacer = findViewById(R.id.viewHeight);

        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        View root = findViewById(R.id.topBar);
        if (root != null) {
            titleBar = new TitleBar(this, root);
            titleBar.setTitle("扫一扫");
            titleBar.setLeftButton("", true, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });

            if (!StringUtils.isEmpty(appType) && appType.equals("003")) {
                navigationBar.setVisibility(View.GONE);
                navigationBarContainer.setVisibility(View.VISIBLE);
            } else if (thirdType) {
                navigationBar.setVisibility(View.GONE);
                navigationBarContainer.setVisibility(View.VISIBLE);
            } else {
                topBar.setBackgroundColor(getResources().getColor(R.color.capture_title_transpt));
                //计算扫码区域的高度
                DisplayMetrics outMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(
                        outMetrics);
                int length = Math.min(outMetrics.widthPixels,
                        outMetrics.heightPixels);
                length = length * 3 / 4;
                int topHeight = (outMetrics.heightPixels - length) / 3;
                ViewGroup.LayoutParams layoutPrammar = viewHeightSpacer.getLayoutParams();
                layoutPrammar.height = topHeight + length + DeviceHelper.dpToPx(this, 70.0F);
                viewHeightSpacer.setLayoutParams(layoutPrammar);

                navigationBar.setVisibility(View.VISIBLE);
                navigationBarContainer.setVisibility(View.GONE);

                if (hasCallback) {
                    titleBar.setRightButton("相册", false, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
                            innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                            innerIntent.setType("image/*");
                            Intent wrapperIntent = Intent.createChooser(innerIntent, "选择图片");
                            startActivityForResult(wrapperIntent, 2);
                        }

                    }, 15.0F);
                } else {
                    titleBar.setRightButton("相册", true, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
                            innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                            innerIntent.setType("image/*");
                            Intent wrapperIntent = Intent.createChooser(innerIntent, "选择图片");
                            startActivityForResult(wrapperIntent, 2);
                        }

                    }, 15.0F);
                }

            }

        }
        // This repeats the teardown from onPause, with the handler quit before the driver is
        // closed, because onResume is then called directly rather than through the lifecycle.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        cameraManager.closeDriver();
        unregisterHomeWatcher(this);
        // Calling onResume directly creates the new CameraManager, binds the viewfinder, installs
        // the surface callback and registers the home watcher again.
        onResume();
    }

    public void openAlbum(View v) {
        // Opens the same image chooser as the title-bar button. Request code 2 routes the picked
        // image to scanImageUri.
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
        innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        innerIntent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(innerIntent, "选择图片");
        startActivityForResult(wrapperIntent, 2);
    }

    // 转账码
    public void transferCode(View v) {
        // Result codes 45, 46 and 47 carry no intent data, so the caller tells these three buttons
        // apart by the code alone.
        setResult(45);
        finish();
    }

    // 付款码
    public void paymentCode(View v) {
        setResult(46);
        finish();
    }

    // 取款码
    public void withDrawals(View v) {
        setResult(47);
        finish();
    }

    public void barcodeCreate(View v) {
        // Posts BarcodeCreatedEvent on the default EventBus and then finishes. runOnUiThread runs
        // the block immediately when it is called from the UI thread, as a click handler is.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new BarcodeCreatedEvent());
                CaptureActivity.this.finish();
            }
        });
    }


    @Override
    protected void onPause() {
        // The handler is quit before the helpers are stopped and before closeDriver, so the camera
        // is closed last.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        lifecycleHelper.onPause();
        ambientLightManager.stop();
        inactivityTimer.close();
        cameraManager.closeDriver();
        // If the surface still exists, the callback stays installed so surfaceDestroyed can still
        // clear hasSurface. Otherwise it is removed, and the next onResume installs it again.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        unregisterHomeWatcher(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        lifecycleHelper.shutdown();
        // Clears the static reference only if no newer instance has already replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Consumes the back, focus and camera keys; the back key also closes
     * this screen.
     *
     * @param keyCode The code for the physical key that was pressed.
     * @param event   The key event.
     * @return {@code true} if the event was handled by the method.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = true;
        switch (keyCode) {
            // Back finishes the activity and then falls through to the focus and camera cases, so
            // all three return true. Every other key goes to the default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                handle = true;
                // Handle these events so they don't launch the Camera app
                break;
            default:
                handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    /**
     * Forwards a pending result to the handler as a decode_succeeded message. Without a handler,
     * the given result is parked in lastResult. With one, a non-null argument replaces the parked
     * result, any result is sent, and lastResult is cleared. initCamera calls this with nulls
     * right after creating the handler, so a result parked earlier is delivered at that point.
     */
    private void handleDecode(Bitmap barcode, Result result) {
        if (captureHandler == null) {
            lastResult = result;
        } else {
            if (result != null) {
                lastResult = result;
            }
            if (lastResult != null) {
                Message message = Message.obtain(captureHandler,
                        R.id.decode_succeeded, lastResult);
                captureHandler.sendMessage(message);
            }
            lastResult = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated surfaceCreated from initialising twice. initCamera also
        // returns early when the camera is already open.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here; the camera itself is closed in onPause.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * A valid barcode has been found, so mark the points on the image and
     * return the result.
     *
     * @param rawResult   The contents of the barcode.
     * @param scaleFactor amount by which thumbnail was scaled
     * @param barcode     A bitmap of the camera data which was decoded.
     */
    public void handleDecodeSuccess(Result rawResult, Bitmap barcode,
                                    float scaleFactor) {
        lifecycleHelper.onActivity();

        // A non-null bitmap means a live camera frame, so the inactivity timer is notified and the
        // result points are drawn onto it. A null bitmap skips both steps and goes straight to
        // sending the result.
        boolean fromLiveScan = barcode != null;
        if (fromLiveScan) {
            inactivityTimer.onScanned();

            drawResultPoints(barcode, scaleFactor, rawResult);

        }

        handleResult(rawResult, barcode);

    }

    /**
     * Superimpose a line for 1D or dots for 2D to highlight the key features of
     * the barcode.
     *
     * @param barcode     A bitmap of the captured image.
     * @param scaleFactor amount by which thumbnail was scaled
     * @param rawResult   The decoded results which contains the points to draw.
     */
    private void drawResultPoints(Bitmap barcode, float scaleFactor,
                                  Result rawResult) {
        // Point coordinates are multiplied by scaleFactor before drawing. For example, a point at
        // (200, 120) with scaleFactor 0.5 is drawn at (100, 60).
        ResultPoint[] points = rawResult.getResultPoints();
        if (points != null && points.length > 0) {
            Canvas canvas = new Canvas(barcode);
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.result_points));
            if (points.length == 2) {
                paint.setStrokeWidth(4.0f);
                drawLine(canvas, paint, points[0], points[1], scaleFactor);
            } else if (points.length == 4
                    && (rawResult.getBarcodeFormat() == BarcodeFormat.UPC_A || rawResult
                    .getBarcodeFormat() == BarcodeFormat.EAN_13)) {
                // Hacky special case -- draw two lines, for the barcode and
                // metadata
                drawLine(canvas, paint, points[0], points[1], scaleFactor);
                drawLine(canvas, paint, points[2], points[3], scaleFactor);
            } else {
                paint.setStrokeWidth(10.0f);
                for (ResultPoint point : points) {
                    if (point != null) {
                        canvas.drawPoint(scaleFactor * point.getX(),
                                scaleFactor * point.getY(), paint);
                    }
                }
            }
        }
    }

    private static void drawLine(Canvas canvas, Paint paint, ResultPoint a,
                                 ResultPoint b, float scaleFactor) {
        // A missing endpoint skips the line instead of throwing.
        if (a != null && b != null) {
            canvas.drawLine(scaleFactor * a.getX(), scaleFactor * a.getY(),
                    scaleFactor * b.getX(), scaleFactor * b.getY(), paint);
        }
    }

    private void handleResult(Result rawResult, Bitmap barcode) {
        // The bitmap is ignored; only the decoded text is returned.
        sendResult(rawResult);
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // A null holder throws. Returning when the camera is already open keeps the onResume path
        // and the surfaceCreated path from opening it twice.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            // openDriver may throw an IOException or a RuntimeException. Either one shows the
            // camera error dialog before any handler is created.
            cameraManager.openDriver(surfaceHolder);
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, decodeFormats,
                        decodeHints, characterSet, cameraManager);
            }
            // Delivers any result parked in lastResult now that the handler exists.
            handleDecode(null, null);
        } catch (IOException ioe) {
            showErrorDialog();
        } catch (RuntimeException e) {
            showErrorDialog();
        }
    }

    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        // Both the OK button and cancelling the dialog go to a DialogClickListener.
        builder.setPositiveButton(R.string.button_ok,
                new DialogClickListener(this));
        builder.setOnCancelListener(new DialogClickListener(this));
        builder.show();
    }

    private void showViewfinder() {

        viewfinderView.setVisibility(View.VISIBLE);
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /*
     * 从相册中选择的图片，根据图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 2, the image chooser, is handled. A cancelled pick or a missing Uri
        // does nothing. Otherwise decoding starts at attempt 1 of at most 5.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 2) {
                Uri result = data.getData();
                if (result != null) scanImageUri(result, 5, 1);
            }
        }
    }

    // Retries with the image scaled down by 0.6 per attempt until maxTry is reached
    private void scanImageUri(final Uri uri, final int maxTry, final int ti) {
        // Each attempt decodes the Uri again from scratch, so the scale does not compound. Attempt
        // ti scales the fresh bitmap by 0.6^(ti−1), which gives 1, 0.6, 0.36, 0.216 and about 0.13
        // for attempts 1 to 5.
        Bitmap bitmap = BitmapUtil.decodeUri(CaptureActivity.this, uri, 300);
        if (ti > 1) {
            Matrix matrix = new Matrix();
            matrix.postScale((float) Math.pow(0.6f, ti - 1), (float) Math.pow(0.6f, ti - 1));
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        if (bitmap != null) {
            ImageDecoder imageDecoder = new ImageDecoder(CaptureActivity.this);
            // The callback recycles the bitmap it receives. A result is sent back and ends the
            // screen. A miss starts the next attempt, and after maxTry misses an alert dialog is
            // shown.
            imageDecoder.decode(bitmap, new ImageDecoder.DecodeCallback() {

                @Override
                public void onDecoded(Bitmap bitmap, Result rawResult) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (rawResult != null) {
                        sendResult(rawResult);
                    } else {
                        if (ti < maxTry) {
                            scanImageUri(uri, maxTry, ti + 1);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    CaptureActivity.this);
                            builder.setTitle("温馨提示");
                            builder.setMessage("不支持此类型二维码图片扫描");
                            builder.setPositiveButton(R.string.button_ok, null);

                            builder.setOnCancelListener(null);
                            builder.show();
                        }

                    }
                }
            });
        }
    }

    /**
     * 发送扫描结果
     */
    private void sendResult(Result rawResult) {
        // The intent that started this activity is reused as the result, so its original extras
        // travel back as well, and scan_url is a copy of scan_result. A null result neither sets a
        // result nor finishes.
        Intent openTransfer = getIntent();
        if (rawResult != null) {
            openTransfer.putExtra("scan_result", rawResult.getText());
            openTransfer.putExtra("scan_url", openTransfer.getStringExtra("scan_result"));
            setResult(RESULT_OK, openTransfer);
            finish();
        }
    }

    /**
     * A message whose what is 0 finishes whichever instance is currently stored. Other codes are
     * ignored.
     */
    private static Handler finishHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (instance != null) {
                        instance.finish();
                    }
                    break;
                default:
            }
        }
    };
    /**
     * A single receiver slot shared by all instances. It is built with finishHandler so the
     * receiver can post to it.
     */
    private static HomeWatcherReceiver homeWatcher = null;

    // Listens for android.intent.action.CLOSE_SYSTEM_DIALOGS
    private static void registerHomeWatcher(Context context) {

        // Replaces the stored receiver with a new one bound to the given context.
        homeWatcher = new HomeWatcherReceiver(context, finishHandler);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(homeWatcher, intentFilter);
    }


    private static void unregisterHomeWatcher(Context context) {
        // Skipped when no receiver is registered.
        if (homeWatcher != null) {
            // The receiver must be unregistered on the context that registered it, as
            // unregisterReceiver requires.
            context.unregisterReceiver(homeWatcher);
            homeWatcher = null;
        }
    }

}
