/*
 * View contract that receives one message record and a list of bag records to display.
 */
package com.bradalix.sdk.android.view;

import com.bradalix.sdk.bean.AiftBagInfo;
import com.bradalix.sdk.bean.AiftMessageInfo;

import java.util.List;

public interface BagView extends DialogView {

    void showMessage(AiftMessageInfo data);

    void showBags(List<AiftBagInfo> data);
}
