/*
 * Declares the server endpoints as a Retrofit interface: each method maps to a path relative to
 * the base URL RetrofitKit was given, and returns an RxJava Observable of the server's ResultDto
 * wrapper around the decoded payload. GET calls pass their arguments as query parameters, most of
 * them with the printer serial sn. POST calls either take a body already built by ResourceApi or,
 * for template download and delete, put their arguments in the query string.
 */
package com.project.aimotech.basiclib.http.api.resource;

import com.project.aimotech.basiclib.http.api.resource.dto.App;
import com.project.aimotech.basiclib.http.api.resource.dto.HotPropertyValue;
import com.project.aimotech.basiclib.http.api.resource.dto.Icon;
import com.project.aimotech.basiclib.http.api.resource.dto.IconSort;
import com.project.aimotech.basiclib.http.api.resource.dto.Industry;
import com.project.aimotech.basiclib.http.api.resource.dto.SearchProperty;
import com.project.aimotech.basiclib.http.api.resource.dto.Templet;
import com.project.aimotech.basiclib.http.api.resource.dto.TempletSort;
import com.project.aimotech.basiclib.http.api.resource.dto.TypefaceSort;
import com.project.aimotech.basiclib.http.dto.ResultDto;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ResourceService {

    @GET("material/v1/queryAllFacialGroup")
    Observable<ResultDto<List<IconSort>>> getIconSortList(@Query("sn") String sn);

    @GET("material/v1/queryFacialByGroupId")
    Observable<ResultDto<List<Icon>>> getIconList(@Query("sn") String sn, @Query("materialGroupId") long materialGroupId);

    @GET("material/v1/queryAllTemplateGroup")
    Observable<ResultDto<List<TempletSort>>> getTempletList(@Query("sn") String sn);

    @GET("material/v1/queryTemplateByGroupId")
    Observable<ResultDto<List<Templet>>> getTemplateByGroupId(@Query("sn") String sn, @Query("materialGroupId") long materialGroupId);

    @GET("material/v1/listTypefaceWithGroup")
    Observable<ResultDto<List<TypefaceSort>>> getListTypefaceWithGroup(@Query("sn") String sn);
    /**
     * The body is the urlencoded form from ResourceApi.getRequestBody, holding sn and
     * materialGroupIdListStr.
     */
    @POST("material/v1/saveUserIndustry")
    Observable<ResultDto<String>> saveUserIndustry(@Body RequestBody requestBody);
    /**
     * Takes the whole multipart form, with its file parts, as the request body.
     */
    @POST("material/v1/uploadIndustryCollectionFile")
    Observable<ResultDto<String>> uploadIndustryCollectionFile(@Body MultipartBody uploadFiles);
    @POST("material/v1/saveIndustryInfo")
    Observable<ResultDto<String>> saveIndustryInfo(@Body RequestBody body);

    @GET("material/v1/queryUserIndustry")
    Observable<ResultDto<List<Industry>>> queryUserIndustry( @Query("sn") String sn);
    @GET("material/v1/listIndustry")
    Observable<ResultDto<List<Industry>>> getListIndustry( @Query("sn") String sn);
    /**
     * Template groups are decoded into the Industry type, matching the other industry lists.
     */
    @GET("material/v1/listTemplateGroupByUser")
    Observable<ResultDto<List<Industry>>> getlistTemplateGroupByUser( @Query("sn") String sn);
    /**
     * The Java names differ from the wire names: size goes out as pageSize and top as pageNum.
     */
    @GET("material/v1/listHotPropertyValue")
    Observable<ResultDto<List<HotPropertyValue>>> listHotPropertyValue(@Query("sn") String sn, @Query("pageSize")  int size, @Query("pageNum") int top);

    @GET("material/v1/matchSearchKeyWord")
    Observable<ResultDto<Map<String, String[]>>> matchSearchKeyWord(@Query("sn") String sn, @Query("keyWord") String keyWord);

    /**
     * The body carries sn, keyword, pageNum, pageSize and, when values are chosen, valueIdsStr.
     */
    @POST("material/v1/search")
    Observable<ResultDto<List<Templet>>> search(@Body RequestBody body);

    @GET("material/v1/listSearchProperty")
    Observable<ResultDto<List<SearchProperty>>> listSearchProperty(@Query("sn") String sn);

    /**
     * A POST with no body; both arguments travel as query parameters, and materialId is already a
     * string.
     */
    @POST("material/v1/downloadTemplate")
    Observable<ResultDto<String>> downloadTemplate(@Query("sn") String sn, @Query("materialId") String materialId);

    @POST("material/v1/deleteDownloadTemplate")
    Observable<ResultDto<String>> deleteDownloadTemplate(@Query("sn") String sn, @Query("materialId") String materialId);

    /**
     * Sends the template id under the query name "id" and nothing else.
     */
    @GET("material/v1/template/click")
    Observable<ResultDto<String>> templateClick(@Query("id") String materialId);
    @GET("user/v1/appInfo")
    Observable<ResultDto<App>> getAppInfo();
}
