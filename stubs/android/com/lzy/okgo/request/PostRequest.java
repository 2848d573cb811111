// Stand-in for com.lzy.okgo.request.PostRequest (OkGo 3.x), which Maven Central does not serve:
// a POST whose parameters go in an application/x-www-form-urlencoded body, or in a multipart/form-data
// body when a File parameter was given (uploads).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private final LinkedHashMap<String, File> files = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    /** A file part; its presence makes the body multipart/form-data. */
    public PostRequest<T> params(String key, File file) {
        if (key != null && file != null) {
            files.put(key, file);
        }
        return this;
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                form.add(p.getKey(), p.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.entrySet()) {
                multipart.addFormDataPart(p.getKey(), p.getValue());
            }
            for (Map.Entry<String, File> f : files.entrySet()) {
                String type = URLConnection.guessContentTypeFromName(f.getValue().getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                multipart.addFormDataPart(f.getKey(), f.getValue().getName(), RequestBody.create(mediaType, f.getValue()));
            }
            body = multipart.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body);
    }
}
