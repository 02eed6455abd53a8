/*
 * Gives the app typed calls for the material server's icons, fonts, industries, templates and
 * search. Each public method builds its arguments, asks the Retrofit service for an Observable and
 * hands it with the caller's callback to RetrofitKit.subscribe, so results and errors arrive only
 * through that callback. Most calls attach the printer serial from PrinterInfo.getSn(). POST
 * bodies are built as urlencoded form strings by getRequestBody, and file uploads are built as a
 * multipart form.
 */
package com.project.aimotech.basiclib.http.api.resource;

import android.util.Log;

import com.project.aimotech.basiclib.http.RetrofitKit;
import com.project.aimotech.basiclib.http.ServerRepository;
import com.project.aimotech.basiclib.http.api.resource.dto.App;
import com.project.aimotech.basiclib.http.api.resource.dto.HotPropertyValue;
import com.project.aimotech.basiclib.http.api.resource.dto.Icon;
import com.project.aimotech.basiclib.http.api.resource.dto.IconSort;
import com.project.aimotech.basiclib.http.api.resource.dto.Industry;
import com.project.aimotech.basiclib.http.api.resource.dto.SearchProperty;
import com.project.aimotech.basiclib.http.api.resource.dto.Templet;
import com.project.aimotech.basiclib.http.api.resource.dto.TypefaceSort;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.printer.PrinterInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;

public class ResourceApi {
    /**
     * Built once per ResourceApi instance against ServerRepository.HOST; every method below goes
     * through this one service.
     */
    private ResourceService mService = RetrofitKit.getService(ServerRepository.HOST, ResourceService.class);

    public void getIconSortList(ApiCallback<List<IconSort>> callback) {
        RetrofitKit.subscribe(mService.getIconSortList(PrinterInfo.getSn()), callback);
    }

    public void getIconList(long materialGroupId, ApiCallback<List<Icon>> callback) {
        RetrofitKit.subscribe(mService.getIconList(PrinterInfo.getSn(), materialGroupId), callback);
    }

    public void getTypefaceWithGroup(ApiCallback<List<TypefaceSort>> callback) {
        RetrofitKit.subscribe(mService.getListTypefaceWithGroup(PrinterInfo.getSn()), callback);
    }

    /**
     * Sends the chosen group ids as a JSON array of strings, so [3, 7] becomes ["3","7"]; a null
     * or empty list still sends "[]".
     */
    public void saveUserIndustry(List<Long> listMaterialGroupId, ApiCallback<String> callback) {
        JSONArray jsonArray = new JSONArray();
        if (listMaterialGroupId != null && listMaterialGroupId.size() != 0) {
            for (Long count : listMaterialGroupId) {
                jsonArray.put(count + "");
            }
        }
        Log.e("saveUserIndustry","saveUserIndustry:"+jsonArray.toString());
        HashMap<String, String> params = new HashMap<>();
        params.put("sn", PrinterInfo.getSn());
        // The array travels as one form field, so it is percent-encoded by getRequestBody like any
        // other value.
        params.put("materialGroupIdListStr", jsonArray.toString());
        RequestBody body = getRequestBody(params);
        RetrofitKit.subscribe(mService.saveUserIndustry(body), callback);
    }

    /**
     * fileList must not be null; each path becomes one "files[]" part named after the file, so two
     * paths give two parts under the same field name.
     */
    public void uploadIndustryCollectionFile(List<String> fileList,ApiCallback<String> callback){
        MultipartBody.Builder builder = new MultipartBody.Builder();

        for (int i = 0; i < fileList.size(); i++) {
            File file = new File(fileList.get(i));
            long length = file.length();
            String name = file.getName();
            // OkHttp reads the file's bytes only when the request is written, so a bad path fails
            // in the callback, not here.
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("files[]", file.getName(), fileBody);
        }
        // FORM makes the body multipart/form-data, which the server side of
        // uploadIndustryCollectionFile expects for named file parts.
        builder.setType(MultipartBody.FORM);
        MultipartBody multipartBody = builder.build();

        RetrofitKit.subscribe(mService.uploadIndustryCollectionFile(multipartBody), callback);
    }
    /**
     * Unlike the other calls this sends no printer serial; a null argument reaches the server as
     * the text "null" through String.valueOf in getRequestBody.
     */
    public void saveIndustryInfo(String email,String suggestion,String url_List_Json,String which_Industry,ApiCallback<String> callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("suggestion", suggestion);
        params.put("url_List_Json", url_List_Json);
        params.put("which_Industry", which_Industry);
        RequestBody body = getRequestBody(params);
        RetrofitKit.subscribe(mService.saveIndustryInfo(body), callback);

    }
    public void queryUserIndustry(ApiCallback<List<Industry>> callback) {
        RetrofitKit.subscribe(mService.queryUserIndustry(PrinterInfo.getSn()), callback);
    }
    public void getlistIndustry(ApiCallback<List<Industry>> callback) {
        RetrofitKit.subscribe(mService.getListIndustry(PrinterInfo.getSn()), callback);
    }
    /**
     * The endpoint returns template groups, but they are decoded into the same Industry type as
     * the industry lists.
     */
    public void getlistTemplateGroupByUser(ApiCallback<List<Industry>> callback) {
        RetrofitKit.subscribe(mService.getlistTemplateGroupByUser(PrinterInfo.getSn()), callback);
    }

