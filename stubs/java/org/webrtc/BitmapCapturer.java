// Stand-in for a WebRTC video capturer (camera or screen; no camera here): while capturing it holds a blank frame of the capture size, or the last pushed bitmap.
package org.webrtc;

import android.graphics.Bitmap;

public class BitmapCapturer {
    private Bitmap frame;
    private boolean capturing;
    private boolean frontFacing = true;

    public synchronized void startCapture(int width, int height, int framerate) {
        capturing = true;
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    }

    public synchronized void stopCapture() {
        capturing = false;
        frame = null;
    }

    public synchronized void pushBitmap(Bitmap bitmap) {
        if (capturing) {
            frame = bitmap;
        }
    }

    public synchronized void switchCamera() {
        frontFacing = !frontFacing;
    }

    public synchronized boolean isCapturing() {
        return capturing;
    }

    /** The current frame, or null when not capturing. */
    public synchronized Bitmap getFrame() {
        return frame;
    }
}
