/*
 * Runs the video call screen: one large video view plus a row of small video views, each tagged
 * with the member id it shows, and toolbar buttons that drive the call through RtcSignalManager.
 * Views are inflated once and kept in rootView, and each time the fragment resumes it unbinds
 * everything and rebuilds the layout from the current video member list. addVideoMember and
 * removeVideoMember then keep the layout current as members join and leave. A null tag on the main
 * view means that no member is on the large view. Scaling to a floating window hands the call to
 * ScaleRtcServices and finishes the activity.
 */
package com.belnoro.videoui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnoro.global.UserProfile;
import com.belnoro.global.devtools.DevToolsManager;
import com.belnoro.global.devtools.dialog.CustomDialog;
import com.belnoro.global.devtools.immersionbar.BarHide;
import com.belnoro.global.devtools.immersionbar.StatusBarManager;
import com.belnoro.global.devtools.tools.DevFloatingWindowPermissionTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.devtools.tools.DevSizeTool;
import com.belnoro.global.devtools.tools.DevStringTool;
import com.belnoro.video.provider.RtcSignalManager;
import com.belnoro.video.widget.gpuimage.GPUImageView;
import com.belnoro.videoui.R;
import com.belnoro.videoui.provider.RtcUiManager;

import java.util.ArrayList;
import java.util.Calendar;

public class VideoCallFragment extends Fragment implements View.OnClickListener {

    private GPUImageView mainVideoView;
    private LinearLayout littleVideoContainer;
    private ImageView scaleButton;
    private CheckBox voiceCheckBox;
    private CheckBox louderCheckBox;
    private CheckBox cameraCheckBox;
    private CheckBox shareCheckBox;
    private Button hangupButton;
    private ImageView switchCameraButton;
    private TextView noFaceHint;
    private View rootView;
    private LinearLayout topOperationLayout;
    private LinearLayout bottomOperationLayout;
    private CustomDialog dialog;
    /**
     * Size of each small video view in pixels, converted from 85 by 120 dp in initWindowSizes.
     */
    private int smallWindowWidth;
    private int smallWindowHeight;
    /**
     * Host activity, held only between onAttach and onDetach; used as the context for small-view
     * margins, the hangup broadcast and releasing listeners before scaling.
     */
    private RtcActivity rtcActivity;
    private LinearLayout.LayoutParams littleWindowParams;
    /**
     * Set just before the activity finishes for the floating window, so onPause does not run
     * releaseVideos again after unBindAll.
     */
    private boolean scalingToFloatWindow;
    /**
     * Time of the last debounced click in milliseconds; starts at 0, so the first debounced click
     * always passes.
     */
    private long lastClickTime = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            rtcActivity = (RtcActivity)context;
        Log.d("VideoCallFragment","onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (DevObjectTool.isNotEmpty(rtcActivity))
        {
            rtcActivity = null;
        }
        Log.d("VideoCallFragment","onDetach");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up only on the first call; later calls reuse the cached rootView but
        // still reattach listeners and resync the toolbar from the manager.
        if (DevObjectTool.isEmpty(rootView)) {
            rootView = inflater.inflate(R.layout.videoui_video_call_frame_fragment, null, false);
            mainVideoView = rootView.findViewById(R.id.main_video_vrv);
            littleVideoContainer = rootView.findViewById(R.id.litte_video_window_ll);
            scaleButton = rootView.findViewById(R.id.tool_scale_iv);
            voiceCheckBox = rootView.findViewById(R.id.tool_voice);

            louderCheckBox = rootView.findViewById(R.id.tool_louder);
            cameraCheckBox = rootView.findViewById(R.id.tool_camera);
            hangupButton = rootView.findViewById(R.id.video_tool_hangup);
            shareCheckBox = rootView.findViewById(R.id.tool_share);
            switchCameraButton = rootView.findViewById(R.id.video_tool_switch_camera);
            noFaceHint = rootView.findViewById(R.id.videoui_noface_hint);
            topOperationLayout = rootView.findViewById(R.id.video_operation_top);
            bottomOperationLayout = rootView.findViewById(R.id.video_operation_bottom);
        }
        scaleButton.setOnClickListener(this);
        voiceCheckBox.setOnClickListener(this);
        louderCheckBox.setOnClickListener(this);
        cameraCheckBox.setOnClickListener(this);
        shareCheckBox.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        mainVideoView.setOnClickListener(this);
        initToolStates();
        initWindowSizes();
        Log.d("VideoCallFragment","onCreateView");
        return rootView;
    }

