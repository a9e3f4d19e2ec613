/*
 * Callback a list adapter uses to report which item the user tapped.
 */
package com.bradalix.sdk.android.adapter;

public interface ItemListener<T> {
    void onItemSelected(T item);
}
