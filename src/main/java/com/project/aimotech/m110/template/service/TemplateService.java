/*
 * Declares the template store operations: paged and time-range history reads, keyword and id
 * lookups, save, single and bulk history deletion, and the next default label name. Methods taking
 * an Observer hand it their result asynchronously; the three with no arguments return nothing.
 */
package com.project.aimotech.m110.template.service;

import android.content.Context;

import com.project.aimotech.m110.db.table.TempletDo;

import io.reactivex.Observer;

public interface TemplateService {

    void getHistoryTemplate(Context context, int page, int pagesize, Observer o);

    void getHistoryTemplateByTime(Context context, long startTime, long endTime, Observer o);

    void getCloudTemplate();

    void getSaveEdTemplate();

    void getDownLoadEdTemplate();

    void deleteHistory(Context context, TempletDo templetDo, Observer o);

    void getTemplateByKeyword(Context context, String keyword, Observer o);

    void getTempletById(Context context, long templetId, Observer o);

    void saveTemplet(Context context, TempletDo td, Observer o);

    void deleteAllHistory(Context context, Observer o);

    void getNewLabelName(Context context, Observer o);
}
