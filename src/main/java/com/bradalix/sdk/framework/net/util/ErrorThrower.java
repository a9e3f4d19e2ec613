/*
 * Formats a message with String.format and always throws it as an IllegalArgumentException, so a
 * call never returns normally.
 */
package com.bradalix.sdk.framework.net.util;

/**
 * @description: 自定义异常工具类
 */
public class ErrorThrower {

    public static void throwFormatted(String format, Object... obj) {
        throw new IllegalArgumentException(String.format(format, obj));
    }
}
