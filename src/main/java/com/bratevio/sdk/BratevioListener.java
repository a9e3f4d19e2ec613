package com.bratevio.sdk;

import com.bratevio.sdk.inner.platform.IListener;

/**
 * The callback a game registers through wdSetListener.
 */
public interface BratevioListener extends IListener {
}
