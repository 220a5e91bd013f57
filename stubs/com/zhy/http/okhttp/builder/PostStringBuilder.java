/*
 * A small replacement for OkHttpUtils' PostStringBuilder, written for this project; not the vendor's library.
 * Builds a POST whose body is the given string with the given media type.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {
    private String mUrl;
    private String mContent = "";
    private MediaType mMediaType;

    public PostStringBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public PostStringBuilder content(String content) {
        mContent = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        mMediaType = mediaType;
        return this;
    }

    public RequestCall build() {
        RequestBody body = RequestBody.create(mMediaType, mContent);
        return new RequestCall(new Request.Builder().url(mUrl).post(body).build());
    }
}