    private void initToolStates() {

        // A checked voice box means the microphone is muted, not enabled.
        voiceCheckBox.setChecked(RtcSignalManager.getInstance().isMuteMicphone());
        louderCheckBox.setChecked(RtcSignalManager.getInstance().isSpeaker());
        cameraCheckBox.setChecked(RtcSignalManager.getInstance().isEnableCamera());
        shareCheckBox.setChecked(RtcSignalManager.getInstance().isShareScreen());
        shareCheckBox.setVisibility(View.VISIBLE);
        // While the call is on hold, the four toggle boxes start disabled until enableTools is
        // called.
        if (RtcSignalManager.getInstance().isHold()) {
            disableTools();
        }
    }

    private void initWindowSizes() {
        smallWindowWidth = DevSizeTool.dipConvertPx(85.0f, getActivity());
        smallWindowHeight = DevSizeTool.dipConvertPx(120.0f, getActivity());
    }

    private void bindVideoMembers() {
        // With one member, that member goes to the main view. Otherwise the local user goes into a
        // small view, the first other member takes the empty main view, and the rest become small
        // views. Example: members [me, A, B] give main A, small me and small B. This relies on
        // releaseVideos having cleared the main tag first.
        if (RtcSignalManager.getInstance().isInConference()) {
            ArrayList<String> members = (ArrayList<String>) RtcSignalManager.getInstance().getVideoMembers();
            if (members != null) {
                int videoMemberCount = members.size();
                for (String videoMember : members) {
                    if (videoMemberCount == 1) {
                        bindMainVideo(videoMember);
                        break;
                    }
                    if (DevStringTool.equals(UserProfile.getInstance().getUserPhoneNum(), videoMember)) {
                        addLittleVideo(videoMember);
                    } else if (mainVideoView.getTag()==null) {
                        bindMainVideo(videoMember);
                    } else {
                        addLittleVideo(videoMember);
                    }
                }
            }
        }
    }

    /**
     * Asks the manager to swap the two renders, then swaps the view tags to match, so each view's
     * tag still names the member it shows.
     */
    private void swapMainVideo(View little, String littleUid) {
        String mainTag = (String) mainVideoView.getTag();
        RtcSignalManager.getInstance().switchRender(mainTag, littleUid);
        mainVideoView.setTag(littleUid);
        little.setTag(mainTag);
    }

    private void bindMainVideo(String id) {
        mainVideoView.setTag(id);
        RtcSignalManager.getInstance().bindImp(id, mainVideoView);
    }

