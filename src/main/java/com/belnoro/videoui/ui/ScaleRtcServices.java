/*
 * Keeps an ongoing call reachable as a small floating window while its full-screen screen is
 * closed. On each start command it registers call-signal callbacks with the shared
 * RtcSignalManager, adds a network-event listener in queue mode, and then shows the window. The
 * window holds either a live remote video view or a static icon, chosen by the media type when the
 * window is first built. A short tap tears the window down, detaches both listeners and reopens
 * RtcActivity, while call-ending callbacks release resources, hide the window and stop the
 * service. The floatShown flag makes repeated show or hide calls return without doing anything.
 */
package com.belnoro.videoui.ui;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnoro.global.UserProfile;
import com.belnoro.global.devtools.DevToolsManager;
import com.belnoro.global.devtools.floatwindow.FFloatView;
import com.belnoro.global.devtools.media.RingPlayer;
import com.belnoro.global.devtools.tools.DevFloatingWindowPermissionTool;
import com.belnoro.global.devtools.tools.DevLoggerTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.devtools.tools.DevSizeTool;
import com.belnoro.global.devtools.tools.DevStringTool;
import com.belnoro.global.devtools.tools.DevThreadTool;
import com.belnoro.video.network.NetEventListener;
import com.belnoro.video.provider.RtcSignalManager;
import com.belnoro.video.provider.WebRtcSignalCallback;
import com.belnoro.video.widget.gpuimage.GPUImageView;
import com.belnoro.videoui.R;
import com.belnoro.videoui.provider.RtcUiManager;

import java.io.IOException;
import java.util.ArrayList;

public class ScaleRtcServices extends Service {

