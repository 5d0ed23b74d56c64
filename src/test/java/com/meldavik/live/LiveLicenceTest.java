package com.meldavik.live;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.meldavik.phoneface.ui.view.CameraSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The liveness screens open with the caller's XML parameters on a phone with a camera and the
 * permissions granted; the face engine finds no licence and the screen returns its result code.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLicenceTest {

    static final String PARAM = "<param><imgWidth>480</imgWidth><imgHeight>640</imgHeight><imgCompress>85</imgCompress>"
            + "<pupilDistMin>70</pupilDistMin><pupilDistMax>130</pupilDistMax><isAudio>1</isAudio><timeOut>10</timeOut>"
            + "<deviceIdx>0</deviceIdx><headLeft>5</headLeft><headRight>5</headRight><headLow>5</headLow><headHigh>5</headHigh>"
            + "<eyeDegree>10</eyeDegree><mouthDegree>8</mouthDegree><shakeDegree>30</shakeDegree><confidence>20</confidence>"
            + "<isLog>1</isLog><difficultMode>2</difficultMode><actionList>1278</actionList><actionOrder>1*</actionOrder></param>";

    private Application app;

    @Before
    public void phoneWithCamera() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Opens the screen as startActivityForResult does, and lets its preview surface come up. */
    static Activity openAndShowPreview(Class<? extends BaseLiveActivity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(BaseLiveActivity.EXTRA_PARAM, PARAM);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        CameraSurfaceView preview = (CameraSurfaceView) activity.findViewById(R.id.cameraPreview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void appScreenReturnsLicenceNotExist() throws Exception {
        Activity activity = openAndShowPreview(MeldaVikLiveActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals(1006, shadowOf(activity).getResultCode());
        assertEquals(PARAM, shadowOf(activity).getResultIntent().getStringExtra(MeldaVikLiveActivity.EXTRA_PARAM));
        assertEquals("活体检测授权文件不存在", MeldaVikLiveActivity.showErrorMessage(1006));
    }

    @Test
    public void otherScreensAreRegisteredAndRefuseTheSameWay() throws Exception {
        for (Class<? extends BaseLiveActivity> screen : new Class[]{MeldaVikLiveActivity2.class, MeldaVikLiveLandActivity.class}) {
            app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0);
            Activity activity = openAndShowPreview(screen);
            assertTrue(screen.getSimpleName(), activity.isFinishing());
            assertEquals(screen.getSimpleName(), 1006, shadowOf(activity).getResultCode());
        }
    }
}
