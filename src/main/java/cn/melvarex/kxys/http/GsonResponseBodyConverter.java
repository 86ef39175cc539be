/*
 * Converts a Retrofit response body into the requested HttpResultBase subtype with Gson, after
 * first reading only the envelope to see whether its code is "0". On "0" it tries the full type;
 * if that fails it retries once with an empty "data" array swapped for an empty object or the
 * reverse, then parses the original again so the failure reaches the caller. On any other code it
 * tries the full type and falls back to the bare envelope, so an error still yields a code and
 * message. Every body is logged in full.
 */
package cn.melvarex.kxys.http;

import android.text.TextUtils;

import cn.melvarex.kxys.util.LogUtil;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Gson转换器
 */
public class GsonResponseBodyConverter implements Converter<ResponseBody, HttpResultBase> {

    private final Gson gson;
    private final Type type;

    public GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public HttpResultBase convert(ResponseBody value) throws IOException {
        String response = value.string();
        LogUtil.e(response);
        // Gson fills the envelope's fields directly, so the code comes from the "errcode" key.
        HttpResultBase httpResultBase = gson.fromJson(response, HttpResultBase.class);
        //请求成功的解析方法
        if (TextUtils.equals("0", httpResultBase.getCode())) {
            try {
                return gson.fromJson(response, type);
            } catch (Exception e) {
                e.printStackTrace();
                // Example: {"errcode":"0","data":[]} for a type whose data is an object becomes
                // {"errcode":"0","data":{}}. replace changes every matching occurrence, not only
                // the top-level key, and only the two spacings shown are recognised.
                if (response.indexOf("\"data\":[]") != -1 || response.indexOf("\"data\": []") != -1) {
                    String tr = response.replace("\"data\":[]", "\"data\":{}").replace("\"data\": []", "\"data\": {}");
                    try {
                        return gson.fromJson(tr, type);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else if (response.indexOf("\"data\":{}") != -1 || response.indexOf("\"data\": {}") != -1) {
                    String tr = response.replace("\"data\":{}", "\"data\":[]").replace("\"data\": {}", "\"data\": []");
                    try {
                        return gson.fromJson(tr, type);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                // Reached when no rewrite applied or the retry also failed; this parse throws
                // again and the exception leaves convert.
                return gson.fromJson(response, type);
            }
        }
        //请求错误的解析
        else {
            LogUtil.e("放回错误的解析=" + response);

            try {
                return gson.fromJson(response, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The envelope parsed above, used when the body doesn't fit the requested type.
            return httpResultBase;
        }

    }
}
