/*
 * OkHttp interceptor that adds fixed client-identification headers to every outgoing request and
 * then passes it down the chain unchanged. header() replaces any value the request already had
 * under the same name instead of adding a duplicate.
 */
package com.project.aimotech.basiclib.http.interceptor;

import com.project.aimotech.basiclib.util.DeviceUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UniRequestInterceptor implements Interceptor {
    public static final String UA = "ua";
    public static final String OS = "device";
    public static final String UI = "systemType";
    public static final String VERSION_CODE = "versionCode";
    public static final String VERSION_NAME = "versionName";
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder()
                .header(OS, "android")
                .header(UA, DeviceUtil.UA)
                .header(UI, DeviceUtil.getSystemType())
                .header(VERSION_CODE, String.valueOf("1.0.1"))
                .header(VERSION_NAME, "LabelMaster");
        Request request = requestBuilder.build();
        Response response = chain.proceed(request);
        return response;
    }
}
