/*
 * Shows the saved accounts as a drop-down list under the account field, through one shared helper
 * instance. The arrow image turns up while the popup is open and back down when it is dismissed.
 * Choosing an entry copies its account and password into the two fields and closes the list.
 * Removing an entry passes it to PreferenceUtil.updateAccountPwd and refreshes the login view.
 * When the adapter reports onCountLow, the arrow is hidden and the list is closed.
 */
package com.bradalix.sdk.android.window;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bradalix.sdk.android.adapter.AccountAdapter;
import com.bradalix.sdk.android.view.LoginView;
import com.bradalix.sdk.bean.AccountPwdInfo;
import com.bradalix.sdk.util.PreferenceUtil;
import com.bradalix.sdk.util.ResourceUtil;

import java.util.List;

public class LoginHelper {
    private static LoginHelper instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized LoginHelper getInstance() {
        if (instance == null)
            instance = new LoginHelper();
        return instance;
    }

    public void showAccountList(final Context context, final EditText etAccount, final EditText etPwd, final ImageView imageView, List<AccountPwdInfo> accountPwdInfos, final LoginView loginView) {
        View contentView = View.inflate(context, ResourceUtil.getLayoutId(context, "ltsdk_window_account_list"), null);
        ListView listView = contentView.findViewById(ResourceUtil.getId(context, "account_list"));
        final AccountAdapter adapter = new AccountAdapter(context, accountPwdInfos);
        listView.setAdapter(adapter);
        final PopupWindow popupWindow = new PopupWindow(etAccount);
        // 设置宽和高
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击外部可取消显示
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Focusable, so the popup takes the back key and closes on it instead of passing it to the
        // login view.
        popupWindow.setFocusable(true);
        // 设置PopWindow的View
        popupWindow.setContentView(contentView);
        // 显示
        popupWindow.showAsDropDown(etAccount, 0, 0);
        // The arrow turns up only after the popup is on screen; the dismiss listener below turns
        // it down again for every way the popup closes.
        imageView.setImageResource(ResourceUtil.getDrawableId(context, "ltsdk_game_arrow_up"));
        //监听关闭事件，更改 ui
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imageView.setImageResource(ResourceUtil.getDrawableId(context, "ltsdk_game_arrow_down"));
            }
        });
        adapter.setAccountActionListener(new AccountAdapter.AccountActionListener() {
            @Override
            public void onAccountSelected(AccountPwdInfo info) {
                etAccount.setText(info.getAccount());
                etPwd.setText(info.getPassword());
                // Dismissing here also runs the dismiss listener, so the arrow turns down again.
                popupWindow.dismiss();
            }

            @Override
            public void onAccountRemoved(AccountPwdInfo info) {
                PreferenceUtil.getInstance().updateAccountPwd(info);
                loginView.refreshView();
            }

            @Override
            public void onCountLow() {
                imageView.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });
    }
}
