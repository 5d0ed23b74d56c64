/*
 * Base for RtcProvider implementations that gives empty bodies for frame and signal callbacks and
 * for the conference controls. A subclass such as RtcSignalManager overrides only what it
 * supports, and calls it does not override do nothing.
 */
package com.belnoro.video.provider;

import android.app.Activity;
import android.graphics.Bitmap;

import com.belnoro.video.listener.RtcProvider;
import com.belnoro.video.widget.gpuimage.GPUImageView;

public abstract class SignalProvider implements RtcProvider {
    /**
     * Frame and signal methods do nothing here and are not overridden by RtcSignalManager.
     */
    @Override
    public void onVideoFrame(String nextUser, Bitmap bitmap, boolean flipx, boolean flipy, int rotate) {

    }

    @Override
    public void onVideoAdd(String nextUser) {

    }

    public void register(Activity activity) {
    }

    @Override
    public void handleSignal(String data) {

    }

    public void switchRender(String key, String smallKey) {

    }
    public void bindImp(String fromuser,GPUImageView videoRenderView){

    }

    public void unBindImp(String fromuser){

    }

    public void joinConference(String mediaType,String chatRoom){

    }
    public void leaveConference(){

    }

    public void openSpeaker() {
    }

    public void closeSpeaker() {
    }

    public void startShareScreen() {
    }

    public void stopShareScreen() {
    }

    public void enableMicphone() {
    }

    public void disableMicphone() {
    }
    /**
     * Default reports not joined; RtcSignalManager asks its engine instead.
     */
    public boolean isInConference() {
     return false;
    }


}
