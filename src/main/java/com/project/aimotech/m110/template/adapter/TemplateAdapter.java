/*
 * Binds stored templates to rows whose look and tap behavior depend on the TemplateLocalType fixed
 * at construction. In SEARCH mode a row shows a status label (downloaded, saved or cloud) instead
 * of a delete icon, and a tap either selects the template or starts its JSON download. In the
 * other modes the delete icon opens a confirmation dialog that leads to server or database
 * deletion. Every action goes out through the BaseTemplateAdapter callbacks that subclasses
 * implement.
 */
package com.project.aimotech.m110.template.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.basicres.dialog.DialogFactory;
import com.project.aimotech.basicres.dialog.IDialog;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.template.adapter.holder.TemplateViewHolder;
import com.project.aimotech.m110.template.fragment.TemplateItemFragment;

import java.util.List;

public abstract class TemplateAdapter extends BaseTemplateAdapter {
    private static final String TAG = "TemplateCloudAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    private List<TempletDo> mListTempletDo;
    /**
     * Read both when a holder is created (to choose which widgets are visible) and when a row is
     * bound or tapped.
     */
    private TemplateItemFragment.TemplateLocalType mTemplateLocalType;

    public TemplateAdapter(Context context, List<TempletDo> mListTempletDo, TemplateItemFragment.TemplateLocalType mTemplateLocalType) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mListTempletDo = mListTempletDo;
        this.mTemplateLocalType = mTemplateLocalType;
    }

    @Override
    public int getItemCount() {
        return mListTempletDo == null ? 0 : mListTempletDo.size();
    }

    @NonNull
    @Override
    public TemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the item's layout params are resolved against the RecyclerView,
        // with attach false because the RecyclerView adds the view itself.
        View view = mInflater.inflate(R.layout.template_item, parent, false);
        return new TemplateHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
        holder.setData(mListTempletDo.get(position));
    }

    public class TemplateHolder extends TemplateViewHolder<TempletDo> {
        private View itemView;
        private ImageView ivIcon;
        private TextView tvName;
        private ImageView imgDelete;
        private TextView tvSaveTag;
        /**
         * Set on each bind; the row's click listener reads it at tap time, so a tap acts on the
         * template currently shown.
         */
        private TempletDo mTempletDo;

        public TemplateHolder(@NonNull View itemView, Context mContext) {
            super(itemView, mContext);
            this.itemView = itemView;
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            imgDelete = itemView.findViewById(R.id.img_delete);
            tvSaveTag = itemView.findViewById(R.id.tv_save_tag);
            // Visibility is set once per holder rather than per bind, which works because the mode
            // never changes for this adapter.
            if (mTemplateLocalType == TemplateItemFragment.TemplateLocalType.SEARCH) {
                imgDelete.setVisibility(View.GONE);
                tvSaveTag.setVisibility(View.VISIBLE);
            } else {
                imgDelete.setVisibility(View.VISIBLE);
                tvSaveTag.setVisibility(View.GONE);
            }
        }

        @Override
        public void setData(TempletDo td) {
            mTempletDo = td;
            // A nonzero tag loads the thumbnail from its URL with Glide. Tag 0 takes a bitmap from
            // FileManager, looked up by the template id.
            if (td.getTag() != 0) {
                GlideUtil.loadResBmpFromUrl(td.getThumbUrl(), ivIcon);
            } else {
                Bitmap bitmap = FileManager.getPriHisBitmap(mTempletDo.id);
                ivIcon.setImageBitmap(bitmap);
            }
            tvName.setText(td.getName());
            if (mTemplateLocalType == TemplateItemFragment.TemplateLocalType.SEARCH) {
                initSaveTag(td);
            } else {
                initDeleteEvent(td);
            }
            // loadingStartCall runs first on every tap. SEARCH, DOWNLOADED and SAVE then go on to
            // another callback; any other mode gets only the loading start.
            itemView.setOnClickListener(v -> {
                loadingStartCall();
                if (mTemplateLocalType == TemplateItemFragment.TemplateLocalType.SEARCH) {
                    // In search results, tag 2 leads to a download and every other tag selects by
                    // id; for example a template with tag 1 and id 7 calls selectTemplateCall(7).
                    if (mTempletDo.getTag() != 2) {
                        selectTemplateCall(mTempletDo.id);
                    } else {//下载模板
                        downLoadJsonFileCall(mTempletDo);
                    }
                } else if (mTemplateLocalType == TemplateItemFragment.TemplateLocalType.DOWNLOADED
                        || mTemplateLocalType == TemplateItemFragment.TemplateLocalType.SAVE) {//本地模板
                    selectTemplateCall(mTempletDo.id);
                }
            });
        }

        /**
         * td is captured at bind time, so the dialog deletes the template bound when the listener
         * was set.
         */
        private void initDeleteEvent(TempletDo td) {
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // DialogFactory builds the dialog from the key string; cancel only dismisses
                    // it, while the other button deletes first and then dismisses.
                    IDialog deleteDialog = DialogFactory.createDialog(TemplateAdapter.this.mContext, "12_5_2");
                    deleteDialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                        @Override
                        public void onCancleClick(IDialog idlg) {
                            idlg.dismiss();
                        }

                        @Override
                        public void onOtherBtnMessageClick(IDialog idlg, Integer id, String message) {
                            deleteTempletDo(td);
                            idlg.dismiss();
                        }
                    });
                    deleteDialog.show();
                }
            });
        }

        /**
         * isDownLoaded wins over everything else. Otherwise a null or empty templateUrl gives the
         * "saved" label and a non-empty one gives the "cloud" label, each with its own color
         * resource.
         */
        private void initSaveTag(TempletDo td) {
            int color;
            int string;
            if (td.isDownLoaded) {
                color = TemplateAdapter.this.mContext.getResources().getColor(R.color.text_color_downloaded);
                string = R.string.downloaded;
            } else {
                if (TextUtils.isEmpty(td.templateUrl)) {//手动(本地)修改
                    color = TemplateAdapter.this.mContext.getResources().getColor(R.color.text_color_saved);
                    string = R.string.saved;
                } else {//云模板
                    color = TemplateAdapter.this.mContext.getResources().getColor(R.color.text_color_cloud);
                    string = R.string.cloud_template;
                }
            }
            tvSaveTag.setTextColor(color);
            tvSaveTag.setText(string);
        }

        /**
         * Downloaded templates start the loading state and then ask for server-side deletion.
         * Other templates go straight to database deletion without a loading call.
         */
        private void deleteTempletDo(TempletDo td) {
            if (mTempletDo.isDownLoaded) {//下载的模板
                loadingStartCall();
                deleteDownloadTemplateToServerCall(td);
            } else {//绘制的模板
                deleteTemplateToDBCall(td);
            }
        }

    }
}
