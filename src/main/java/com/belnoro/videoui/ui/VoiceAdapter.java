/*
 * Shows each voice call member as a row with a name and an avatar. setMembers replaces the
 * adapter's own list with a copy of the given ids and redraws every row. The row for the local
 * user shows the profile name, and other rows show the raw id. All rows use the same default
 * avatar.
 */
package com.belnoro.videoui.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnoro.global.UserProfile;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.devtools.tools.DevStringTool;
import com.belnoro.videoui.R;

import java.util.ArrayList;
import java.util.List;

public class VoiceAdapter extends RecyclerView.Adapter {
    LayoutInflater inflater;
    /**
     * Owned by the adapter and never null; it is replaced only through setMembers.
     */
    private List<String> members;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindVoiceHolder((VoiceHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createVoiceHolder(parent, viewType);
    }

    public VoiceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        members = new ArrayList<>();
    }

    /**
     * Copies the ids into the adapter's own list, so later changes to the caller's list have no
     * effect; the argument must not be null.
     */
    public void setMembers(List<String> members) {
        this.members.clear();
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    @NonNull
    public VoiceHolder createVoiceHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.videoui_item_frame_video_layout, null);
          VoiceHolder voiceHolder = new VoiceHolder(view);
          return voiceHolder;
    }

    public void bindVoiceHolder(@NonNull VoiceHolder holder, int position) {
        // The id at this position is matched against the local user's phone number, so that row
        // shows the user's name instead of the id.
        if(DevStringTool.equals(members.get(position),UserProfile.getInstance().getUserPhoneNum())){
            holder.nameText.setText(UserProfile.getInstance().getUserName());
            holder.avatarImage.setImageResource(R.drawable.webrtc_voice_default_client_icon);
        }else{
            holder.nameText.setText(members.get(position));
            holder.avatarImage.setImageResource(R.drawable.webrtc_voice_default_client_icon);
        }
    }

    @Override
    public int getItemCount() {
        // The list is created in the constructor, so this returns its size, which is 0 when it is
        // empty.
        return DevObjectTool.isEmpty(members) ? 0 : members.size();
    }

    class VoiceHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final ImageView avatarImage;

        public VoiceHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.webrtc_item_recycle_voice_name_icon_tv);
            avatarImage = itemView.findViewById(R.id.webrtc_item_recycle_voice_head_icon_iv);
        }
    }
}
