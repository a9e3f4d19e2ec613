package com.bradalix.permission;

/**
 * Stand-in for AndPermission's result action (see AndPermission).
 */
public interface Action<T> {

    void onAction(T data);
}
