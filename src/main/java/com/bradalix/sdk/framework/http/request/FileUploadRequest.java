/*
 * Posts a file's bytes as the whole request body with the given media type, which defaults to
 * application/octet-stream. The params are accepted and stored, but buildRequestBody does not send
 * them.
 */
package com.bradalix.sdk.framework.http.request;

import com.bradalix.sdk.framework.net.util.ErrorThrower;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 文件上传请求: the file is the post body.
 */
public class FileUploadRequest extends BaseRequest {

    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private File file;
    private MediaType mediaType;

    public FileUploadRequest(String url, Object tag, Map<String, Object> params, Map<String, Object> headers,
                             File file, MediaType mediaType, int timeout) {
        super(url, tag, params, headers, timeout);
        this.file = file;
        // A null media type falls back to the stream type, so the body always has a content type.
        this.mediaType = mediaType == null ? MEDIA_TYPE_STREAM : mediaType;
        if (file == null) {
            ErrorThrower.throwFormatted("the file can not be null !");
        }
    }

    @Override
    protected RequestBody buildRequestBody() {
        // The file is read when the body is written, not here, so it must still exist when the
        // call runs.
        return RequestBody.create(mediaType, file);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
