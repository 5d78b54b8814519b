/*
 * Shows payment and campaign transactions in RecyclerView rows. onBindViewHolder picks the icon,
 * amount text, colour and check line from the transaction's channel, then fills the worker line
 * and a date formatted by DateHelper for every row. The adapter works on the list passed to its
 * constructor. setData empties and refills that same list, so the caller's list object changes
 * too.
 */
package com.ixlelio.di.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.di.R;
import com.ixlelio.di.helper.DateHelper;
import com.ixlelio.di.model.Transaction;

import java.util.List;

public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.ViewHolder> {
    private Context context;
    /**
     * Shared with the caller, not copied; setData clears and refills it in place.
     */
    private List<Transaction> mResIds;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_transaction, parent, false);

        return new ViewHolder(view);
    }

    public TransactionsAdapter(Context context, List<Transaction> mResIds) {
        this.context = context;
        this.mResIds = mResIds;
    }

    @Override
    public int getItemCount() {
        return mResIds.size();
    }

    public void setData(List<Transaction> ts)
    {
        // Clearing and refilling keeps the same list object, and a full redraw follows because
        // changes to single items are not tracked.
        mResIds.clear();
        mResIds.addAll(ts );
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        Transaction thisTransaction = mResIds.get(position);

        // Each child view is tagged with the Transaction it shows, and the tag is replaced on
        // every bind.
        holder.amountText.setTag(mResIds.get(position));
        holder.dateText.setTag(mResIds.get(position));
        holder.checkText.setTag(mResIds.get(position));
        holder.userText.setTag(mResIds.get(position));
        holder.transImage.setTag(mResIds.get(position));

        // Four channels are handled, and they differ in what goes in the amount line.
        // "normal_payment" shows the transaction amount, "pay_with_balance" shows the check total,
        // and both campaign channels show the campaign title.
        switch (thisTransaction.getTransChannel()) {
            case "normal_payment":
                holder.transImage.setImageResource(R.drawable.get_credit);
                // Example: an amount of 5 is shown as 5 followed directly by the TL string and
                // then the kazandin string, with no separators added here.
                holder.amountText.setText(thisTransaction.getTransAmount() +
                        context.getString(R.string.TL) +
                        context.getString(R.string.kazandin));

                holder.checkText.setText(context.getString(R.string.total_check) +
                        thisTransaction.getTransCheck() +
                        context.getString(R.string.TL));
                // Made visible again here because pay_with_balance rows hide the check line, and
                // this holder may have been recycled from one.
                holder.checkText.setVisibility(View.VISIBLE);

                holder.amountText.setTextColor(context.getResources().getColor(R.color.colorGreen));
                break;

            case "pay_with_balance":
                holder.transImage.setImageResource(R.drawable.pay_credit);
                holder.amountText.setText(thisTransaction.getTransCheck() +
                        context.getString(R.string.TL) +
                        context.getString(R.string.odedin));

                holder.amountText.setTextColor(context.getResources().getColor(R.color.colorRed));
                // INVISIBLE keeps the check line's space in the layout, unlike GONE.
                holder.checkText.setVisibility(View.INVISIBLE);

                break;

            case "promotion_campaign":
                holder.transImage.setImageResource(R.drawable.gift);
                holder.amountText.setTextColor(context.getResources().getColor(R.color.colorGreen));
                holder.amountText.setText(thisTransaction.getCampaignTitle() +
                        context.getString(R.string.yakaladin));
                // The campaign rows blank the check text but leave its visibility as it was.
                holder.checkText.setText("");

                break;

            case "discount_campaign":
                holder.transImage.setImageResource(R.drawable.percent);
                holder.amountText.setText(thisTransaction.getCampaignTitle() +
                        context.getString(R.string.yakaladin));
                holder.amountText.setTextColor(context.getResources().getColor(R.color.colorGreen));
                holder.checkText.setText("");
                break;
        }

        // This runs for every row after the switch, whatever the channel.
        holder.userText.setText(context.getString(R.string.gorevli) +
                thisTransaction.getTransWorkerName());

        holder.dateText.setText(DateHelper.sharedInstance().getAdvertDate(thisTransaction.getTransCreated()));

    }

    /**
     * Holds the five child views of a row, looked up once when the row is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView amountText, dateText, checkText, userText;
        ImageView transImage;

        ViewHolder(View v) {
            super(v);
            amountText = v.findViewById(R.id.amountText);
            dateText = v.findViewById(R.id.dateText);
            checkText = v.findViewById(R.id.checkText);
            userText = v.findViewById(R.id.userText);
            transImage = v.findViewById(R.id.transImage);
        }
    }
}
