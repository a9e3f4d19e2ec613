/*
 * Stores one key and value with an enabled flag that is fixed at construction and defaults to
 * true.
 */
package com.bratevio.sdk.inner.base;

/**
 * 键值对
 */
public class ParamPair {
    private String key;
    private String value;
    /**
     * No setter exists, so only the three-argument constructor can make this false.
     */
    private boolean enabled = true;

    public ParamPair() {
        key = "";
        value = "";
    }

    public ParamPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public ParamPair(String key, String value, boolean enabled) {
        this(key, value);
        this.enabled = enabled;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        // A null key is ignored and the previous key is kept. The constructors have no such check
        // and will store null.
        if (key == null) {
            return;
        }
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        if (value == null) {
            return;
        }
        this.value = value;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
