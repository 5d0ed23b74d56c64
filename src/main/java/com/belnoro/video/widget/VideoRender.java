/*
 * Maps each user id to the GPUImageView showing that user's video, and routes frames, share-mode
 * changes and view swaps to the right view. Share mode is tied to WebRtcImp.Status.cameraMembers:
 * addVideo reads the set to set up a new view, and setShareMode writes changes back to it.
 * addVideo, removeVideo, containsVideo and swapVideos synchronize on this instance.
 */
package com.belnoro.video.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.belnoro.global.SettingProfile;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.video.signalling.WebRtcImp;
import com.belnoro.video.widget.gpuimage.GPUImageView;

import java.util.HashMap;
import java.util.Map;

public class VideoRender {
    private Map<String, Video> videos = new HashMap<>();

    static class Video {
        String   userId;
        GPUImageView view;
    }

    public void addVideo(String userId, GPUImageView view) {
        synchronized (this) {
            // A second add for a known id is ignored, so the first view stays bound to that id.
            if (!videos.containsKey(userId)) {
                Video video = new Video();
                video.userId = userId;
                video.view = view;
                if(WebRtcImp.Status.cameraMembers.contains(userId)) {
                    video.view.setShareMode(true);
                } else {
                    video.view.setShareMode(false);
                }
                videos.put(userId, video);
            }
        }
    }

    public void removeVideo(String userId) {
        synchronized (this) {
            videos.remove(userId);
        }
    }

    public GPUImageView getView(String userId) {
        GPUImageView view = null;

        // Returns null for an empty map or an unknown id.
        if (DevObjectTool.isNotEmpty(videos)) {
            Video video = videos.get(userId);

            if (DevObjectTool.isNotEmpty(video)) {
                view = video.view;
            }
        }

        return view;
    }

    public void setImage(String userId, Bitmap bitmap, boolean flipHorizontal, boolean flipVertical, int rotate) {

        try {
            if (videos.containsKey(userId)) {
                System.out.println("-------------"+userId);
                Video video = videos.get(userId);

                assert video != null;
                // A non-zero rotation is baked into a new filtered bitmap before display; e.g. 90
                // turns a 640x480 frame into 480x640, while 0 or 360 pass the frame through
                // unchanged.
                if (rotate % 360 != 0 && bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotate);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                video.view.setImage(bitmap, flipHorizontal, flipVertical);
            }
        } catch (Exception ex) {
            // Any failure is printed and that frame is lost.
            ex.printStackTrace();
        }
    }

    public boolean containsVideo(String userId) {
        synchronized (this) {
            return videos.containsKey(userId);
        }
    }

    public void swapVideos(String id1, String id2) {
        synchronized (this) {
            if (videos.containsKey(id1)) {
                Video video1 = videos.get(id1);

                if (video1 != null) {
                    if (videos.containsKey(id2)) {
                        Video video2 = videos.get(id2);

                        if (video2 != null) {
                            // swap ids and views
                            String userId = video1.userId;
                            GPUImageView view = video1.view;

                            video1.userId = video2.userId;
                            video1.view = video2.view;

                            video2.userId = userId;
                            video2.view = view;

                            // The keys stay the same, so afterwards id1 maps to the view that was
                            // under id2, and id2 to the view that was under id1.
                            videos.remove(id1);
                            videos.remove(id2);
                            videos.put(id1, video1);
                            videos.put(id2, video2);

                            // 交换显示模式
                            boolean mode1 = video1.view.isShareMode();
                            boolean mode2 = video2.view.isShareMode();
                            
                            // Crossing the modes makes each user's share mode follow it to its new
                            // view: the view now under id1 takes the mode the old id1 view had.
                            video1.view.setShareMode(mode2);
                            video2.view.setShareMode(mode1);
                        }
                    }
                }
            }
        }
    }

    public void setShareMode(boolean share, String userId) {
        if(videos != null) {
            Video video = videos.get(userId);
            if(video != null) {
                video.view.setShareMode(share);

                // 如果开启共享，则一直加入
                if(share) {
                    // Joining the shared set means a later addVideo for this id starts in share
                    // mode.
                    WebRtcImp.Status.cameraMembers.add(userId);
                } else { // 关闭共享，如果为指定共享，则不移出
                    // Turning sharing off keeps the id in cameraMembers unless the view mode
                    // setting is 2.
                    if(SettingProfile.getInstance().getVideoViewMode() == 2) {
                        WebRtcImp.Status.cameraMembers.remove(userId);
                    }
                }
            }
        }
    }

    public void clear() {
        // Only the entries are dropped; the views and cameraMembers are left as they are.
        videos.clear();
    }
}
