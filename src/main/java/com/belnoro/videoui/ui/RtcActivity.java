/*
 * Runs the call screen for real-time audio and video calls. start checks its arguments and packs
 * them into intent extras, and onCreate reads them back to either show a queue fragment or go
 * straight to the call. In queue mode, a NetEventListener installed on the RtcSignalManager
 * singleton swaps the queue fragment for a call when a session starts. initCall checks
 * permissions, registers with RtcUiManager, shows a video or audio fragment chosen by mediaType,
 * and installs a WebRtcSignalCallback that sends member, hold and audio/video switch events to the
 * current fragment. The callbacks share mediaType, videoFragment and audioFragment, reading and
 * rewriting them, and endSession releases the shared managers and finishes the activity.
 */
package com.belnoro.videoui.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.belnoro.global.UserProfile;
import com.belnoro.global.devtools.DevToolsManager;
import com.belnoro.global.devtools.immersionbar.StatusBarManager;
import com.belnoro.global.devtools.media.RingPlayer;
import com.belnoro.global.devtools.permission.MultiplePermissionsReport;
import com.belnoro.global.devtools.permission.PermissionToken;
import com.belnoro.global.devtools.permission.listener.PermissionDeniedResponse;
import com.belnoro.global.devtools.permission.listener.PermissionRequest;
import com.belnoro.global.devtools.permission.listener.multi.MultiplePermissionsListener;
import com.belnoro.global.devtools.tools.DevAppLanguageTool;
import com.belnoro.global.devtools.tools.DevLoggerTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.devtools.tools.DevPermissionTool;
import com.belnoro.global.devtools.tools.DevStringTool;
import com.belnoro.global.devtools.tools.DevThreadTool;
import com.belnoro.global.devtools.tools.DevToastTool;
import com.belnoro.video.network.NetEventListener;
import com.belnoro.video.provider.RtcSignalManager;
import com.belnoro.video.provider.WebRtcSignalCallback;
import com.belnoro.videoui.R;
import com.belnoro.videoui.provider.RtcUiManager;

import java.io.IOException;
import java.util.List;

public class RtcActivity extends AppCompatActivity implements OnChatEventListener {

    /**
     * Obtained in initViews and reused by every fragment transaction; each of them replaces the
     * content of the same container, video_rootview_fl.
     */
    private FragmentManager fragmentManager;
    /**
     * Set while mediaType is "video"; onEventChangeAOV nulls it when the call switches to audio.
     */
    private VideoCallFragment videoFragment;
    /**
     * Per the start javadoc one of "video", "audio" or "audioonly"; any value other than "video"
     * selects the audio fragment. onEventChangeAOV rewrites it, so later checks follow the current
     * mode.
     */
    private String mediaType;
    /**
     * True when the screen is reopened after network recovery; initCall then skips the permission
     * check and registration and shows the call fragment directly.
     */
    private boolean status;
    private boolean needClientRecord;
    /**
     * Room passed to joinConference; in queue mode it is filled from UserProfile when
     * onSessionStart fires.
     */
    private String chatRoom;
    /**
     * Non-null only while waiting in the queue; onSessionStart nulls it after removing it, so a
     * repeated session-start event returns early.
     */
    private RtcQueueUiFragment queueFragment;
    private boolean isQueue;
    /**
     * Overlay shown while the call is on hold.
     */
    private RelativeLayout holdView;
    private AudioCallFragment audioFragment;
    private BroadcastReceiver localReceiver;

    public RtcActivity() {
    }

    /**
     * Shorthand for a direct, non-queue call without client recording.
     */
    public static void start(Context context, String mediatype, boolean status, String chatroom) {
        start(context, mediatype, status, chatroom, false, false);
    }

    /**
     * Direct call that lets the caller choose client-side recording; queue mode stays off.
     */
    public static void start(Context context, String mediatype, boolean status, String chatroom, boolean needClientRecord) {
        start(context, mediatype, status, chatroom, false, needClientRecord);
    }

