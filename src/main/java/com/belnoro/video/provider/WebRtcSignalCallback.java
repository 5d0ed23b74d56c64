/*
 * Gives an empty body for each WebRtcCallback event, so UI code overrides only the events it
 * handles. RtcSignalManager delivers events to it on the main thread through EventHandler, or
 * replays queued events by name in executeMethod.
 */
package com.belnoro.video.provider;

import com.belnoro.video.listener.WebRtcCallback;

public abstract class WebRtcSignalCallback implements WebRtcCallback {

        @Override
        public void onRegistered() {

        }

        @Override
        public void onWindowOpen() {

        }



        @Override
        public void onOtherEvent(String msg) {

        }



        @Override
        public void onEstablish() {

        }

        @Override
        public void onRelease() {

        }

        @Override
        public void onEventPartyAdd(String name) {

        }

        @Override
        public void onEventPartyRemove(String name) {

        }

        @Override
        public void onMemberChanged(String changeName) {

        }

        @Override
        public void onVideoFrameAdd(String name) {

        }


        @Override
        public void onEventChangeAOV(boolean isEnabled) {

        }

        @Override
        public void onCameraDisable(String name) {

        }

        @Override
        public void onCameraOpen(String message) {

        }

        /**
         * Also fired when RtcSignalManager's receiver gets a RELEASE broadcast.
         */
        @Override
        public void onHangUpOrEnd() {

        }

        @Override
        public void onHoldCall() {

        }

        @Override
        public void onRetrieveCall() {

        }

        /**
         * Has no entry in RtcSignalManager's replay, so a queued face-count event would never
         * reach this method.
         */
        @Override
        public void onFacesChanged(int facesCount) {

        }

}
