/*
 * Serves each template request by wrapping one call on
 * AppDatabase.getInstance(context).templetDao() in Observable.create, running it on the RxJava io
 * scheduler and delivering to the caller's Observer on the Android main thread. Reads emit one
 * value and then complete, while save and delete methods complete without emitting. Each call
 * builds its own stream and no state is kept between calls, so an exception thrown by the DAO
 * reaches only that call's Observer, as onError. The cloud, saved and downloaded methods do
 * nothing.
 */
package com.project.aimotech.m110.template.service;

import android.content.Context;
import android.text.TextUtils;

import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.TempletDo;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TemplateServiceImp implements TemplateService {

    public TemplateServiceImp() {
    }

    @Override
    public void getHistoryTemplate(Context context, int page, int pagesize, Observer o) {
        // subscribeOn takes effect wherever it sits in the chain, so the query runs on the io
        // scheduler even though observeOn comes first; page and pagesize go to the DAO unchanged.
        Observable.create((ObservableOnSubscribe<List<TempletDo>>) emitter -> {
            List<TempletDo> tempAll = AppDatabase.getInstance(context).templetDao().getHistoryTemplet(page, pagesize);
            emitter.onNext(tempAll);
            emitter.onComplete();
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(o);
    }

    @Override
    public void getHistoryTemplateByTime(Context context, long startTime, long endTime, Observer o) {
        Observable.create((ObservableOnSubscribe<List<TempletDo>>) emitter -> {
            List<TempletDo> tempAll = AppDatabase.getInstance(context).templetDao().getHistoryTempletDoByTime(startTime, endTime);
            emitter.onNext(tempAll);
            emitter.onComplete();
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(o);
    }

    @Override
    public void getCloudTemplate() {

    }

    @Override
    public void getSaveEdTemplate() {
    }

    @Override
    public void getDownLoadEdTemplate() {
    }

    @Override
    public void deleteHistory(Context context, TempletDo templetDo, Observer o) {
        // No onNext is emitted, so the Observer learns of success only through onComplete and of a
        // failed delete through onError; the Boolean type parameter never carries a value.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            AppDatabase.getInstance(context).templetDao().delete(templetDo);
            emitter.onComplete();
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(o);
    }

    @Override
    public void getTemplateByKeyword(Context context, String keyword, Observer o) {
        Observable.create((ObservableOnSubscribe<List<TempletDo>>) emitter -> {
            List<TempletDo> tempAll = new ArrayList<>();

            // The keyword is wrapped in % on both sides to form a LIKE-style pattern; a null
            // keyword becomes the text "%null%" through string concatenation.
            List<TempletDo> tempSaveEd = AppDatabase.getInstance(context).templetDao().searchSavedTempletByKeyword("%" + keyword + "%");
            List<TempletDo> tempDownLoadEd = AppDatabase.getInstance(context).templetDao().searchDownLoadEdTempletByKeyword("%" + keyword + "%");

            // Saved matches come first, then downloaded ones. A template found by both queries
            // appears twice, and a null or empty result adds nothing, so the emitted list is never
            // null.
            if (tempSaveEd != null && tempSaveEd.size() > 0) {
                tempAll.addAll(tempSaveEd);
            }
            if (tempDownLoadEd != null && tempDownLoadEd.size() > 0) {
                tempAll.addAll(tempDownLoadEd);
            }

            emitter.onNext(tempAll);
            emitter.onComplete();
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(o);
    }


    @Override
    public void getTempletById(Context context, long templetId, Observer o) {
        Observable.create((ObservableOnSubscribe<TempletDo>) emitter -> {
            TempletDo tempAll = AppDatabase.getInstance(context).templetDao().getById(templetId);
            // In RxJava 2, onNext(null) becomes a NullPointerException sent to onError, so if the
            // DAO returns null for an unknown id, the stream ends with an error instead of a
            // value.
            emitter.onNext(tempAll);
            emitter.onComplete();
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(o);
    }

    @Override
    public void saveTemplet(Context context, TempletDo td, Observer o) {
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            AppDatabase.getInstance(context).templetDao().insertTemplet(td);
            emitter.onComplete();
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(o);
    }

    @Override
    public void deleteAllHistory(Context context, Observer o) {
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            AppDatabase.getInstance(context).templetDao().deleteAllHistory();
            emitter.onComplete();
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(o);
    }

    @Override
    public void getNewLabelName(Context context, Observer o) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            String lastLabelName = "";
            // Only saved templates whose name contains the localized new-label prefix are
            // searched, and the last element of the list in the DAO's order is the one whose
            // number gets incremented.
            List<TempletDo> templetDoList = AppDatabase.getInstance(context).templetDao().searchSavedTempletByKeyword("%" + context.getString(R.string.new_label_) + "%");
            if (templetDoList != null && templetDoList.size() != 0) {
                TempletDo templetDo = templetDoList.get(templetDoList.size()-1);
                // A null last element leaves lastLabelName as the empty string.
                if (templetDo != null) {
                    String templetName = templetDo.getName();
                    // A remainder that is not an integer (prefix + " box") leaves the emitted name
                    // empty, which callers turn into prefix + "1".
                    if (!TextUtils.isEmpty(templetName)) {
                        // replace removes every occurrence of the prefix. A name that is exactly
                        // the prefix therefore leaves an empty remainder, the inner check fails,
                        // and the empty string is emitted.
                        templetName = templetName.replace(context.getString(R.string.new_label_), "");
                        if (!TextUtils.isEmpty(templetName)) {
                            try {
                                // For example, a last name of prefix + "7" parses to 7 and yields
                                // prefix + "8", while a remainder of "2147483647" overflows to
                                // prefix + "-2147483648".
                                int name = Integer.parseInt(templetName);
                                lastLabelName = context.getString(R.string.new_label_)+(name+1);
                            } catch (NumberFormatException ignored) {
                            }
                        }
                    }else {
                        // An empty stored name restarts the numbering at 1.
                        lastLabelName = context.getString(R.string.new_label_)+1;
                    }
                }
            }else {
                // With no matching saved template, the first name is prefix + "1".
                lastLabelName = context.getString(R.string.new_label_)+1;
            }
            emitter.onNext(lastLabelName);
            emitter.onComplete();
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(o);
    }
}
