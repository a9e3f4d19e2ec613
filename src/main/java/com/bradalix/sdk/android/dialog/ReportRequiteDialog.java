/*
 * Lists report entries in one dialog per activity, with a close button as the only control.
 * showDialog skips null or empty lists and reuses or recreates the static instance for the current
 * activity. setReportList wraps the entries in a new ReportAdapter and shows the dialog.
 */
package com.bradalix.sdk.android.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.adapter.ReportAdapter;
import com.bradalix.sdk.android.presenter.BasePresenter;
import com.bradalix.sdk.bean.UserInfo;

import java.util.List;

/**
 * 玩家举报的弹出框
 */
public class ReportRequiteDialog extends BaseDialog2 {
    private static ReportRequiteDialog instance;

    private ListView reportListView;
    private View closeButton;

    public static void showDialog(List<UserInfo.ReportRequiteBean> list) {
        // Null or empty input returns at once, so an empty dialog is never shown.
        if (list == null || list.size() == 0) {
            return;
        }

        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (instance == null || instance.getActivity() != activity) {
            instance = new ReportRequiteDialog(activity);
        }

        // While the dialog is already showing, the new list is dropped rather than replacing the
        // visible one.
        if (!instance.isShowing()) {
            instance.setReportList(list);
        }
    }

    private void setReportList(List<UserInfo.ReportRequiteBean> list) {
        // A fresh adapter on every call, so each showing holds only the list passed in, never
        // entries from an earlier call.
        ReportAdapter adapter = new ReportAdapter(activity, list);
        reportListView.setAdapter(adapter);
        show();
    }

    public ReportRequiteDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("ltsdk_dialog_report_requite");
    }

    @Override
    public void initView(View view) {
        closeButton = view.findViewById(getIdRes("report_requite_close"));
        closeButton.setOnClickListener(this);
        reportListView = view.findViewById(getIdRes("report_requite_list"));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == closeButton.getId()) {
            dismiss();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
