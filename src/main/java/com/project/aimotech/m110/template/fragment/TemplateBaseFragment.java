/*
 * Base for template fragments that wraps the template server calls, the file download and the
 * local database writes, and passes results to package-private hooks that subclasses override. A
 * download saves the template file, reports it to the server and stores the row marked downloaded,
 * after which the abstract onSaveTempletInDBSuccess runs. Deleting asks the server first and
 * removes the local row only on success. Loading the user's groups also loads the templates of the
 * first group. The loading indicator is shown and hidden through the host activity when it is a
 * TemplateActivity.
 */
package com.project.aimotech.m110.template.fragment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4;
import com.liulishuo.okdownload.core.listener.assist.Listener4Assist;
import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.api.resource.dto.Industry;
import com.project.aimotech.basiclib.http.api.resource.dto.Templet;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.ToastUtil;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.template.TemplateActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Map;

public abstract class TemplateBaseFragment extends Fragment {
    public static final String TAG = "TemplateBaseFragment";

    public void downLoadJsonFile(final TempletDo templetDo) {
        // Nothing happens without an item or a download URL.
        if (templetDo == null || templetDo.templateUrl == null) return;

        // The task writes into the directory of the file that FileManager assigns to this id,
        // under that file's name.
        File file = FileManager.getTemplateFile(templetDo.id);

        // Progress callbacks come at most every 30 milliseconds, and a file that is already
        // complete is downloaded again rather than skipped.
        DownloadTask task = new DownloadTask.Builder(templetDo.templateUrl, file.getParentFile())
                .setFilename(file.getName())
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .build();
        // The download runs asynchronously; the callbacks before taskEnd are empty, so no progress
        // is shown.
        task.enqueue(new DownloadListener4() {

            @Override
            public void taskStart(@NonNull DownloadTask task) {
            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
            }

            @Override
            public void infoReady(DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4Assist.Listener4Model model) {

            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset) {
            }

            @Override
            public void progress(DownloadTask task, long currentOffset) {

            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info) {


            }

            // taskEnd is called for every end cause; only a completed download is reported and
            // saved as downloaded.
            @Override
            public void taskEnd(DownloadTask task, EndCause cause, @Nullable Exception realCause, @NonNull Listener4Assist.Listener4Model model) {

                Log.e(TAG, "TempDownLoad taskEnd");
                // The indicator is cleared for every end cause, before the completion check, so a
                // failed or canceled download also ends it.
                loadingEnd();
                if (cause != EndCause.COMPLETED) return;
                downloadTemplateMarkToServer(templetDo.id);
                // The tag and the downloaded mark are set before saving so that the stored row
                // carries them.
                templetDo.setTag(1);
                templetDo.setDownLoaded(true);
                saveTempletInDB(templetDo);


            }
        });
    }

    /**
     * Tells the server the template was downloaded; every callback is empty, so its outcome never
     * affects the local save.
     */
    private void downloadTemplateMarkToServer(long templateId) {
        ResourceApi resourceApi = new ResourceApi();
        resourceApi.downloadTemplate(templateId, new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFailed(int errcode) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    public void deleteDownloadTemplateToServer(TempletDo templetDo) {
        // The local row is deleted only after the server confirms. On failure or exception the row
        // stays and an error toast is shown, and every outcome ends the indicator.
        loadingStart();
        ResourceApi resourceApi = new ResourceApi();
        resourceApi.deleteDownloadTemplate(templetDo.id, new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Log.e(TAG, "deleteDownloadTemplateToServer onSuccess : ");
                deleteTemplateToDB(templetDo);
                loadingEnd();
            }

            @Override
            public void onFailed(int errcode) {
                Log.e(TAG, "deleteDownloadTemplateToServer onFailed errcode: " + errcode);
                loadingEnd();
                ToastUtil.toastCenter(LibraryKit.getContext().getString(R.string.error_delete));
            }

            @Override
            public void onException(Throwable throwable) {
                Log.e(TAG, "deleteDownloadTemplateToServer onException throwable: " + throwable.getMessage());
                loadingEnd();
                ToastUtil.toastCenter(LibraryKit.getContext().getString(R.string.error_delete));
            }
        });
    }

