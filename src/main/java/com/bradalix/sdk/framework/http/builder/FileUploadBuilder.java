/*
 * Collects a file and its media type for an upload. build passes them with the shared fields to
 * FileUploadRequest and returns its RequestCall.
 */
package com.bradalix.sdk.framework.http.builder;

import okhttp3.MediaType;
import com.bradalix.sdk.framework.http.request.FileUploadRequest;
import com.bradalix.sdk.framework.http.request.RequestCall;

import java.io.File;

/**
 * 文件上传Builder
 */
public class FileUploadBuilder extends BaseRequestBuilder<FileUploadBuilder> {
    private File file;
    private MediaType mediaType;


    /**
     * Returns the base type, not FileUploadBuilder, so a chain going on after this call reaches
     * only BaseRequestBuilder methods.
     */
    public BaseRequestBuilder setFile(File file) {
        this.file = file;
        return this;
    }


    public BaseRequestBuilder setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }


    @Override
    public RequestCall build() {
        return new FileUploadRequest(url, tag, params, headers, file, mediaType, timeout).build();
    }
}
