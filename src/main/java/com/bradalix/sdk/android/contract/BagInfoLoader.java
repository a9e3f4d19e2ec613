/*
 * Declares two loads, a list of gift bags and one gift message by numeric id, each answering
 * through its own callback with the result or with an error message only.
 */
package com.bradalix.sdk.android.contract;

import com.bradalix.sdk.bean.AiftBagInfo;
import com.bradalix.sdk.bean.AiftMessageInfo;

import java.util.List;

/**
 * Loader contract for gift bag lists and gift message details.
 */
public interface BagInfoLoader {

    void loadBagList(BagListCallback callback);

    void loadMessageInfo(int messageId, MessageInfoCallback callback);

    interface BagListCallback {
        void onBagList(List<AiftBagInfo> bagInfo);

        void onBagListError(String msg);
    }

    interface MessageInfoCallback {
        void onMessageInfo(AiftMessageInfo messageInfo);

        void onMessageError(String msg);
    }
}
