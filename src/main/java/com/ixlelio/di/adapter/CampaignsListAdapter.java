/*
 * Fills ListView rows for a list of campaigns, using one item_campaign layout per row. Each row
 * shows the title, the remaining text, and an image and type label chosen from the campaign type.
 * Rows are recycled through a ViewHolder stored as the row's tag. The adapter holds the caller's
 * list by reference, so every count and row reads that list as it is at the time.
 */
package com.ixlelio.di.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.di.R;
import com.ixlelio.di.model.Campaign;

import java.util.List;

public class CampaignsListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The caller's list, not a copy; getCount, getItem and getView all read it directly.
     */
    private List<Campaign> feedItems;

    @Override
    public int getViewTypeCount() {
        // There are two view types: position 0 is type 0 and every other row is type 1. ListView
        // keeps a separate recycle pool per type, so the first row's view is reused only for
        // position 0, even though both types inflate the same layout.
        return 2;
    }

    @Override
    public int getItemViewType(int i) {
        if (i == 0){
            return 0;
        }
        else
        {
            return 1;
        }
    }

    public CampaignsListAdapter(Activity activity, List<Campaign> feedItems) {
        this.activity = activity;
        this.feedItems = feedItems;
    }

    @Override
    public int getCount() {
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched from the activity on the first getView call and reused after
        // that.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        ViewHolder holder;

        if (convertView == null) {
            // Inflated with a null parent, so the layout params on the layout's root are not
            // applied.
            convertView = inflater.inflate(R.layout.item_campaign, null);
            holder = new ViewHolder();
            holder.titleText = convertView.findViewById(R.id.titleText);
            holder.typeText = convertView.findViewById(R.id.typeText);
            holder.detailText = convertView.findViewById(R.id.detailText);
            holder.campaignImage = convertView.findViewById(R.id.campaignImage);

            convertView.setTag(holder);
        } else {
            // A recycled row already holds its ViewHolder, so findViewById runs only once for each
            // created row.
            holder = (ViewHolder) convertView.getTag();
        }

        // Tag each view with its position
        holder.titleText.setTag(position);
        holder.typeText.setTag(position);
        holder.detailText.setTag(position);
        holder.campaignImage.setTag(position);

        // Populating list items
        Campaign mCampaign = feedItems.get(position);
        holder.titleText.setText(mCampaign.getCampaignTitle());
        holder.detailText.setText(mCampaign.getCampaignRemaining());


        // setting campaign logo and type text
        String mCampaignType = mCampaign.getCampaignType();
        // A null type throws NullPointerException here. Any other unmatched type clears the image
        // and the type text, as a new row has them.
        switch (mCampaignType) {
            case "discount":

                holder.campaignImage.setImageResource(R.drawable.discount);
                holder.typeText.setText(activity.getString(R.string.discountText));

                break;
            case "first_register":

                holder.campaignImage.setImageResource(R.drawable.newuser);
                holder.typeText.setText(activity.getString(R.string.firstText));

                break;
            case "promotion":

                holder.campaignImage.setImageResource(R.drawable.giftbox);
                holder.typeText.setText(activity.getString(R.string.giftText));

                break;
            default:
                holder.campaignImage.setImageDrawable(null);
                holder.typeText.setText("");
                break;
        }

        return convertView;
    }

    /**
     * Caches the four child views of a row and is stored as the row's tag.
     */
    static class ViewHolder {
        public TextView titleText;
        TextView typeText, detailText;
        ImageView campaignImage;
    }
}
