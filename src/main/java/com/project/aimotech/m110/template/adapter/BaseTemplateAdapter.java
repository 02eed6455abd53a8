/*
 * Declares the callbacks that template list rows fire: select a template by id, start or end a
 * loading state, download a template's JSON file, delete it from the local database, or delete a
 * downloaded template on the server; concrete subclasses decide what each does.
 */
package com.project.aimotech.m110.template.adapter;

import android.support.v7.widget.RecyclerView;

import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.template.adapter.holder.TemplateViewHolder;

public abstract class BaseTemplateAdapter extends RecyclerView.Adapter<TemplateViewHolder> {

    public abstract void selectTemplateCall(long id);

    public abstract void loadingStartCall();

    public abstract void downLoadJsonFileCall(TempletDo mTempletDo);

    public abstract void loadingEndCall();

    public abstract void deleteTemplateToDBCall(TempletDo mTempletDo);

    public abstract void deleteDownloadTemplateToServerCall(TempletDo mTempletDo);
}