    /**
     * @param context                       context
     * @param mediatype                     媒体类型，视频：video； 音频：audio，立即响应只语音：audioonly
     * @param status                        是否是网络恢复后的界面
     * @param chatroom                      如果不是排队模式，需要指定chatroom号
     * @param isQueue                       是否是排队模式
     * @param needClientRecord              是否需要客户端录像
     */
    public static void start(Context context, String mediatype, boolean status, String chatroom, boolean isQueue, boolean needClientRecord) {
        // Each check logs and returns without starting anything, so bad input fails silently for
        // the caller.
        if (DevObjectTool.isEmpty(context)) {
            DevLoggerTool.eTag("RtcActivity", "Context is null!");
            return;
        }

        if (DevObjectTool.isEmpty(mediatype)) {
            DevLoggerTool.eTag("RtcActivity", "mediatype is null!");
            return;
        }

        // A chatroom is only required outside queue mode; in queue mode the room is read later
        // from UserProfile in onSessionStart.
        if (!isQueue && DevObjectTool.isEmpty(chatroom)) {
            DevLoggerTool.eTag("RtcActivity", "chatroom is null!");
            return;
        }

        Intent newIntent = new Intent(context, RtcActivity.class);
        // Starting an activity from a non-Activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        newIntent.putExtra("mediatype", mediatype);
        newIntent.putExtra("status", status);
        // A null chatroom, allowed in queue mode, is left out of the extras, so getStringExtra
        // returns null in initViews.
        if (chatroom != null) {
            newIntent.putExtra("chatroom", chatroom);
        }
        newIntent.putExtra("isqueue", isQueue);
        newIntent.putExtra("needclientrecord", needClientRecord);
        context.startActivity(newIntent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through DevAppLanguageTool.updateLanguage before attaching,
        // so resources are looked up through the returned context.
        super.attachBaseContext(DevAppLanguageTool.updateLanguage(newBase));
    }

    /**
     * 显示风险提示对话框
     *
     * @param risktips 提示信息
     */
    private void showRiskDialog(String risktips) {
        // The dialog cannot be dismissed by tapping outside it, and both buttons only dismiss it,
        // so it is informational and needs one tap; onRisk calls it on the main thread.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("风险提示");
        builder.setMessage(risktips);
        //点击对话框以外的区域是否让对话框消失
        builder.setCancelable(false);
        //设置正面按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //设置反面按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoui_rtc_activity_layout);
        // Keeps the screen on for the whole call and makes the status and navigation bars fully
        // transparent.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarManager.with(this).statusBarAlpha(0f).navigationBarAlpha(0f).init();

        initViews();

        // Registered once per activity and unregistered in onDestroy; HomeWatcherReceiver only
        // acts on the system-dialog-close action, so connectivity broadcasts reach it but are
        // ignored.
        if (homeWatcher == null) {
            homeWatcher = new HomeWatcherReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(homeWatcher, intentFilter);
        }
    }

    private void initViews() {
        holdView = (RelativeLayout) findViewById(R.id.videoui_hold_view);
        // If the call is already on hold when the screen is created, the hold overlay is shown
        // immediately instead of waiting for onHoldCall.
        if (RtcSignalManager.getInstance().isHold()){
            holdView.setVisibility(View.VISIBLE);
        }
        fragmentManager = getSupportFragmentManager();

        // Reads back the extras written by start; missing booleans default to false, and a missing
        // chatroom gives null.
        Intent intent = getIntent();
        mediaType = intent.getStringExtra("mediatype");
        status = intent.getBooleanExtra("status", false);
        chatRoom = intent.getStringExtra("chatroom");
        isQueue = intent.getBooleanExtra("isqueue", false);
        needClientRecord = intent.getBooleanExtra("needclientrecord", false);

        // Whenever the signal manager is in queue mode, the net listener is installed even if this
        // screen was started directly into a call, so queue session events still reach it.
        if (RtcSignalManager.getInstance().isQueueMode()) registerNetEventListener();

        // Queue mode shows the waiting fragment first and defers initCall until onSessionStart;
        // commitAllowingStateLoss lets the transaction commit even after state has been saved.
        if (isQueue) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            queueFragment = new RtcQueueUiFragment();
            transaction.replace(R.id.video_rootview_fl, queueFragment);
            transaction.commitAllowingStateLoss();
            registerNetEventListener();
        } else {
            initCall();
        }
    }

    private void registerNetEventListener() {
        // Callbacks that touch fragments or views hop to the main thread with executeOnMainThread;
        // onQueueStart and onQueueNum call the queue fragment directly, and its updateQueueNum
        // posts to the main thread itself.
        RtcSignalManager.getInstance().setNetEventListener(new NetEventListener() {

            @Override
            public void onQueueStart(final String chatRoom) {
                // Hands the room to the queue fragment, which fetches the position, starts the
                // wait timer and begins polling.
                if (queueFragment != null) queueFragment.onQueueStarted(chatRoom);
            }

            //开始聊天
            @Override
            public void onSessionStart() {
                // Swaps the queue UI for the call: the room is taken from UserProfile, the queue
                // fragment is removed and nulled, then initCall installs the signal callback
                // before sendVideoRequest goes out.
                DevThreadTool.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (queueFragment == null) return;
                        chatRoom = UserProfile.getInstance().getRoomId();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.remove(queueFragment);
                        transaction.commitAllowingStateLoss();
                        queueFragment = null;
                        initCall();
                        RtcSignalManager.getInstance().sendVideoRequest();
                    }
                });
            }

