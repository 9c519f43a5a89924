// Stand-in for OkGo's PostRequest: a string body, or form fields (multipart when files are present or asked for).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private String string;
    private MediaType mediaType;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, List<File>> files = new LinkedHashMap<>();
    private boolean multipart;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upString(String string, MediaType mediaType) {
        this.string = string;
        this.mediaType = mediaType;
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        files.put(key, new ArrayList<>(Collections.singletonList(file)));
        return this;
    }

    public PostRequest<T> addFileParams(String key, List<File> list) {
        if (!files.containsKey(key)) files.put(key, new ArrayList<File>());
        files.get(key).addAll(list);
        return this;
    }

    public PostRequest<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        if (string != null) return RequestBody.create(mediaType, string);
        // Multipart asked for with no fields and no files still gives an empty form here, while
        // OkGo builds a multipart body in that case, which okhttp refuses for having no parts.
        if (files.isEmpty() && (!multipart || params.isEmpty())) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
            return form.build();
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) body.addFormDataPart(e.getKey(), e.getValue());
        for (Map.Entry<String, List<File>> e : files.entrySet()) {
            for (File file : e.getValue()) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                RequestBody part = RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file);
                body.addFormDataPart(e.getKey(), file.getName(), part);
            }
        }
        return body.build();
    }
}
