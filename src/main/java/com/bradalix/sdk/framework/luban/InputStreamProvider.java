/*
 * Lets the compressor reopen one image; each call to open must return a new stream.
 */
package com.bradalix.sdk.framework.luban;

import java.io.InputStream;

/**
 * Opens the source image anew for each read. A source that cannot be opened gives null.
 */
interface InputStreamProvider {

    InputStream open();
}