            @Override
            public void onSessionEnd() {
                // Session end and a login elsewhere tear down locally, without notifying the
                // signal manager.
                endSession();
            }

            // A hang-up from the other side first closes the session in the signal manager, then
            // tears down locally.
            @Override
            public void onHangUp() {
                //联系人挂断
                RtcSignalManager.getInstance().finishSession();

                endSession();
            }

            @Override
            public void onSignature() {
                // If the host app's result listener exists and its onSignatureCallBack returns
                // true, the host handles signing and only the video members are refreshed;
                // otherwise the built-in signature web page opens first.
                if (RtcUiManager.getInstance().getOnResultCallBackListener() != null&&RtcUiManager.getInstance().getOnResultCallBackListener().onSignatureCallBack()){
                    DevThreadTool.executeOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (DevStringTool.equals(mediaType, "video")) videoFragment.refreshMembers();
                        }
                    });
                }else {
                    //接收到签名板命令，跳转到签名页面
                    DevThreadTool.executeOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(RtcActivity.this, SignWebviewActivity.class);
                            intent.putExtra(SignWebviewActivity.EXTRA_URL, "https://videocc.example/sign/sign.html");
                            startActivity(intent);    //跳转签名
                            if (DevStringTool.equals(mediaType, "video")) videoFragment.refreshMembers();
                        }
                    });
                }
            }

            @Override
            public void onStartWhiteBoard() {
                // Opens the whiteboard page in the same web activity used for signatures.
                DevThreadTool.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(RtcActivity.this, SignWebviewActivity.class);
                        intent.putExtra(SignWebviewActivity.EXTRA_URL, "https://videocc.example/sign/whiteboard.html");
                        startActivity(intent);
                    }
                });
            }

            //验证结果通知
            @Override
            public void onVerifyResult(String result) {
                //排队模式下断开rtc连接
                if (RtcSignalManager.getInstance().isQueueMode()) {
                    // In queue mode the RTC link is hung up as soon as the verification result
                    // arrives.
                    RtcSignalManager.getInstance().hangupVideo();
                }
                // The host callback runs only when verifyHasReceivered is false, and
                // changeVerify(true) is called just before it; endSession calls
                // changeVerify(false).
                if (RtcUiManager.getInstance().getOnResultCallBackListener() != null && !RtcSignalManager.getInstance().verifyHasReceivered()) {
                    RtcSignalManager.getInstance().changeVerify(true);
                    RtcUiManager.getInstance().getOnResultCallBackListener().onVerifyCallBack(result);
            }
        }

            @Override
            public void onQueueNum(int num) {
                // Forwards the queue position to the waiting UI while it is still shown.
                if (queueFragment != null) queueFragment.updateQueueNum(num);
            }

            @Override
            public void onLoginElseWhere() {
                endSession();
            }
        });
    }

    /**
     * "video" selects the video fragment; any other value, including "audio" and "audioonly",
     * selects the audio fragment, which receives mediaType in its arguments.
     */
    private void showCallFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (DevStringTool.equals(mediaType, "video")) {
            videoFragment = new VideoCallFragment();
            transaction.replace(R.id.video_rootview_fl, videoFragment);
            transaction.commitAllowingStateLoss();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("mediatype", mediaType);
            audioFragment = AudioCallFragment.newInstance(bundle);
            transaction.replace(R.id.video_rootview_fl, audioFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Resets the verify flag, stops any ring or hold music, leaves the conference if one is
     * active, releases the network, and then finishes the activity.
     */
    private void endSession() {
        RtcSignalManager.getInstance().changeVerify(false);
        RingPlayer.getRingPlayer().release();
        if (RtcSignalManager.getInstance().isInConference()) {
            RtcUiManager.getInstance().leaveConference();
        }

        RtcSignalManager.getInstance().releaseNetwork();

        RtcActivity.this.finish();
    }

    private void initCall() {
        // Makes this activity receive onRisk; onDestroy removes the listener.
        RtcUiManager.getInstance().setOnChatEventListener(this);
        // On a fresh start, storage, camera and microphone are requested. Only when all three are
        // granted are RTC init, media type, registration, the record flag and the call fragment
        // set up. If any is denied, one toast is shown per denied permission and no call fragment
        // appears.
        if (!status) {
            DevPermissionTool.withActivity(this)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                //register for webrtc
                                RtcUiManager.getInstance().init();
                                RtcSignalManager.getInstance().setMediaType(mediaType);
                                RtcUiManager.getInstance().register(RtcActivity.this);
                                RtcUiManager.getInstance().setNeedClientRecord(needClientRecord);
                                showCallFragment();
                            } else {
                                List<PermissionDeniedResponse> responses = report.getDeniedPermissionResponses();
                                for (PermissionDeniedResponse response : responses) {
                                    // Permissions other than the three requested get an empty name
                                    // in the toast.
                                    String permissionName = "";
                                    if (response.getPermissionName().equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                        permissionName = "读写内存";
                                    else if (response.getPermissionName().equals(Manifest.permission.CAMERA))
                                        permissionName = "相机";
                                    else if (response.getPermissionName().equals(Manifest.permission.RECORD_AUDIO))
                                        permissionName = "录音";
                                    DevToastTool.show(getString(R.string.video_permission_denied), permissionName);
                                }
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                            // The request always continues without showing a rationale first.
                            token.continuePermissionRequest();
                        }
                    }).check();
        } else {
            // Reopened after network recovery: the fragment is shown without re-checking
            // permissions or registering again.
            showCallFragment();
        }
        // Installed in both branches, whether or not permissions end up granted.
        RtcSignalManager.getInstance().setRtcSignalListener(new WebRtcSignalCallback() {
            @Override
            public void onRegistered() {
                // Registration completing is what triggers joining the conference with the current
                // media type and room.
                RtcSignalManager.getInstance().joinConference(mediaType, chatRoom);
            }

            @Override
            public void onVideoFrameAdd(String memberId) {
                // Only video mode draws member frames; in audio mode the event is dropped.
                if (DevStringTool.equals(mediaType, "video")) {
                    if (videoFragment!=null) {
                        videoFragment.addVideoMember(memberId);
                    }
                }
            }

            @Override
            public void onEventPartyAdd(String memberId) {

                // Party joins go only to the audio fragment; video members arrive through
                // onVideoFrameAdd instead.
                if (!DevStringTool.equals(mediaType, "video")) {
                    if (audioFragment!=null) {
                        audioFragment.onMemberJoin(memberId);
                    }
                }
            }

            @Override
            public void onEventPartyRemove(String memberId) {
                // A removal goes to the video fragment in video mode; otherwise it goes to the
                // audio fragment if one exists.
                if (DevStringTool.equals(mediaType, "video") && videoFragment != null) {
                    videoFragment.removeVideoMember(memberId);
                } else if (audioFragment != null) {
                    audioFragment.onMemberLeave(memberId);
                }
            }

            @Override
            public void onRelease() {
                // Outside queue mode a release hangs up the current fragment; in queue mode the
                // event is ignored here.
                if (!RtcSignalManager.getInstance().isQueueMode()) {
                    if (DevStringTool.equals(mediaType, "video") && videoFragment != null) {
                        videoFragment.hangup();
                    } else if (audioFragment != null) {
                        audioFragment.hangUp();
                    }
                }
            }

            @Override
            public void onEventChangeAOV(boolean isAudio) {
                DevLoggerTool.d("RtcActivity", "isAudio:" + isAudio);
                // mediaType is updated before the new fragment is built, so the fragment and later
                // checks see the new mode. When switching to audio, the video views are released
                // before replacement. The other fragment reference is nulled, so only one of the
                // two stays set.
                if (isAudio) {
                    mediaType = "audio";
                    if (videoFragment != null) videoFragment.releaseVideos();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("mediatype", mediaType);
                    audioFragment = AudioCallFragment.newInstance(bundle);
                    transaction.replace(R.id.video_rootview_fl, audioFragment);
                    transaction.commitAllowingStateLoss();
                    videoFragment = null;
                } else {
                    mediaType = "video";
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    videoFragment = new VideoCallFragment();
                    transaction.replace(R.id.video_rootview_fl, videoFragment);
                    transaction.commitAllowingStateLoss();
                    //显示video页面
                    audioFragment = null;
                }

            }

            @Override
            public void onCameraDisable(String memberId) {
                // A member whose camera is disabled has its video view removed.
                if (videoFragment != null) {
                    videoFragment.removeVideoMember(memberId);
                }
            }

            @Override
            public void onHoldCall() {
                // Shows the hold overlay and plays the wait music on the speaker, with volume keys
                // bound to the music stream. If the asset cannot be opened, the main activity's
                // volume keys fall back to the voice-call stream. Call controls are then disabled
                // or the audio fragment is told that hold started.
                holdView.setVisibility(View.VISIBLE);

                try {
                    AssetFileDescriptor fd = getAssets().openFd("videowaitmusic.mp3");
                    Log.i("RtcActivity", "init: " + fd);
                    RingPlayer.getRingPlayer().play(fd);
                    DevToolsManager.getTopActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    //开启扬声器
                    audioManager.setSpeakerphoneOn(true);
                } catch (IOException e) {
                    DevLoggerTool.eTag("RtcActivity", e);
                    DevToolsManager.getMainActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                }
                if (videoFragment != null){
                    videoFragment.disableTools();
                }else if (audioFragment != null){
                    audioFragment.onHoldStart();
                }

            }

            @Override
            public void onRetrieveCall() {
                // Reverses onHoldCall: volume keys return to the voice-call stream, the overlay is
                // hidden, the music is released, and the controls are re-enabled.
                DevToolsManager.getTopActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                holdView.setVisibility(View.GONE);
                RingPlayer.getRingPlayer().release();
                if (videoFragment != null){
                    videoFragment.enableTools();
                }else if (audioFragment != null){
                    audioFragment.onHoldEnd();
                }

            }

            @Override
            public void onHangUpOrEnd() {
                // The hang-up goes to the fragment matching mediaType; "audio" and "audioonly" go
                // to the audio fragment, and any other value does nothing.
                if (DevStringTool.equals(mediaType, "video") && DevObjectTool.isNotEmpty(videoFragment)) {
                    videoFragment.hangup();
                } else if ((DevStringTool.equals(mediaType, "audio") || DevStringTool.equals(mediaType, "audioonly"))
                        && DevObjectTool.isNotEmpty(audioFragment)) {
                    audioFragment.hangUp();
                }
            }

            @Override
            public void onFacesChanged(int memberNums) {
                // The face count lets the video fragment show or hide its no-face hint; it is
                // ignored in audio mode.
                if (DevStringTool.equals(mediaType, "video") && DevObjectTool.isNotEmpty(videoFragment)) {
                    videoFragment.setNoFaceHintVisible(memberNums);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the chat listener and unregisters both receivers; any exception from
        // unregisterReceiver is printed and swallowed, and homeWatcher is always cleared.
        RtcUiManager.getInstance().removeOnChatEventListener();

        if (DevObjectTool.isNotEmpty(localReceiver)) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        }

        if (homeWatcher != null) {
            try {
                unregisterReceiver(homeWatcher);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                homeWatcher = null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 0x233 refreshes the video members or calls showScaleWindow on the audio
        // fragment; other codes go straight to super.
        if (requestCode == 0x233) {
            if (DevStringTool.equals(mediaType, "video")) {
                videoFragment.refreshMembers();
            } else {
                audioFragment.showScaleWindow();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The empty body swallows the back key, so it never closes the call screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRisk(final String risktips) {
        DevThreadTool.executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                showRiskDialog(risktips);
            }
        });
    }

    /**
     * Detaches both listeners from the signal manager singleton.
     */
    public void releaseListeners() {
        RtcSignalManager.getInstance().removeNetEventListener();
        RtcSignalManager.getInstance().removeRtcSignalListener();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("VideoCallFragment","RTC onResume");

    }

    /**
     * When system dialogs close for reason "homekey" or "fs_gesture" during a conference, it takes
     * the same action as request code 0x233: it refreshes video members or shows the audio scale
     * window. Other reasons and actions are ignored.
     */
    private class HomeWatcherReceiver extends BroadcastReceiver {

        private final String action = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String mAction = intent.getAction();
            if (TextUtils.equals(mAction, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String mReason = intent.getStringExtra("reason");
                if (TextUtils.equals(mReason, "homekey")
                        || TextUtils.equals(mReason, "fs_gesture")) {
                    if (RtcSignalManager.getInstance().isInConference()) {
                        if (DevStringTool.equals(mediaType, "video") && DevObjectTool.isNotEmpty(videoFragment)) {
                            videoFragment.refreshMembers();
                        } else if ((DevStringTool.equals(mediaType, "audio") || DevStringTool.equals(mediaType, "audioonly"))
                                && DevObjectTool.isNotEmpty(audioFragment)) {
                            audioFragment.showScaleWindow();
                        }
                    }
                }
            }
        }

    }

    /**
     * Also serves as the registered flag: onCreate sets it and registers, and onDestroy
     * unregisters and clears it.
     */
    private HomeWatcherReceiver homeWatcher = null;
}
