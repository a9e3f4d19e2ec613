/*
 * Receives the two outcomes of one compression; LuBanUtils calls exactly one of them for each
 * request.
 */
package com.bradalix.sdk.framework.luban;

import java.io.File;

/**
 * 压缩结果回调, on the main thread.
 */
public interface OnListener {

    void onSuccess(File file);

    void onError();
}
