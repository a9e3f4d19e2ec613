/*
 * Implements the gift bag loader by forwarding each request to AccountCache and turning its
 * SimpleCallback results into the loader's own callbacks.
 */
package com.bradalix.sdk.android.contract.impl;

import com.bradalix.sdk.android.contract.BagInfoLoader;
import com.bradalix.sdk.bean.AiftBagInfo;
import com.bradalix.sdk.bean.AiftMessageInfo;
import com.bradalix.sdk.commom.AccountCache;
import com.bradalix.sdk.framework.http.callback.SimpleCallback;

import java.util.List;

/**
 * Default {@link BagInfoLoader} implementation backed by {@link AccountCache}.
 */
public class BagInfoLoaderImpl implements BagInfoLoader {

    @Override
    public void loadBagList(final BagListCallback callback) {
        // The list from the cache goes straight to the caller, with no filtering or empty check
        // here.
        AccountCache.getGiftList(new SimpleCallback<List<AiftBagInfo>>() {

            @Override
            public void onSuccess(List<AiftBagInfo> result) {
                callback.onBagList(result);
            }

            @Override
            public void onError(int code, String msg) {
                // The numeric error code is dropped, because BagListCallback only accepts a
                // message.
                callback.onBagListError(msg);
            }
        });
    }

    /**
     * messageId is passed to the cache request unchanged.
     */
    @Override
    public void loadMessageInfo(int messageId, final MessageInfoCallback callback) {
        // The AiftMessageInfo result is forwarded unchanged. On failure only msg reaches the
        // caller, as in loadBagList.
        AccountCache.receiveGift(messageId, new SimpleCallback<AiftMessageInfo>() {

            @Override
            public void onSuccess(AiftMessageInfo result) {
                // A null result from the cache would be passed on as null.
                callback.onMessageInfo(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onMessageError(msg);
            }
        });
    }
}
