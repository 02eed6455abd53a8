/*
 * Backs an expandable font picker where groups are font categories and children are fonts, with a
 * fixed group holding one bundled local font always placed before any categories passed to updata.
 * Each bound child row shows one of three states: usable (local or already downloaded, with the
 * name drawn in that typeface), downloading, or downloadable. Clicking a usable row that is not
 * already ticked ticks it and reports its id through the abstract selectType. The shared
 * selsectHolder field points at the ticked row's holder and is cleared on every
 * notifyDataSetChanged, while mSelectTypeFaceId lets rebinding rows re-tick the matching font.
 * Downloads go through DownloadIntentService, whose static listenerMap, keyed by "typeface" plus
 * the font id, both marks a font as downloading and lets a rebound row take over a running
 * download's progress updates.
 */
package com.project.aimotech.m110.setting.font.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.aimotech.basiclib.http.api.resource.dto.Typeface;
import com.project.aimotech.basiclib.http.api.resource.dto.TypefaceSort;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.service.DownloadIntentService;
import com.project.aimotech.m110.service.FontChildAdapterDownloadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply selectType, which receives the id of a usable font row the user taps.
 */
public abstract class FontSortAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<TypefaceSort> mListData;
    //最特殊的字体的分类数据对象，里面只包含通用字体
    private List<TypefaceSort> mBaseListData = new ArrayList<>();
    private int mLastExpandIndex = -1;//上一次展开的group
    private int mCurrentExpandIndex = -1;//当前展开的group
    private int mCurrentSelectedGroupIndex = -1;//当前选的字体所处的组别
    private int mCurrentSelectedChildIndex = -1;//当前选的字体所处的子项
    /**
     * Starts at 0, the id of the bundled local font, so that font is ticked until
     * setSelectTypeFace says otherwise; a row click also overwrites it.
     */
    private long mSelectTypeFaceId;//从外界传进来的字体id
    /**
     * Holder of the row whose tick is currently shown; null when no row has been ticked since the
     * last notifyDataSetChanged.
     */
    private ChildHolder selsectHolder;
    public FontSortAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        initBaseTypefaceSort(context);
    }

    public void initBaseTypefaceSort(Context context) {
        mListData = new ArrayList<>();
        mSelectTypeFaceId = 0;
        // The fixed group gets id -1, and its only child comes from localType.
        TypefaceSort typefaceSort = new TypefaceSort(-1, context.getString(R.string.general_font), localType());
        mBaseListData.add(typefaceSort);
        mListData.addAll(mBaseListData);
    }


    public List<Typeface> localType(){
        List<Typeface> localTypefaces = new ArrayList<>();
        // Id 0 matches the initial mSelectTypeFaceId, and isLocal makes the row usable without a
        // download and hides both download buttons.
        Typeface typeface1 = new Typeface(0,"思源黑体" ,null);
        typeface1.isLocal = true;
        localTypefaces.add(typeface1);
        return localTypefaces;
    }

    /**
     * 获得从外界传进来的当前字体
     * @param typeFaceId 字体id
     */
    public void setSelectTypeFace(long typeFaceId) {
        mSelectTypeFaceId = typeFaceId;
    }

    /**
     * 更新数据
     *
     * @param list 网络获取的字体分类集合
     */
    public void updata(List<TypefaceSort> list) {
        // A null or empty result leaves the current groups untouched, so the fixed group and any
        // earlier categories stay visible.
        if (list == null || list.size() == 0) {
            return;
        }
        // Rebuilt as a new list rather than appended to, so repeated calls don't stack categories;
        // the fixed group always stays first.
        mListData = new ArrayList<>();
        mListData.addAll(mBaseListData);
        mListData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Rows are about to be rebound and may be recycled for other fonts, so the cached ticked
        // holder is dropped; setTickIcon reassigns it when the row matching mSelectTypeFaceId is
        // bound again.
        if(selsectHolder != null){
            selsectHolder = null;
        }
        super.notifyDataSetChanged();
    }

    /**
     * 获得分类数量
     *
     * @return 分类数量
     */
    @Override
    public int getGroupCount() {
        if (mListData != null) {
            return mListData.size();
        } else {
            return 0;
        }
    }

    /**
     * 获得该分类的总项数
     *
     * @param groupPosition 组别位置
     * @return 该分类的总项数
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).getList().size();
    }

    /**
     * 获得当前组别的分类对象
     *
     * @param groupPosition 组别位置
     * @return 当前组别的分类对象
     */
    @Override
    public TypefaceSort getGroup(int groupPosition) {
        return mListData.get(groupPosition);
    }

    /**
     * 获得当前子项的子项对象
     *
     * @param groupPosition 组别位置
     * @param childPosition 子项位置
     * @return 当前子项的对象
     */
    @Override
    public Typeface getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getList().get(childPosition);
    }

    /**
     * 获得组别的id
     *
     * @param groupPosition groupPosition 组别位置
     * @return 当前组别的id
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Returns -1 for the fixed group created in initBaseTypefaceSort.
        return getGroup(groupPosition).getId();
    }

    /**
     * 获得子项的id
     *
     * @param groupPosition groupPosition 组别位置
     * @param childPosition 子项位置
     * @return 当前子项的id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getId();
    }

    /**
     * id不稳定
     *
     * @return false
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 创建每组的View
     *
     * @param groupPosition groupPosition 组别位置
     * @param isExpanded    isExpanded 组别是否展开
     * @param convertView   convertView 可复用View
     * @param parent        parent 父类组
     * @return 每组的View
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the holder is stored as the view's tag so recycled views
            // skip the findViewById lookups.
            convertView = mInflater.inflate(R.layout.font_manage_item_sort_group, null, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.setData(groupPosition, getGroup(groupPosition));
        return convertView;
    }

    /**
     * 创建每组的子项View
     *
     * @param groupPosition groupPosition 组别位置
     * @param childPosition childPosition 子项位置
     * @param isLastChild   isLastChild 是否为组内最后一项
     * @param convertView   convertView 可复用View
     * @param parent        parent 父类组
     * @return 每组的子项View
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.font_manage_item, null, false);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Passing mSelectTypeFaceId lets each bind decide afresh whether this row shows the tick.
        holder.setData(groupPosition, childPosition, isLastChild,getChild(groupPosition,childPosition),mSelectTypeFaceId);
        return convertView;
    }

    /**
     * 选择该子项
     *
     * @param groupPosition 组别位置
     * @param childPosition 子项位置
     * @return 选中子项的id，已选中时返回-1
     */
    public long setSelected(View view,int groupPosition, int childPosition) {
        // Selection here is tracked by position only: calling with (2, 3) twice returns the font
        // id the first time and -1 the second. Row clicks handled in ChildHolder do not update
        // these indices.
        if (groupPosition == mCurrentSelectedGroupIndex && childPosition == mCurrentSelectedChildIndex) {
            return -1;
        }
        mCurrentSelectedGroupIndex = groupPosition;
        mCurrentSelectedChildIndex = childPosition;
        return getChildId(groupPosition, childPosition);
    }


    /**
     * 该子项能否被选中
     *
     * @param groupPosition groupPosition 组别位置
     * @param childPosition 子项位置
     * @return true
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 选中子项触发的事件
     *
     * @param templeteId 选中字体的id
     */
    public abstract void selectType(long templeteId);

    /**
     * 组别展开时会触发该函数
     *
     * @param groupPosition groupPosition 组别位置
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        // Expanding group 1 then group 3 leaves last = 1 and current = 3, which getLastExpandIndex
        // exposes so a caller can collapse the previous group.
        mLastExpandIndex = mCurrentExpandIndex;
        mCurrentExpandIndex = groupPosition;
        super.onGroupExpanded(groupPosition);
    }

    /**
     * 组别收缩时会触发该函数
     *
     * @param groupPosition groupPosition 组别位置
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Only clears when the collapsed group is the current one; mLastExpandIndex keeps its
        // value.
        if (mCurrentExpandIndex == groupPosition) {
            mCurrentExpandIndex = -1;//执行收缩的时候currentExpand应跟着改变
        }
        super.onGroupCollapsed(groupPosition);
    }

    /**
     * 获得上一个展开的分组的下标
     *
     * @return 上一个展开的分组
     */
    public int getLastExpandIndex() {
        return mLastExpandIndex;
    }

    public class GroupHolder {
        private TextView tvName;

        public GroupHolder(View convertView) {
            tvName = convertView.findViewById(R.id.tv_title);
        }

        public void setData(int groupPosition, TypefaceSort group) {
            tvName.setText(group.getName());
        }
    }


    public class ChildHolder {
        public static final String TAG = "ChildHolder";
        public View itemView;
        public ImageView ivTick;
        public TextView tvName;
        public Button btnDownload;
        public Button btnDownloading;
        public View line;
        public Typeface mTypeface;

        /**
         * Listener for this row's font download; replaced or re-pointed at this holder on every
         * setData.
         */
        public FontChildAdapterDownloadListener listener;

        public ChildHolder(View convertView) {
            itemView = convertView;
            ivTick = convertView.findViewById(R.id.img_tick);
            tvName = convertView.findViewById(R.id.tv_name);
            btnDownload = convertView.findViewById(R.id.tv_download);
            btnDownloading = convertView.findViewById(R.id.tv_downloading);
            line = convertView.findViewById(R.id.line);
        }

        public void setData(int groupPosition, int childPosition, boolean isLastChild, Typeface childItem, long selectTypefaceId) {
            mTypeface = childItem;
            // Must run before the state checks below, so a download already in progress reports
            // progress to this rebound row rather than to a holder now showing another font.
            createDownloadListener();
            final ChildHolder holder = this;
            tvName.setText(mTypeface.getName());
            // Local and downloaded fonts render their name in the font itself and hide both
            // buttons; a running download shows the progress button reset to its 0% image until
            // onProgress updates it; anything else shows the download button.
            if(mTypeface.isLocal){
                tvName.setTypeface(FileManager.getTypeface(mTypeface.getId()));
                btnDownload.setVisibility(View.GONE);
                btnDownloading.setVisibility(View.GONE);
            }else {
                if (isDownLoaded()) {
                    tvName.setTypeface(FileManager.getTypeface(mTypeface.getId()));
                    btnDownload.setVisibility(View.GONE);
                    btnDownloading.setVisibility(View.GONE);
                } else if (isDownLoading()) {
                    btnDownload.setVisibility(View.GONE);
                    btnDownloading.setVisibility(View.VISIBLE);
                    btnDownloading.setBackgroundResource(R.mipmap.percent0);
                } else {
                    btnDownload.setVisibility(View.VISIBLE);
                    btnDownloading.setVisibility(View.GONE);
                }
            }
            // The click always records the font id as selected, even for a font that is not yet
            // usable; the tick and the selectType call only happen for a usable font that is not
            // the one already ticked.
            itemView.setOnClickListener(view -> {
                mSelectTypeFaceId = childItem.getId();
                if (holder.isTickAble()) {
                    if(selsectHolder!= null && selsectHolder.mTypeface.equals(holder.mTypeface) ){
                        return ;
                    }
                    holder.setTickIcon();
                    selectType(childItem.getId());
                }
            });

            // Switches the row to the downloading look at once, before the service reports any
            // progress.
            btnDownload.setOnClickListener(view -> {
                holder.btnDownload.setVisibility(View.GONE);
                holder.btnDownloading.setVisibility(View.VISIBLE);
                holder.btnDownloading.setBackgroundResource(R.mipmap.percent0);
                holder.startDownLoad(holder.mTypeface);
            });

            // Hidden first because a recycled view may still show a tick from the font it
            // displayed before.
            ivTick.setVisibility(View.GONE);
            if (selectTypefaceId == mTypeface.getId()) {
                setTickIcon();
            }

            // The divider is dropped under the last font of each group.
            if (isLastChild) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
        }

        private void setTickIcon() {
            // Does nothing for a font that is neither local nor downloaded; otherwise it clears
            // the previously ticked row's tick when that row holds a different font, then records
            // this holder as the ticked one.
            if (isTickAble()) {
                ivTick.setVisibility(View.VISIBLE);
                if (selsectHolder != null && !selsectHolder.mTypeface.equals(mTypeface)) {
                    selsectHolder.ivTick.setVisibility(View.GONE);
                }
                selsectHolder = this;

            }
        }

        /**
         * 点击下载
         */
        private void startDownLoad(Typeface typeface) {
            // Registered in the shared map before the service starts, so isDownLoading already
            // reports true and the service can find the listener through the key sent in the
            // extras; for font id 12 the key is "typeface12".
            DownloadIntentService.listenerMap.put(listener.key, listener);
            Intent intent = new Intent(mContext, DownloadIntentService.class);
            intent.putExtra("FILE_TYPE", "typeface");
            intent.putExtra("DOWNLOAD_ID", typeface.getId());
            intent.putExtra("DOWNLOAD_URL", typeface.getUrl());
            intent.putExtra("KEY_DOWNLOAD_LISTENER_KEY", listener.key);
            mContext.startService(intent);
        }

        /**
         * 创建下载监听index
         */
        private void createDownloadListener() {
            // Reuses the listener of a download still in the map, re-pointing it at this holder
            // and the current context; otherwise makes a new one that is not registered until
            // startDownLoad.
            String key = "typeface" + mTypeface.getId();
            listener = (FontChildAdapterDownloadListener) DownloadIntentService.listenerMap.get(key);
            if (listener == null) {
                listener = new FontChildAdapterDownloadListener(mContext, this,
                        "typeface" + mTypeface.getId());
            } else {
                listener.setContext(mContext);
                listener.setChildHolder(this);
            }
        }

        /**
         * 判断能否打开tick
         */
        private boolean isTickAble() {
            return mTypeface.isLocal || isDownLoaded();
        }

        /**
         * 判断是否下载
         */
        private boolean isDownLoaded() {
            return Typeface.isDownLoadEd(mContext, mTypeface.getId());
        }

        /**
         * 判断是否正在下载
         */
        private boolean isDownLoading() {
            // A font counts as downloading while its listener is in the map under the same key
            // that startDownLoad used.
            String key = "typeface" + mTypeface.getId();
            return DownloadIntentService.listenerMap.get(key) != null;
        }


        /**
         * 下载进度的更新
         */
        public void onProgress(int i) {
            // Maps progress to one of five images, and values below 30 leave the image as it was.
            // For example 55 shows the 50% image, and 100 first matches the 80% branch and then
            // ends on the 100% image.
            if (i >= 30 && i < 50) {
                btnDownloading.setBackgroundResource(R.mipmap.percent30);
            }
            if (i >= 50 && i < 60) {
                btnDownloading.setBackgroundResource(R.mipmap.percent50);
            }
            if (i >= 60 && i < 80) {
                btnDownloading.setBackgroundResource(R.mipmap.percent60);
            }
            if (i >= 80) {
                btnDownloading.setBackgroundResource(R.mipmap.percent80);
            }
            if (i == 100) {
                btnDownloading.setBackgroundResource(R.mipmap.percent100);
            }

        }

    }


}
