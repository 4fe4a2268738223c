/*
 * Converts a Retrofit response body into T in two passes over the same text. The first pass parses
 * it with org.json only to read the integer "code". Any value other than 0 becomes an ApiException
 * carrying the body's "message". When code is 0, the text is decoded again through the Gson
 * adapter. The adapter must consume the whole document. The finally block closes the body on every
 * path.
 */
package com.drametor.gamesdk.common.net;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.drametor.gamesdk.common.net.exception.ApiException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class CustomGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    public CustomGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // string() drains the body stream, so the Gson pass below reads from this buffered
            // string, not from the stream.
            String jsonStr = value.string();//返回的Json字符串
            // Stays -1 when the text is not a JSON object, so the ApiException raised in the catch
            // carries -1.
            int code = -1;
            // For example, "{}" has two characters and goes straight to ApiException(-1, ...).
            if (jsonStr != null && jsonStr.length() >= 5) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    //json中的code
                    code = jsonObject.optInt("code", -1);
                    //判断code是否成功了
                    if (code != 0) {//如果不成功,将json里的message取出，并抛出自定义异常
                        // optString yields an empty string when "message" is absent, so the
                        // exception message is empty rather than null.
                        String message = jsonObject.optString("message");
                        value.close();
                        throw new ApiException(code, message);
                    } else {
                        MediaType mediaType = value.contentType();
                        // Falls back to UTF-8 when there is no content type or it names no
                        // charset.
                        Charset charset = mediaType != null ? mediaType.charset(Util.UTF_8) : Util.UTF_8;
                        // The bytes are encoded with the response charset the reader decodes
                        // with, so non-ASCII text comes back unchanged.
                        ByteArrayInputStream bais = new ByteArrayInputStream(jsonStr.getBytes(charset));
                        InputStreamReader isr = new InputStreamReader(bais, charset);
                        JsonReader jsonReader = gson.newJsonReader(isr);
                        T result = adapter.read(jsonReader);
                        // Extra tokens after the first value, such as "{...}{...}", are rejected
                        // instead of being silently dropped.
                        if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                            throw new JsonIOException("JSON document was not fully consumed.");
                        }
                        return result;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // For example, a five-character body "Error" passes the length check, fails
                    // parsing here, and is reported with code -1.
                    throw new ApiException(code, e.getMessage());
                }
            } else {
                throw new ApiException(-1, "返回的json为空或json长度小于5");
            }
        } finally {
            value.close();
        }
    }
}
