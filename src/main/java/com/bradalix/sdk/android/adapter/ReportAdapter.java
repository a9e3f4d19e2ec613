/*
 * Lists report outcomes. Each row builds one sentence from a report's time, reported role and
 * type, colours those three values, and also shows the type and role in their own text views. It
 * follows the BaseListAdapter flow of layout, holder and bind.
 */
package com.bradalix.sdk.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bradalix.sdk.bean.UserInfo;

import java.util.List;

public class ReportAdapter extends BaseListAdapter<UserInfo.ReportRequiteBean, BaseListAdapter.ViewHolder> {
    public ReportAdapter(Context context, List<UserInfo.ReportRequiteBean> items) {
        super(context,items);

    }

    @Override
    public int getLayoutRes() {
        return getLayoutIdByName("ltsdk_item_report_requite");
    }

    public void bindReport(UserInfo.ReportRequiteBean requiteBean, ReportViewHolder holder) {
        // The sentence says that at the given time the user reported the player for the given
        // behaviour, and that after review the player was penalised.
        SpannableStringBuilder builder = new SpannableStringBuilder("您于 ");
        builder.append(requiteBean.getUpdate_at());
        // Each value is coloured right after it is appended, with the span running from the
        // builder's length minus the value's length to the end. With the three-character prefix
        // "您于 " and a five-character time, the span covers positions 3 to 8.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4b7eff")), builder.length() - requiteBean.getUpdate_at().length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" 提交了对玩家 ");
        // getUpdate_at, getRepot_role and getType have to return non-null strings, because their
        // lengths are read to place the spans.
        builder.append(requiteBean.getRepot_role());
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4b7eff")), builder.length() - requiteBean.getRepot_role().length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" 的 ");
        builder.append(requiteBean.getType());
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4b7eff")), builder.length() - requiteBean.getType().length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The sentence always ends with the fixed word "处罚", whatever the report contains.
        builder.append(" 行为举报，经过系统审核，该玩家已被");
        builder.append("处罚");
        holder.text.setText(builder);

        // Type and role are also set on their own views, without colour spans.
        holder.type.setText(requiteBean.getType());
        holder.role.setText(requiteBean.getRepot_role());
    }

    @Override
    public void bindViewHolder(UserInfo.ReportRequiteBean reportRequiteBean, BaseListAdapter.ViewHolder viewHolder) {
        bindReport(reportRequiteBean, (ReportViewHolder) viewHolder);
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return createReportHolder(view);
    }

    public ReportViewHolder createReportHolder(View view) {
        return new ReportViewHolder(view);
    }

    class ReportViewHolder extends ViewHolder {
        private TextView text;
        private TextView type;
        private TextView role;

        /**
         * Views are found by resource name, so the row layout has to define these three ids.
         */
        public ReportViewHolder(View view) {
            text = view.findViewById(getResourceIdByName("report_requite_text"));
            type = view.findViewById(getResourceIdByName("report_requite_type"));
            role = view.findViewById(getResourceIdByName("report_requite_repot_role"));
        }
    }
}
