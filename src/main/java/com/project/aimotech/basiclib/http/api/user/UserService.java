package com.project.aimotech.basiclib.http.api.user;

import com.project.aimotech.basiclib.http.dto.ResultDto;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit interface of the user calls. Paths are relative to the base URL set in UserApi.
 */
public interface UserService {

    /**
     * Takes a prebuilt form-encoded body; UserApi.uploadUserInfo defines its fields.
     */
    @POST("user/v1/uploadUserInfo")
    Observable<ResultDto<String>> uploadUserInfo(@Body RequestBody body);
}
