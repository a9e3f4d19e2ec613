/*
 * Loads bag and message data for the attached view through BagInfoLoader. loadBags fetches the
 * whole list and passes it to showBags. loadMessage fetches one message by its id and passes it to
 * showMessage. A failure from either load shows only its error text as a toast, and the view must
 * still be attached when the loader calls back.
 */
package com.bradalix.sdk.android.presenter;

import com.bradalix.sdk.android.contract.BagInfoLoader;
import com.bradalix.sdk.android.contract.impl.BagInfoLoaderImpl;
import com.bradalix.sdk.android.view.BagView;
import com.bradalix.sdk.bean.AiftBagInfo;
import com.bradalix.sdk.bean.AiftMessageInfo;

import java.util.List;

public class MessagePresenter<T extends BagView> extends BasePresenter<T>{
    private BagInfoLoader bagInfoLoader=new BagInfoLoaderImpl();

    public void loadBags(){
        bagInfoLoader.loadBagList(new BagInfoLoader.BagListCallback() {
            @Override
            public void onBagList(List<AiftBagInfo> bagInfos) {
                getView().showBags(bagInfos);
            }

            @Override
            public void onBagListError(String errorMsg) {
                getView().showToast(errorMsg);
            }
        });
    }

    public void loadMessage(int id){
        bagInfoLoader.loadMessageInfo(id, new BagInfoLoader.MessageInfoCallback() {
            @Override
            public void onMessageInfo(AiftMessageInfo aiftMessageInfo) {
                getView().showMessage(aiftMessageInfo);
            }

            @Override
            public void onMessageError(String errorMsg) {
                getView().showToast(errorMsg);
            }
        });
    }
}
