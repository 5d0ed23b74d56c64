/*
 * Shows the audio-call screen: a two-column grid of conference members plus toggles for microphone
 * mute, speaker and screen sharing, a shrink button and a hang-up button. Each toggle reads the
 * current state from RtcSignalManager and flips it, and initState sets the checkboxes from that
 * same state each time the view is created. The member list is fetched again from the signal layer
 * on view creation and whenever onMemberJoin or onMemberLeave is called. Hanging up broadcasts a
 * hangup action, leaves the conference through RtcUiManager and finishes the activity. Shrinking
 * starts ScaleRtcServices once the overlay permission is held.
 */
package com.belnoro.videoui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.belnoro.global.devtools.DevToolsManager;
import com.belnoro.global.devtools.tools.DevFloatingWindowPermissionTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.devtools.tools.DevStringTool;
import com.belnoro.video.provider.RtcSignalManager;
import com.belnoro.videoui.R;
import com.belnoro.videoui.provider.RtcUiManager;

import java.util.List;

public class AudioCallFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private ImageView scaleIv;
    private CheckBox voiceCheck;
    private CheckBox louderCheck;
    private Button hangupButton;
    private RecyclerView peerRecyclerView;
    private VoiceAdapter voiceAdapter;
    private GridLayoutManager gridLayoutManager;
    private CheckBox shareCheck;
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(DevObjectTool.isNotEmpty(this.context)){
            this.context= null;
        }
    }

    /**
     * Attaches arguments only when the bundle is non-null; initState later reads mediatype from
     * them.
     */
    public static AudioCallFragment newInstance(Bundle audioparam){
        AudioCallFragment audioCallFragment = new AudioCallFragment();
        if(DevObjectTool.isNotEmpty(audioparam)){
            audioCallFragment.setArguments(audioparam);
        }
        return audioCallFragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so inflation and findViewById run only
        // the first time; listeners, state and members are still reset on every call.
        if(DevObjectTool.isEmpty(this.rootView)){
            rootView = inflater.inflate(R.layout.videoui_audio_call_frame_fragment,null,false);
            scaleIv = (ImageView)rootView.findViewById(R.id.tool_scale_iv);
            voiceCheck = (CheckBox)rootView.findViewById(R.id.tool_voice);
            louderCheck = (CheckBox)rootView.findViewById(R.id.tool_louder);
            hangupButton = (Button)rootView.findViewById(R.id.video_tool_hangup);
            peerRecyclerView = (RecyclerView)rootView.findViewById(R.id.audio_peer_rv);
            shareCheck = (CheckBox)rootView.findViewById(R.id.tool_share);
        }
        scaleIv.setOnClickListener(this);
        voiceCheck.setOnClickListener(this);
        louderCheck.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        shareCheck.setOnClickListener(this);
        // initState must run before refreshMembers, because initState creates the adapter that
        // refreshMembers fills.
        initState();
        refreshMembers();
        return rootView;
    }

    private void refreshMembers() {
        List<String> members = RtcSignalManager.getInstance().getMembers();
        this.voiceAdapter.setMembers(members);
    }

    private void initState(){
        // The mute checkbox is checked when the microphone is muted, not when it is live.
        this.voiceCheck.setChecked(RtcSignalManager.getInstance().isMuteMicphone());
        this.louderCheck.setChecked(RtcSignalManager.getInstance().isSpeaker());
        this.shareCheck.setChecked(RtcSignalManager.getInstance().isShareScreen());
        // A new adapter and layout manager are created on every view creation, replacing the
        // previous ones.
        this.voiceAdapter = new VoiceAdapter(getActivity());
        this.gridLayoutManager = new GridLayoutManager(getActivity(),2);
        this.peerRecyclerView.setLayoutManager(this.gridLayoutManager);
        this.peerRecyclerView.setAdapter(this.voiceAdapter);
        Bundle audioparam = this.getArguments();
        if(DevObjectTool.isNotEmpty(audioparam)){
            // The share toggle is shown only for mediatype audioonly; without arguments its
            // visibility stays as set in the layout.
            if(DevStringTool.equals(audioparam.getString("mediatype"),"audioonly")){
                this.shareCheck.setVisibility(View.VISIBLE);
            }else {
                this.shareCheck.setVisibility(View.GONE);
            }
        }
        if(RtcSignalManager.getInstance().isHold()){
            onHoldStart();
        }
    }
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tool_scale_iv){
            showScaleWindow();
        }
        if(view.getId() == R.id.tool_voice){
            // The toggle direction comes from the signal layer's current state, not from the
            // checkbox's new checked value.
            if(RtcSignalManager.getInstance().isMuteMicphone()){
                RtcSignalManager.getInstance().enableMicphone();
            }else {
                RtcSignalManager.getInstance().disableMicphone();
            }
        }
        if(view.getId() == R.id.tool_louder){
            if(RtcSignalManager.getInstance().isSpeaker()){
                RtcSignalManager.getInstance().closeSpeaker();
            }else {
                RtcSignalManager.getInstance().openSpeaker();
            }
        }
        if(view.getId() == R.id.video_tool_hangup){
            // In queue mode the session is finished before the hangup broadcast and before leaving
            // the conference.
            if(RtcSignalManager.getInstance().isQueueMode()){
                RtcSignalManager.getInstance().finishSession();
            }
            // The action is the process name plus .hangup, sent locally before the conference is
            // left.
            Intent intent = new Intent();
            intent.setAction(DevToolsManager.getContext().getApplicationInfo().processName + ".hangup");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            hangUp();
        }
        if(view.getId() == R.id.tool_share){
            if(RtcSignalManager.getInstance().isShareScreen()){
                RtcSignalManager.getInstance().stopShareScreen();
            }else {
                RtcSignalManager.getInstance().startShareScreen();
            }
        }
    }
    public void hangUp(){
        RtcUiManager.getInstance().leaveConference();
        // Requires the fragment to be attached, since getActivity is dereferenced; an activity
        // that is already finishing is not finished again.
        if(!this.getActivity().isFinishing()){
            this.getActivity().finish();
        }
    }

    /**
     * 参与方加入场景下通知
     * @param account 参与方账号
     */
    public void onMemberJoin(String account) {
        // Replaces the whole list with the signal layer's current members instead of adding one
        // entry.
        List<String> members = RtcSignalManager.getInstance().getMembers();
        this.voiceAdapter.setMembers(members);
    }

    /**
     * 参与方离开场景下通知
     * @param account 参与方账号
     */
    public void onMemberLeave(String account) {
        // Also refetches the full member list, so the removed account drops out because it is no
        // longer in that list.
        List<String> members = RtcSignalManager.getInstance().getMembers();
        this.voiceAdapter.setMembers(members);
    }

    public void onHoldStart() {

    }

    public void onHoldEnd() {

    }
    public void showScaleWindow(){
        // Without overlay permission, a dialog is shown and both confirm and cancel open the
        // permission request; the service is not started in this call.
        if (!DevFloatingWindowPermissionTool.checkFloatPermission(getActivity())) {
            DevFloatingWindowPermissionTool.showAlertDialog(getActivity(),"开启悬浮窗权限", new DevFloatingWindowPermissionTool.OnResultCallback() {
                @Override
                public void onConfirm() {
                    DevFloatingWindowPermissionTool.requestPermission(getActivity());
                }

                @Override
                public void onCancel() {
                    DevFloatingWindowPermissionTool.requestPermission(getActivity());
                }
            });
        }else{
            // With permission, the floating-window service takes over and this activity closes.
            getActivity().startService(new Intent(getActivity(), ScaleRtcServices.class));
            getActivity().finish();
        }
    }
}
