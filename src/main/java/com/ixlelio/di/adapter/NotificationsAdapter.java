/*
 * Binds inbox notifications to item_notification rows in a RecyclerView. Items arrive either all
 * at once through setList, which replaces the stored list and redraws everything, or in batches
 * through addItems, which appends and animates only the new range. Each view holder remembers the
 * item it last bound. A tap on a row whose message type is "campaign" then opens
 * CampaignDetailActivity for that item's redirect id.
 */
package com.ixlelio.di.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.di.CampaignDetailActivity;
import com.ixlelio.di.R;
import com.ixlelio.di.model.UserInbox;

import java.util.ArrayList;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder> {

    /**
     * Starts empty so addItems works before any setList; setList stores the caller's list object
     * itself.
     */
    private ArrayList<UserInbox> userInboxes = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        holder.onBind(userInboxes.get(position));
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NotificationViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false));
    }

    public void addItems(ArrayList<UserInbox> userInboxes) {
        // The insert position is the old size, read before appending. Example: with 3 items stored
        // and 2 added, notifyItemRangeInserted(3, 2) covers positions 3 and 4.
        int pos = this.userInboxes.size();
        this.userInboxes.addAll(userInboxes);
        notifyItemRangeInserted(pos, userInboxes.size());
    }

    @Override
    public int getItemCount() {
        // A list set to null through setList counts as empty.
        return userInboxes == null ? 0 : userInboxes.size();
    }

    public void setList(ArrayList<UserInbox> userInboxes) {
        this.userInboxes = userInboxes;
        notifyDataSetChanged();
    }

    static class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;

        TextView subtitle;

        TextView date;

        UserInbox currentUserInbox;

        NotificationViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            date = itemView.findViewById(R.id.date);
            itemView.setOnClickListener(this);
        }

        void onBind(UserInbox userInbox) {
            // Kept so that onClick acts on the item shown now, since a holder is reused for other
            // positions.
            currentUserInbox = userInbox;
            title.setText(userInbox.getNotification().getTitle());
            subtitle.setText(userInbox.getNotification().getMessage());
            date.setText(userInbox.getSentAt());
        }

        @Override
        public void onClick(View view) {
            // The type is matched ignoring case, so "Campaign" also opens the detail screen, and
            // other types do nothing on tap.
            if ("campaign".equalsIgnoreCase(currentUserInbox.getNotification().getMessageType())) {
                Intent intent = new Intent(itemView.getContext(), CampaignDetailActivity.class);
                // The redirect id travels as an Integer extra under the key "id".
                intent.putExtra("id", Integer.valueOf(currentUserInbox.getNotification().getRedirectId()));
                itemView.getContext().startActivity(intent);
            }
        }

    }
}
