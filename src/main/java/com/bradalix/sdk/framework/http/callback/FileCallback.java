/*
 * The base for download callbacks. saveFile streams the response body to the directory and file
 * name fixed at construction, and subclasses supply onError and onResponse.
 */
package com.bradalix.sdk.framework.http.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of a download: the body is written to destFileDir/destFileName, then onResponse gets
 * that file on the main thread.
 */
public abstract class FileCallback {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /**
     * Runs on the request's worker thread.
     */
    public File saveFile(Response response) throws IOException {
        File dir = new File(destFileDir);
        // Missing parent directories are created. An existing file with the same name is
        // overwritten, because FileOutputStream truncates it.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // Copies in 2 KB chunks, so memory use stays the same whatever the file size.
            byte[] buf = new byte[2048];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } finally {
            // Both streams are closed even when reading or writing throws, and the IOException
            // still reaches the caller.
            fos.close();
            is.close();
        }
        return file;
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(File response, int id);
}