    public void queryTemplateByGroupId(long materialGroupId, ApiCallback<List<Templet>> callback) {
        RetrofitKit.subscribe(mService.getTemplateByGroupId(PrinterInfo.getSn(),materialGroupId), callback);
    }


    /**
     * size is sent as pageSize and top as pageNum, so listHotPropertyValue(10, 1, cb) asks for
     * page 1 with 10 entries.
     */
    public void listHotPropertyValue(int size, int top, ApiCallback<List<HotPropertyValue>> callback){
        RetrofitKit.subscribe(mService.listHotPropertyValue(PrinterInfo.getSn(), size,top), callback);
    }

    public void matchSearchKeyWord(String keyWord, ApiCallback<Map<String, String[]>> callback){
        RetrofitKit.subscribe(mService.matchSearchKeyWord(PrinterInfo.getSn(), keyWord), callback);
    }
    /**
     * For ("tea", [5], 1, 20) the form holds valueIdsStr=["5"], sn, keyword=tea, pageNum=1,
     * pageSize=20.
     */
    public void search(String searchStr,List<Long> valueIdList,int current, int size, ApiCallback<List<Templet>> callback){
        HashMap<String, String> params = new HashMap<>();
        // valueIdsStr is left out entirely when there are no selected values, rather than sent as
        // an empty array.
        if(valueIdList!=null&&valueIdList.size()!=0){
            JSONArray jsonArray = new JSONArray();
            for (Long valueId:valueIdList) {
                jsonArray.put(valueId+"");
            }
            params.put("valueIdsStr", jsonArray.toString());
        }
        params.put("sn", PrinterInfo.getSn());
        // Appending "" turns a null search string into the literal text "null".
        params.put("keyword", searchStr+"");
        params.put("pageNum", current+"");
        params.put("pageSize", size+"");

        RequestBody body = getRequestBody(params);
        RetrofitKit.subscribe(mService.search(body), callback);
    }
    public void listSearchProperty(ApiCallback<List<SearchProperty>> callback){
        RetrofitKit.subscribe(mService.listSearchProperty(PrinterInfo.getSn()), callback);
    }

    /**
     * The id is sent as its decimal string in the query of a POST, not in a body.
     */
    public void downloadTemplate(long materialId, ApiCallback<String> callback) {
        RetrofitKit.subscribe(mService.downloadTemplate(PrinterInfo.getSn(),materialId+""), callback);
    }

    public void deleteDownloadTemplate(long materialId, ApiCallback<String> callback){
        RetrofitKit.subscribe(mService.deleteDownloadTemplate(PrinterInfo.getSn(),materialId+""), callback);
    }

    /**
     * Only the template id is sent; this call carries no printer serial.
     */
    public void templateClick(long materialId, ApiCallback<String> callback){
        RetrofitKit.subscribe(mService.templateClick(materialId+""), callback);
    }

    /**
     * Joins every entry as key=value followed by "&", then drops the last "&"; the field order
     * follows HashMap iteration and is not fixed. Keys are not encoded, only values, so
     * {"keyword":"a b&c"} becomes "keyword=a+b%26c".
     */
    public RequestBody getRequestBody(HashMap<String, String> params) {
        StringBuffer sb=new StringBuffer();
        if(params!=null&&params.size()>0){
            for(Map.Entry<String, String> entry:params.entrySet()){
                Object key=entry.getKey();
                Object val;
                // values are percent-encoded so that '&', '=' or '+' in them keep the form intact
                try {
                    val=URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    val=entry.getValue();
                }
                sb.append(key).append("=").append(val).append("&");
            }
        }
        // Cutting one character removes the trailing "&" added after the final pair.
        String bodyStr=sb.substring(0, sb.length()-1);
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8") , bodyStr);
    }

    /**
     * Takes no printer serial; the path lives under user/ instead of material/.
     */
    public void getAppInfo(ApiCallback<App> callback){
        RetrofitKit.subscribe(mService.getAppInfo(), callback);
    }
}