    /**
     * Created lazily on the first successful show and kept across hide and show until onDestroy
     * clears it.
     */
    private FFloatView floatView;
    /**
     * Set only when the window was built in video mode, and bindRemoteVideo binds nothing while it
     * is null.
     */
    private GPUImageView videoView;
    /**
     * True from a completed showFloatWindow until the next hideFloatWindow.
     */
    private boolean floatShown = false;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, read back on ACTION_UP to measure how far
     * the finger moved.
     */
    private float touchDownX;
    private float touchDownY;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new callback is created and passed to the manager on every start command.
        RtcSignalManager.getInstance().setRtcSignalListener(new WebRtcSignalCallback() {
            @Override
            public void onVideoFrameAdd(String userID) {
                // A member joining or leaving can change which remote user should be shown, so
                // video calls pick and bind the remote stream again.
                if (DevStringTool.equals(RtcSignalManager.getInstance().getMediaType(), "video"))
                    bindRemoteVideo();
            }

            @Override
            public void onEventPartyRemove(String userID) {
                if (DevStringTool.equals(RtcSignalManager.getInstance().getMediaType(), "video"))
                    bindRemoteVideo();
            }

            @Override
            public void onRelease() {
                // A release from the signal layer ends the whole floating session.
                hideFloatWindow();
                stopSelf();
            }

            @Override
            public void onHoldCall() {
                // While on hold, waiting music from the app assets plays through the music stream
                // with the speakerphone on.
                try {
            /*
             * 声音切换
             * 把声音输出切换成外放
             */
                    AssetFileDescriptor mp3SoundFileDescriptor = getAssets().openFd("videowaitmusic.mp3");
                    Log.i("ScaleRtcServices", "init: " + mp3SoundFileDescriptor);
                    RingPlayer.getRingPlayer()
                            .play(mp3SoundFileDescriptor);
                    DevToolsManager.getTopActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    AudioManager aduioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    aduioManager.setSpeakerphoneOn(true);
                } catch (IOException e) {
                    DevLoggerTool.eTag("ScaleRtcServices", e);
                }

                // This runs even when opening the music asset failed, because the IOException is
                // caught and logged above.
                RtcSignalManager.getInstance().unBindAll();
                if (videoView != null)
                    videoView.setTag(null);
            }

            @Override
            public void onRetrieveCall() {
                // Undoes the hold: stops the music, returns the volume keys to the voice-call
                // stream, re-enables microphone and camera, turns the speaker off and rebinds
                // video.
                RingPlayer.getRingPlayer()
                        .release();
                DevToolsManager.getTopActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                RtcSignalManager.getInstance().enableMicphone();
                RtcSignalManager.getInstance().enableCamera();
                RtcSignalManager.getInstance().closeSpeaker();
                if (DevStringTool.equals(RtcSignalManager.getInstance().getMediaType(), "video"))
                    bindRemoteVideo();
            }

            @Override
            public void onHangUpOrEnd() {
                // Video is unbound and the conference left before the window is hidden and the
                // service stopped.
                RtcSignalManager.getInstance().unBindAll();
                RtcUiManager.getInstance().leaveConference();
                hideFloatWindow();
                stopSelf();
            }
        });
        // Without this listener, queue-session events such as signature, whiteboard and
        // verification are not handled by this service.
        if (RtcSignalManager.getInstance().isQueueMode())
            registerNetEventListener();
        // If the window is already shown or overlay permission is missing, this returns early and
        // the service keeps running without a window.
        showFloatWindow();
        return super.onStartCommand(intent,
                                    flags,
                                    startId);
    }

    private void registerNetEventListener() {
        RtcSignalManager.getInstance()
                .setNetEventListener(new NetEventListener() {
                    @Override
                    public void onQueueStart(String itemId) {

                    }

                    @Override
                    public void onSessionStart() {

                    }

                    @Override
                    public void onSessionEnd() {
                        // Session end and login elsewhere use the same teardown, and hang-up
                        // additionally finishes the session first.
                        releaseCallResources();
                        hideFloatWindow();
                        stopSelf();
                    }

                    @Override
                    public void onHangUp() {
                        RtcSignalManager.getInstance()
                                .finishSession();
                        releaseCallResources();
                        hideFloatWindow();
                        stopSelf();
                    }

                    @Override
                    public void onSignature() {
                        // A host callback that returns true takes over the signature request, so
                        // no screen sharing or signing page starts here.
                        if (RtcUiManager.getInstance()
                                .getOnResultCallBackListener() != null && RtcUiManager.getInstance()
                                .getOnResultCallBackListener()
                                .onSignatureCallBack()) return;
                        // The screen sharing and activity launch run on the main thread through
                        // DevThreadTool.
                        DevThreadTool.executeOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                RtcSignalManager.getInstance()
                                        .startShareScreen();
                                Intent intent = new Intent(ScaleRtcServices.this, SignWebviewActivity.class);
                                intent.putExtra(SignWebviewActivity.EXTRA_URL, "https://video-sign.example/sign/sign.html");
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onStartWhiteBoard() {
                        DevThreadTool.executeOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(ScaleRtcServices.this, SignWebviewActivity.class);
                                intent.putExtra(SignWebviewActivity.EXTRA_URL, "https://video-sign.example/sign/whiteboard.html");
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onVerifyResult(String verifyCode) {
                        // In queue mode the video call is hung up as soon as a result arrives,
                        // before the host is notified.
                        if (RtcSignalManager.getInstance()
                                .isQueueMode())
                            RtcSignalManager.getInstance()
                                    .hangupVideo();
                        if (RtcUiManager.getInstance()
                                .getOnResultCallBackListener() == null
                                || RtcSignalManager.getInstance()
                                .verifyHasReceivered()) return;
                        // The flag is set before delivery, so a second result is dropped until
                        // releaseCallResources resets it.
                        RtcSignalManager.getInstance()
                                .changeVerify(true);
                        RtcUiManager.getInstance()
                                .getOnResultCallBackListener()
                                .onVerifyCallBack(verifyCode);
                    }

                    @Override
                    public void onQueueNum(int queue_num) {

                    }

                    @Override
                    public void onLoginElseWhere() {
                        releaseCallResources();
                        hideFloatWindow();
                        stopSelf();
                    }
                });
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void showFloatWindow() {
        if (floatShown || !DevFloatingWindowPermissionTool.checkFloatPermission(this)) return;
        // Content is chosen only when the view is first created, so a later change of media type
        // does not change it.
        if (DevObjectTool.isEmpty(floatView)) {
            View content = RtcSignalManager.getInstance()
                    .getMediaType()
                    .equals("video")
                    ? createVideoView()
                    : createIconView();
            floatView =
                    new FFloatView(this);
            floatView.setContentView(content);// 设置悬浮窗口的内容
            floatView.addToWindow(true);
            floatView.setOnTouchEventDispatcherListener(new FFloatView.OnTouchEventDispatcherListener() {
                @Override
                public void onTouchEvent(MotionEvent event) {
                    // A tap is a press and release less than 100 pixels apart in raw coordinates:
                    // moving 30 across and 40 down gives sqrt(900 + 1600) = 50, a tap, while 60
                    // and 80 gives exactly 100, treated as a drag.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownX = event.getRawX();
                            touchDownY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float x = event.getRawX() - touchDownX;
                            float y = event.getRawY() - touchDownY;
                            double length = Math.sqrt(x * x + y * y);
                            if (length < 100) {
                                hideFloatWindow();
                                // Both listeners are removed first, so this service stops reacting
                                // to call events once RtcActivity takes over.
                                RtcSignalManager.getInstance()
                                        .removeNetEventListener();
                                RtcSignalManager.getInstance()
                                        .removeRtcSignalListener();
                                RtcActivity.start(ScaleRtcServices.this,
                                                  RtcSignalManager.getInstance()
                                                          .getMediaType(),
                                                  RtcSignalManager.getInstance()
                                                          .isInConference(),
                                                  RtcSignalManager.getInstance()
                                                          .getChatRoom());
                                stopSelf();
                            }
                            break;
                    }
                }
            });
        }
        floatShown = true;
    }

    private View createVideoView() {
        // The video preview is 85 by 120 dp, converted to pixels for the layout params.
        int width = DevSizeTool.dipConvertPx(85,
                                             getApplicationContext());
        int height = DevSizeTool.dipConvertPx(120,
                                              getApplicationContext());
        videoView =
                new GPUImageView(getApplicationContext());
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(width,
                                                                                  height);
        videoView.setLayoutParams(frameLayoutParams);
        // Called after videoView is assigned, because bindRemoteVideo binds nothing while it is
        // null.
        bindRemoteVideo();
        return videoView;
    }

    private View createIconView() {
        ImageView imageView = new AppCompatImageView(this);
        imageView.setImageResource(R.drawable.chat_float_icon);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The icon is a 64 dp square.
        int size = DevSizeTool.dipConvertPx(64,
                                            getApplicationContext());
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(size,
                                                                                  size);
        imageView.setLayoutParams(frameLayoutParams);
        return imageView;
    }

    /**
     * With one member, that member is used as is. With more, the first member whose id differs
     * from the local user's phone number is chosen, so [me, A, B] picks A. Existing bindings are
     * removed before the chosen stream is bound into videoView, and nothing changes when no member
     * qualifies or no video view exists.
     */
    private void bindRemoteVideo() {
        ArrayList<String> members = (ArrayList<String>) RtcSignalManager.getInstance()
                .getVideoMembers();
        String remoteId = null;
        if (members != null) {
            if (members.size() == 1)
                remoteId = members.get(0);
            else
                for (String member : members) {
                    if (!member.equals(UserProfile.getInstance()
                                               .getUserPhoneNum())) {
                        remoteId = member;
                        break;
                    }
                }

            if (DevObjectTool.isNotEmpty(remoteId) && DevObjectTool.isNotEmpty(videoView)) {
                RtcSignalManager.getInstance()
                        .unBindAll();
                RtcSignalManager.getInstance()
                        .bindImp(remoteId,
                                 videoView);
            }
        }
    }

    private void hideFloatWindow() {
        // The view is only detached, not discarded, and all video bindings are dropped.
        if (!floatShown) return;
        if (DevObjectTool.isNotEmpty(floatView))
            floatView.addToWindow(false);
        floatShown = false;
        RtcSignalManager.getInstance()
                .unBindAll();
    }


    /**
     * Resets the verification flag so a later result can be delivered, stops the ring player,
     * releases the network, and leaves the conference only if one is active.
     */
    private void releaseCallResources() {
        RtcSignalManager.getInstance()
                .changeVerify(false);
        RingPlayer.getRingPlayer()
                .release();
        RtcSignalManager.getInstance()
                .releaseNetwork();
        if (RtcSignalManager.getInstance()
                .isInConference())
            RtcUiManager.getInstance()
                    .leaveConference();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the window, removes its touch listener and drops the reference.
        if (DevObjectTool.isNotEmpty(floatView)) {
            floatView.addToWindow(false);
            floatView.removeTouchListener();
            floatView = null;
        }

    }

}
