/*
 * Holds one shared path: a file in the JVM temporary directory, built once when the class loads.
 */
package com.bratevio.sdk.inner.utils;

import java.io.File;

public class Constants {

    /**
     * Scratch file of the registration form, deleted when a registration fails.
     */
    public static String TEMP_FILE_PATH = System.getProperty("java.io.tmpdir") + File.separator + "bratevio_sdk_register.tmp";
}