    private void addLittleVideo(String id) {
        // Each small view is created in code and drawn on top so it stays visible over the main
        // video surface.
        GPUImageView littleVideo = new GPUImageView(getActivity());
        littleVideo.setZOrderOnTop(true);
        littleWindowParams = new LinearLayout.LayoutParams(
                smallWindowWidth, smallWindowHeight);
        littleWindowParams.leftMargin = DevSizeTool.dipConvertPx(8.0f, rtcActivity);
        littleVideoContainer.addView(littleVideo, littleWindowParams);
        littleVideo.setTag(id);
        RtcSignalManager.getInstance().bindImp(id, littleVideo);
        // The listener reads the tag on each click instead of capturing id, so after a swap it
        // uses the member now shown in this view.
        littleVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String littleUid = (String) v.getTag();
                swapMainVideo(v, littleUid);
            }
        });
    }

    private void handleToolClick(View v) {
        // For each toggle, the call state read from the manager decides the action. The CheckBox
        // flips its own checked mark on click. A disabled box, as set by disableTools during hold,
        // does nothing.
        if (v.getId() == R.id.tool_scale_iv) {
            scaleToFloatWindow();
        } else if (v.getId() == R.id.tool_voice) {
            if (voiceCheckBox.isEnabled()) {
                if (RtcSignalManager.getInstance().isMuteMicphone()) {
                    RtcSignalManager.getInstance().enableMicphone();
                } else {
                    RtcSignalManager.getInstance().disableMicphone();
                }
            }
        } else if (v.getId() == R.id.tool_louder) {
            if (louderCheckBox.isEnabled()) {
                if (RtcSignalManager.getInstance().isSpeaker()) {
                    RtcSignalManager.getInstance().closeSpeaker();
                } else {
                    RtcSignalManager.getInstance().openSpeaker();
                }
            }
        } else if (v.getId() == R.id.tool_camera) {
            if (cameraCheckBox.isEnabled()) {
                if (RtcSignalManager.getInstance().isEnableCamera()) {
                    RtcSignalManager.getInstance().disableCamera();
                } else {
                    RtcSignalManager.getInstance().enableCamera();
                }
            }
        } else if (v.getId() == R.id.video_tool_switch_camera) {
            RtcSignalManager.getInstance().switchCamera();
        } else if (v.getId() == R.id.video_tool_hangup) {
            // Other components are told through a local broadcast whose action is the process name
            // plus ".hangup"; it is sent before the call itself is ended.
            Intent hangupIntent = new Intent();
            hangupIntent.setAction(DevToolsManager.getContext().getApplicationInfo().processName + ".hangup");
            LocalBroadcastManager.getInstance(rtcActivity).sendBroadcast(hangupIntent);
            if (RtcSignalManager.getInstance().isQueueMode()) {
                RtcSignalManager.getInstance().hangupVideo();
            } else {
                hangup();
            }
        } else if (v.getId() == R.id.tool_share) {
            if (shareCheckBox.isEnabled()) {
                    if (RtcSignalManager.getInstance().isShareScreen()) {
                        RtcSignalManager.getInstance().stopShareScreen();
                    } else {
                        RtcSignalManager.getInstance().startShareScreen();
                    }
            }
        } else if (v.getId() == R.id.main_video_vrv) {
            // The bar choice reads the scale button's visibility before it is flipped below:
            // visible controls mean the status bar is hidden together with them; hidden controls
            // mean it is shown again.
            if (scaleButton.getVisibility() == View.VISIBLE) {
                StatusBarManager.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
            } else {
                StatusBarManager.with(this).hideBar(BarHide.FLAG_SHOW_BAR).init();
            }
            scaleButton.setVisibility(scaleButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            topOperationLayout.setVisibility(topOperationLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            bottomOperationLayout.setVisibility(bottomOperationLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The four checkbox toggles are handled at once; scaling, hanging up, switching camera and
        // tapping the main video go through the one-second debounce.
        if (id == R.id.tool_voice || id == R.id.tool_louder || id == R.id.tool_share || id == R.id.tool_camera) {
            handleToolClick(v);
        } else {
            handleClickWithDebounce(v);
        }
    }

    // Ignores repeated clicks within one second.
    private void handleClickWithDebounce(View view) {
        // Only clicks more than 1000 ms after the last accepted one pass, and rejected clicks do
        // not reset the timer. Example: clicks at 5000, 5600 and 6100 ms are accepted, rejected
        // and accepted (6100 minus 5000 is 1100).
        long currentMillis = Calendar.getInstance().getTimeInMillis();
        if (currentMillis - lastClickTime > 1000) {
            lastClickTime = currentMillis;
            handleToolClick(view);

        }
    }

    /**
     * Unbinds all renders and clears every view slot, leaving the main tag null so the next bind
     * starts from an empty layout.
     */
    public void releaseVideos() {
        RtcSignalManager.getInstance().unBindAll();
        littleVideoContainer.removeAllViews();
            mainVideoView.setTag(null);
    }

    public void refreshMembers() {
        releaseVideos();
        bindVideoMembers();
    }

    public void addVideoMember(String remoteId) {
        // Members already on screen are ignored, so a repeated join does not add a second view.
        if (isVideoShown(remoteId)) {
            return;
        }
        if (mainVideoView.getTag() == null) {
            bindMainVideo(remoteId);
        } else {
            // A new remote member goes into a small view; if the local user is on the main view,
            // it is swapped in. Example: main me, add A gives small A, then after the swap main A
            // and small me. The local user's own id never takes over the main view this way.
            addLittleVideo(remoteId);
            String userId = UserProfile.getInstance().getUserPhoneNum();
            String mainId = (String) mainVideoView.getTag();
            if (!DevStringTool.equals(remoteId, userId)) {
                if (DevStringTool.equals(mainId, userId)) {
                    View little = littleVideoContainer.findViewWithTag(remoteId);
                    swapMainVideo(little, remoteId);
                }
            }
        }
    }

    public void removeVideoMember(String remoteId) {
        // The render is unbound before the layout is checked, so it is dropped even when no view
        // shows this id.
        RtcSignalManager.getInstance().unBindImp(remoteId);
        if (isVideoShown(remoteId)) {
            GPUImageView videoView = (GPUImageView) littleVideoContainer.findViewWithTag(remoteId);
            if (videoView != null) {
                littleVideoContainer.removeView(videoView);
            } else {
                // The removed member was on the main view: the first small view's member is moved
                // to the main view and rebound there, or the main tag is cleared when no small
                // views remain.
                if (littleVideoContainer.getChildCount() > 0) {
                    videoView = (GPUImageView) littleVideoContainer.getChildAt(0);
                    String newRemoteId = (String) videoView.getTag();
                    RtcSignalManager.getInstance().unBindImp(newRemoteId);
                    littleVideoContainer.removeView(videoView);
                    mainVideoView.setTag(newRemoteId);
                    RtcSignalManager.getInstance().bindImp(newRemoteId, mainVideoView);
                } else {
                    mainVideoView.setTag(null);
                }
            }
        }
    }

    public void disableTools() {
        voiceCheckBox.setEnabled(false);
        louderCheckBox.setEnabled(false);
        cameraCheckBox.setEnabled(false);
        shareCheckBox.setEnabled(false);
    }

    /**
     * Leaving hold also resets the call to microphone on, camera on and speaker off, then rereads
     * the checkboxes from the manager.
     */
    public void enableTools() {
        voiceCheckBox.setEnabled(true);
        louderCheckBox.setEnabled(true);
        cameraCheckBox.setEnabled(true);
        shareCheckBox.setEnabled(true);
        RtcSignalManager.getInstance().enableMicphone();
        RtcSignalManager.getInstance().enableCamera();
        RtcSignalManager.getInstance().closeSpeaker();
        voiceCheckBox.setChecked(RtcSignalManager.getInstance().isMuteMicphone());
        louderCheckBox.setChecked(RtcSignalManager.getInstance().isSpeaker());
        cameraCheckBox.setChecked(RtcSignalManager.getInstance().isEnableCamera());
    }

    private boolean isVideoShown(String remoteId) {
        // Null checks on the views let this run before onCreateView; the id is matched against the
        // main tag text or any small view's tag.
        if ((mainVideoView != null && mainVideoView.getTag() != null && mainVideoView.getTag().toString().equals(remoteId)) || (littleVideoContainer != null && littleVideoContainer.findViewWithTag(remoteId) != null)) {
            return true;
        }
        return false;
    }

    public void hangup() {
        RtcSignalManager.getInstance().unBindAll();
        RtcUiManager.getInstance().leaveConference();
        // Skips finish when the activity is already closing.
        if (!getActivity().isFinishing()) {
            getActivity().finish();
        }
    }



    public void setNoFaceHintVisible(int visible) {
        // Any value other than VISIBLE, including INVISIBLE, hides the hint with GONE.
        if (visible == View.VISIBLE) {
            noFaceHint.setVisibility(View.VISIBLE);
        } else {
            noFaceHint.setVisibility(View.GONE);
        }
    }

    public void scaleToFloatWindow() {

        // Without overlay permission only a dialog is shown, and both its buttons open the
        // permission request; the user must tap scale again once permission is granted.
        if (!DevFloatingWindowPermissionTool.checkFloatPermission(getActivity())) {
            DevFloatingWindowPermissionTool.showAlertDialog(getActivity(), "开启悬浮窗权限", new DevFloatingWindowPermissionTool.OnResultCallback() {
                @Override
                public void onConfirm() {
                    DevFloatingWindowPermissionTool.requestPermission(getActivity());
                }

                @Override
                public void onCancel() {
                    DevFloatingWindowPermissionTool.requestPermission(getActivity());
                }
            });
        } else {
            scalingToFloatWindow = true;
            // Listeners and renders are released before the service starts, and the activity is
            // finished right after.
            rtcActivity.releaseListeners();
            RtcSignalManager.getInstance().unBindAll();
            Intent scaleIntent = new Intent(getActivity(), ScaleRtcServices.class);
            getActivity().startService(scaleIntent);
            getActivity().finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("VideoCallFragment","onResume");
        // The layout is rebuilt on every resume, so members who joined or left while paused show
        // up correctly.
        releaseVideos();
        bindVideoMembers();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("VideoCallFragment","onpause");

        if (!scalingToFloatWindow) {
            releaseVideos();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("VideoCallFragment","onDestroy");

        // Dismisses the dialog if one was set, so it does not outlive the fragment.
        if (dialog != null)
            dialog.dismiss();
    }
}