    /**
     * Reports a click on a template to the server; the response is ignored.
     */
    public void templateClick(long templateId) {
        loadingStart();
        ResourceApi resourceApi = new ResourceApi();
        resourceApi.templateClick(templateId,new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFailed(int errcode) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    public void getlistTemplateGroupByUser() {
        ResourceApi resourceApi = new ResourceApi();
        // This method does not start the indicator itself but ends it on every outcome.
        resourceApi.getlistTemplateGroupByUser(new ApiCallback<List<Industry>>() {
            @Override
            public void onSuccess(List<Industry> data) {
                loadingEnd();
                // The hook receives the list even when it is null or empty. Only a non-empty list
                // leads to a template query for its first group; for example, groups with ids 3
                // and 8 load the templates of group 3.
                getlistTemplateGroupByUserSuccess(data);
                if (data!= null && data.size() > 0){
                    queryTemplateByGroupIdFromServer(data.get(0).getId());
                }else{
                    Log.e(TAG, "getlistTemplateGroupByUser onSuccess: data null" );
                }
            }

            @Override
            public void onFailed(int errcode) {
                loadingEnd();
                getlistTemplateGroupByUserError();
                Log.e(TAG, "getlistTemplateGroupByUser onFailed errcode:" + errcode);
            }

            @Override
            public void onException(Throwable throwable) {
                loadingEnd();
                getlistTemplateGroupByUserError();
                Log.e(TAG, "getlistTemplateGroupByUser onException throwable:" + throwable.getMessage());

            }
        });
    }

    public void queryTemplateByGroupIdFromServer(long groupId) {
        ResourceApi resourceApi = new ResourceApi();
        resourceApi.queryTemplateByGroupId(groupId, new ApiCallback<List<Templet>>() {
            @Override
            public void onSuccess(List<Templet> templetList) {
                // An empty or null reply is only logged, so the success hook is not called and the
                // subclass keeps what it showed.
                if(templetList!= null && templetList.size() > 0){
                    queryTemplateByGroupIdFromServerSuccess(templetList);
                }else{
                    Log.e(TAG, "queryTemplateByGroupIdFromServer onSuccess: data null" );
                }
            }

            @Override
            public void onFailed(int errcode) {
                Log.e(TAG, "queryTemplateByGroupIdFromServer onFailed errcode:" + errcode);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.e(TAG, "queryTemplateByGroupIdFromServer onException throwable:" + throwable.getMessage());
            }
        });
    }

    /**
     * Default hooks do nothing; subclasses override the ones they need.
     */
    void getlistTemplateGroupByUserSuccess(List<Industry> list) {

    }

    void getlistTemplateGroupByUserError() {

    }

    void queryTemplateByGroupIdFromServerSuccess(List<Templet> templetList) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    void downLoadSuccess(long templetkey) {

    }

    //删除数据库
    public void deleteTemplateToDB(TempletDo templetDo) {
        // Without an attached activity there is no context for the database, so nothing is
        // deleted.
        if (getActivity() == null) return;
        // The delete runs on the io scheduler and the completion hook on the main thread; onError
        // is empty, so a failed delete calls no hook.
        Observable.create((ObservableEmitter<TempletDo> e) -> {
            AppDatabase.getInstance(getActivity()).templetDao().delete(templetDo);
            // The source emits no item, only completion, so onNext is never called.
            e.onComplete();
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<TempletDo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TempletDo templetDos) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        deleteTemplateToDBComplete(templetDo);
                    }
                });
    }

    /**
     * Called on the main thread after the row has been deleted.
     */
    void deleteTemplateToDBComplete(TempletDo templetDo) {

    }

    //保存数据库
    public void saveTempletInDB(TempletDo templetDo) {
        // Same pattern as the delete: the insert runs on the io scheduler, and
        // onSaveTempletInDBSuccess gets the id on the main thread only after it completes; without
        // an attached activity nothing is saved.
        if (getActivity() == null) return;
        Observable.create((ObservableEmitter<TempletDo> e) -> {
            AppDatabase.getInstance(getActivity()).templetDao().insertTemplet(templetDo);
            e.onComplete();
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<TempletDo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TempletDo templetDos) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        onSaveTempletInDBSuccess(templetDo.id);
                    }
                });
    }

    /**
     * Every concrete subclass must implement this; it receives the id of the template just stored.
     */
    abstract void onSaveTempletInDBSuccess(long templetId);

    public void loadingStart() {
        // Only a TemplateActivity host shows the indicator; any other host or a detached fragment
        // makes this a no-op.
        if (getActivity() instanceof TemplateActivity) {
            ((TemplateActivity) getActivity()).loadingStart();
        }
    }

    public void loadingEnd() {
        // Mirrors loadingStart, so calls from a fragment in another activity are ignored.
        if (getActivity() instanceof TemplateActivity) {
            ((TemplateActivity) getActivity()).loadingEnd();
        }
    }

    public void returnData(long templetId) {
        // Passes the chosen template id to a TemplateActivity host; a detached fragment or another
        // host ignores it.
        if (getActivity() == null) return;
        FragmentActivity activity = getActivity();
        if (activity instanceof TemplateActivity) {
            ((TemplateActivity) activity).returnData(templetId);
        }
    }

}
