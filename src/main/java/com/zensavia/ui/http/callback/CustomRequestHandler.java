/*
 * Converts an OkHttp Response into the object type the caller asked for. requestSucceed first
 * records the server time from the Date header. Then it either returns the Response unchanged,
 * decodes a Bitmap from the body stream, or reads the body once as text, logs it and turns it into
 * a String, JSONObject, JSONArray or Gson-parsed object. requestFail only logs the exception and
 * returns it.
 */
package com.zensavia.ui.http.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zensavia.sdk.utils.GsonUtils;
import com.zensavia.ui.helper.SpHelper;
import com.prirarex.request.listener.RequestHandlerListener;
import com.prirarex.request.utils.HttpPrintUtils;

import java.lang.reflect.Type;
import java.util.Date;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CustomRequestHandler implements RequestHandlerListener {

    /**
     * 返回结果处理工作
     *
     * @param context  上下文
     * @param response 响应
     * @param type     类型
     * @return object
     */
    @Override
    public Object requestSucceed(Context context, Response response, Type type) {
        //获取服务器时间
        getResponseDateTime(response);

        Object result = response;
        ResponseBody body = response.body();

        // Returning the Response itself leaves its body unread for the caller.
        if (Response.class.equals(type)) {

        } else if (Bitmap.class.equals(type)) {
            //返回Bitmap
            result = BitmapFactory.decodeStream(body.byteStream());
        } else {
            //返回的结果
            String resultStr = null;
            try {
                // An OkHttp body can be read only once, so the text is kept in resultStr and
                // reused for both logging and parsing.
                resultStr = body.string();
            } catch (Exception e) {
                // 读取失败交给请求失败的回调，不当作成功的空结果
                throw new RuntimeException(e);
            }
            //打印请求结果
            printResult(response, resultStr);
            // Cleared so that a body the Gson branch cannot parse returns null rather than the
            // Response.
            result = null;
            if (String.class.equals(type)) {
                result = resultStr;
            } else if (JSONObject.class.equals(type)) {
                try {
                    // JSON syntax errors are rethrown here, unlike Gson failures below, which are
                    // only logged.
                    result = new JSONObject(resultStr);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else if (JSONArray.class.equals(type)) {
                try {
                    result = new JSONArray(resultStr);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else {//通用模板接口
                try {
                    //解析框架
                    result = GsonUtils.getGson().fromJson(resultStr, type);
                } catch (Exception e) {
                    HttpPrintUtils.printStackTrace(e);
                }
            }
        }
        return result;
    }

    /**
     * 获取返回时间
     *
     * @param response
     */
    private void getResponseDateTime(Response response) {
        try {
            // A missing or unparseable header throws inside the try, so putLong is skipped and the
            // exception is only logged.
            String dateTime = response.header("Date");
            Date date = new Date(dateTime);
            long serverTime = date.getTime();
            // Stored as epoch milliseconds under CURRENT_SERVER_TIME.
            SpHelper.putLong("CURRENT_SERVER_TIME", serverTime);
            HttpPrintUtils.i("当前请求服务器时间：" + serverTime);
        } catch (Exception e) {
            HttpPrintUtils.printStackTrace(e);
        }
    }

    /**
     * 打印结果
     *
     * @param response
     * @param result
     */
    private void printResult(Response response, Object result) {
        // Logs the URL, request tag, HTTP status and body text as one block.
        StringBuilder sb = new StringBuilder();
        sb.append(" \n")
                .append("---------------请求结果start---------------\n")
                .append("Url：").append(response.request().url()).append("\n")
                .append("Tag：").append(response.request().tag()).append("\n")
                .append("ResponseCode：").append(response.code()).append("\n")
                .append("ResponseResult：").append(result).append("\n")
                .append("---------------请求结果end---------------").append("\n");

        HttpPrintUtils.i(sb.toString());

    }

    /**
     * 请求失败的回调
     *
     * @param context 上下文
     * @param e       异常
     * @return
     */
    @Override
    public Exception requestFail(Context context, Exception e) {
        //打印异常
        HttpPrintUtils.printStackTrace(e);
        // Passes the exception through unchanged; logging is the only thing added here.
        return e;
    }

}
