/*
 * Shows a list of icons, loading each icon's picture from its URL into the row's ImageView, and
 * downloads that picture to a per-icon file when its row is tapped. The list arrives through
 * update, which replaces it and redraws every row. Each bind installs a click listener that calls
 * the download helper and reports the outcome to the subclass through the abstract
 * downloadCompleted.
 */
package com.project.aimotech.m110.main.icon.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.project.aimotech.basiclib.http.api.resource.dto.Icon;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.m110.R;

import java.io.File;
import java.util.List;

/**
 * 图标适配器
 */
public abstract class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconHolder> {
    private LayoutInflater mInflater;
    private List<Icon> mListIcon;

    public IconAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list and redraws all rows; a null list shows no rows because getItemCount
     * treats null as zero.
     */
    public void update(List<Icon> listIcon) {
        this.mListIcon = listIcon;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public IconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout_* attributes are not applied.
        return new IconHolder(mInflater.inflate(R.layout.icon_manage_item_icon, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IconHolder holder, int position) {
        holder.setData(mListIcon.get(position));
    }

    @Override
    public int getItemCount() {
        return mListIcon == null ? 0 : mListIcon.size();
    }

    public class IconHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView ivIcon;

        public IconHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }

        /**
         * The click listener is set again on every bind, so a recycled holder downloads the icon
         * it currently shows, not the one it showed before.
         */
        public void setData(Icon icon) {
            itemView.setOnClickListener(v -> GlideUtil.downloadResBmp(icon.getUrl(), FileManager.getIconFile(icon.getId()), new GlideUtil.DownloadStateChangeListener() {
                @Override
                public void onComplete(String result) {
                    // On success the callback passes the same target file used for the download,
                    // not the result string it receives.
                    downloadCompleted(FileManager.getIconFile(icon.getId()), null);
                }

                @Override
                public void onException(Throwable e) {
                    downloadCompleted(null, e);
                }
            }));
            GlideUtil.loadResBmpFromUrl(icon.getUrl(), ivIcon);
        }
    }

    /**
     * Called from a row's download callbacks: on success the file is set and e is null, and on
     * failure the file is null and e holds the error.
     */
    public abstract void downloadCompleted(File file, Throwable e);
}
