/*
 * Lists payment channels, one row per channel with an icon loaded by Glide, a name and an optional
 * remaining balance. Tapping a row passes its channel to the ItemListener set through
 * setItemListener.
 */
package com.bradalix.sdk.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradalix.sdk.bean.PayConfig;

import java.util.List;

public class PayChannelAdapter extends BaseListAdapter<PayConfig.ListBean, BaseListAdapter.ViewHolder> {


    public PayChannelAdapter(Context context, List<PayConfig.ListBean> payChannels) {
        super(context, payChannels);
    }

    @Override
    public int getLayoutRes() {
        return getLayoutIdByName("ltsdk_item_select_pay");
    }

    public void bindPayChannel(final PayConfig.ListBean payChannel, PayViewHolder holder) {
        // Because rows are recycled, every bind starts a new image load into the same ImageView.
        // dontAnimate shows the image without an animation.
        Glide.with(context).load(payChannel.getImage()).dontAnimate().into(holder.icon);
        holder.name.setText(payChannel.getName());

        // The balance is shown only for a channel with no default flag whose count is set and
        // above zero. A count of 50 reads "(剩余:¥50)"; a default channel, or a count of 0 or null,
        // hides the line.
        if(payChannel.getIs_default() != null || payChannel.getCount() == null || payChannel.getCount() <= 0 ) {
            holder.currency.setVisibility(View.GONE);
        } else {
            holder.currency.setVisibility(View.VISIBLE);
            String text = "("+"剩余:¥"+payChannel.getCount()+")";
            holder.currency.setText(text);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is the inherited ItemListener; without one the tap does nothing.
                if (listener != null) {
                    listener.onItemSelected(payChannel);
                }
            }
        });
    }

    @Override
    public void bindViewHolder(PayConfig.ListBean payChannel, ViewHolder viewHolder) {
        bindPayChannel(payChannel, (PayViewHolder) viewHolder);
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return createPayHolder(view);
    }

    public PayViewHolder createPayHolder(View view) {
        return new PayViewHolder(view);
    }

    class PayViewHolder extends ViewHolder {
        private View layout;
        private ImageView icon;
        private TextView name;
        private TextView currency;


        /**
         * Views are found by resource name, so the row layout has to define these four ids.
         */
        public PayViewHolder(View view) {
            layout = view.findViewById(getResourceIdByName("ylhd_select_pay_item_layout"));
            icon = view.findViewById(getResourceIdByName("ylhd_select_pay_item_image"));
            name = view.findViewById(getResourceIdByName("ylhd_select_pay_item_name"));
            currency = view.findViewById(getResourceIdByName("ylhd_select_pay_item_currency"));

        }
    }
}
