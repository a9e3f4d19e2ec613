/*
 * Lists saved accounts, one row per account with its name and a clear button. Taps are reported
 * through an AccountActionListener: selecting a row, removing an account, and a low-count signal.
 * Removal also deletes the entry from the adapter's list and redraws the rows.
 */
package com.bradalix.sdk.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bradalix.sdk.bean.AccountPwdInfo;

import java.util.List;

public class AccountAdapter extends BaseListAdapter<AccountPwdInfo, BaseListAdapter.ViewHolder> {

    public AccountAdapter(Context context, List<AccountPwdInfo> accounts) {
        super(context,accounts);
    }


    @Override
    public int getLayoutRes() {
        return getLayoutIdByName("ltsdk_window_account_list_item");
    }

    public void bindAccount(final AccountPwdInfo accountInfo, AccountViewHolder holder) {
        holder.account.setText(accountInfo.getAccount());

        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountListener != null) {
                    accountListener.onAccountRemoved(accountInfo);
                    // The size is checked before the entry is removed, so the count still includes
                    // it. Removing from a list of 2 triggers onCountLow; removing from a list of 3
                    // does not.
                    if(getItems().size() < 3) {
                        accountListener.onCountLow();
                    }
                }
                // Removal happens even without a listener. It changes the very list passed to the
                // constructor, because getItems returns that reference.
                getItems().remove(accountInfo);
                notifyDataSetChanged();
            }
        });
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountListener != null) {
                    accountListener.onAccountSelected(accountInfo);
                }
            }
        });

    }

    @Override
    public void bindViewHolder(AccountPwdInfo account, ViewHolder viewHolder) {
        bindAccount(account, (AccountViewHolder) viewHolder);
    }


    @Override
    public ViewHolder createViewHolder(View view) {
        return createAccountHolder(view);
    }

    public AccountViewHolder createAccountHolder(View view) {
        return new AccountViewHolder(view);
    }

    /**
     * Used instead of the inherited ItemListener. With none set, tapping a row does nothing and
     * the clear button only removes the row.
     */
    private AccountActionListener accountListener;
    public void setAccountActionListener(AccountActionListener listener) {
        this.accountListener = listener;
    }

    class AccountViewHolder extends ViewHolder {
        private View layout;
        private TextView account;
        private View clearButton;

        /**
         * Views are found by resource name at run time, so the row layout has to contain these
         * three ids for binding to work.
         */
        public AccountViewHolder(View view) {
            layout = view.findViewById(getResourceIdByName("account_item_layout"));
            account = view.findViewById(getResourceIdByName("account_item_account"));
            clearButton = view.findViewById(getResourceIdByName("account_item_clean"));
        }
    }

    public interface AccountActionListener{
        void onAccountSelected(AccountPwdInfo item);
        void onAccountRemoved(AccountPwdInfo item);
        void onCountLow();
    }
}
