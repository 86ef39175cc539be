/*
 * Converts a Retrofit response body into the requested HttpResultBase subtype with Jackson. The
 * injected ObjectReader only builds a tree to look up a "code" value; the typed parse uses a new
 * ObjectMapper with default settings. Jackson binds HttpResultBase through its getters and
 * setters, so here the matching keys are "code" and "message", not the errcode and errmsg field
 * names Gson reads.
 */
package cn.melvarex.kxys.http;

import cn.melvarex.kxys.util.LogUtil;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Jacson转换器
 */
public class MyJacksonResponseBodyConverter implements Converter<ResponseBody, HttpResultBase> {

    private final Type type;
    ObjectReader objectReader;

    public MyJacksonResponseBodyConverter(ObjectReader objectReader, Type type) {
        this.type = type;
        this.objectReader = objectReader;
    }

    @Override
    public HttpResultBase convert(ResponseBody value) throws IOException {
        String response = value.string();
        LogUtil.e(response);
        // The whole body is parsed once just for this check; findValue returns the first "code"
        // field found at any depth, not only at the top level.
        JsonNode msg = objectReader.readTree(response);

        // Both branches build the same envelope of the requested type and differ only in their log line.
        if ("0".equals(msg.findValue("code").asText())){
            try {
                LogUtil.e("jack放回正确的解析");
                HttpResultBase httpResultBase = new ObjectMapper().readValue(response, TypeFactory.defaultInstance().constructType(type));
                return httpResultBase;
            } finally {
                value.close();
            }

        }else {
            try {
                LogUtil.e("jack放回错误的解析");
                HttpResultBase httpResultBase = new ObjectMapper().readValue(response, TypeFactory.defaultInstance().constructType(type));
                return httpResultBase;
            } finally {
                value.close();
            }

        }

    }
}
