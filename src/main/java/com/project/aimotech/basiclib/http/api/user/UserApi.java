package com.project.aimotech.basiclib.http.api.user;

import com.project.aimotech.basiclib.http.RetrofitKit;
import com.project.aimotech.basiclib.http.ServerRepository;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.printer.PrinterInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Wraps UserService. Each method builds the request, and RetrofitKit.subscribe delivers the
 * result to the callback.
 */
public class UserApi {
    /**
     * Same base as ResourceApi; it must keep its trailing slash.
     */
    private UserService mService = RetrofitKit.getService(ServerRepository.HOST, UserService.class);

    /**
     * Posts the current printer state from PrinterInfo as a form: sn, name, nickName, mac,
     * fwVersion, deviceType and isConnect ("true"/"false"). Missing values go out as "null".
     */
    public void uploadUserInfo(ApiCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sn", PrinterInfo.getSn());
        params.put("name", PrinterInfo.getName());
        params.put("nickName", PrinterInfo.getNickName());
        params.put("mac", PrinterInfo.getMac());
        params.put("fwVersion", PrinterInfo.getFwVersion());
        params.put("deviceType", PrinterInfo.getDeviceType());
        params.put("isConnect", PrinterInfo.isConnect() + "");
        RetrofitKit.subscribe(mService.uploadUserInfo(getRequestBody(params)), callback);
    }

    /**
     * application/x-www-form-urlencoded body, built as ResourceApi.getRequestBody does: values
     * percent-encoded in UTF-8 (space becomes '+'), keys as they are.
     */
    private RequestBody getRequestBody(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String val;
            try {
                val = URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                val = entry.getValue();
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(val);
        }
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), sb.toString());
    }
}
