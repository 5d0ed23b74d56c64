package com.belnoro.video.signalling;

import android.app.Activity;
import android.graphics.Bitmap;

import com.galberia.xchatkit.SDLActivity;
import com.belnoro.global.UserProfile;
import com.belnoro.global.devtools.tools.DevLoggerTool;
import com.belnoro.global.devtools.tools.DevThreadTool;
import com.belnoro.video.entry.RTCType;
import com.belnoro.video.listener.RtcProvider;
import com.belnoro.video.listener.WebRtcSignalImp;
import com.belnoro.video.listener.WebRtcVideoFrameImp;
import com.belnoro.video.widget.VideoRender;

import java.lang.ref.WeakReference;

public abstract class WebRtc implements RtcProvider {
    protected WeakReference<Activity> activityRef;
    protected VideoRender videoRender;

    private WebRtcSignalImp signalListener = new WebRtcSignalImp() {

        @Override
        protected void processSignal(String signal) {
            DevLoggerTool.iTag("WebRtc","onSignal:"+signal);
            handleSignal(signal);
        }
    };

    private WebRtcVideoFrameImp frameListener = new WebRtcVideoFrameImp() {
        @Override
        protected void handleVideoFrame(final String user, Bitmap bitmap, boolean isLocal, boolean isShareScreen, int rotationDegree) {
            if (videoRender.containsVideo(user) || (WebRtcImp.Status.serverType == RTCType.fs && user.equals(UserProfile.getInstance().getUserPhoneNum()))) {
                onVideoFrame(user, bitmap, isLocal, isShareScreen, rotationDegree);
            } else {
                DevThreadTool.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!videoRender.containsVideo(user)) {
                            onVideoAdd(user);
                        }
                    }
                });
            }
        }
    };

    public void attach(Activity activity) {
        activityRef = new WeakReference<>(activity);
        SDLActivity.SetCallEventListener(signalListener);
        SDLActivity.SetVideoFrameListener(frameListener);
    }
}
