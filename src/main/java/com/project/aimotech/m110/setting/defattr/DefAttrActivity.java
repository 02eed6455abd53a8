/*
 * Lists five default-attribute screens (text, barcode, QR, picture, rectangle) in a vertical
 * RecyclerView with custom dividers. Tapping a row starts the matching activity through
 * DefAttrAdapter, which receives the list built by getSettingList.
 */
package com.project.aimotech.m110.setting.defattr;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.project.aimotech.basicres.ui.activity.BaseActivity;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.setting.adapter.item.DefAtrItem;
import com.project.aimotech.m110.setting.defattr.adapter.DefAttrAdapter;

import java.util.ArrayList;
import java.util.List;

public class DefAttrActivity extends BaseActivity {

    private RecyclerView mRvDefAttr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.def_attr_activity);

        // initView must run before initEvent, because initEvent configures the RecyclerView that
        // initView looks up.
        initToolBar();
        initView();
        initEvent();
    }

    private void initView() {
        mRvDefAttr = findViewById(R.id.rv_defattr);
    }

    private void initEvent() {
        mRvDefAttr.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // The setting_home_divider drawable replaces the default divider of DividerItemDecoration.
        decoration.setDrawable(getResources().getDrawable(R.drawable.setting_home_divider));
        mRvDefAttr.addItemDecoration(decoration);
        mRvDefAttr.setAdapter(new DefAttrAdapter(this, getSettingList()));
    }

    /**
     * Builds the rows in display order. Each row uses the activity-class constructor, so every row
     * keeps its arrow and opens a screen when tapped. Titles come from string resources, so they
     * follow the app's locale resources.
     */
    private List<DefAtrItem> getSettingList() {
        List<DefAtrItem> defAtrItems = new ArrayList<>();

        defAtrItems.add(new DefAtrItem(getString(R.string.def_text_attr), DefTextAttrActivity.class));
        defAtrItems.add(new DefAtrItem(getString(R.string.def_barcode_attr), DefBarcodeAttrActivity.class));
        defAtrItems.add(new DefAtrItem(getString(R.string.def_qr_attr), DefQrAttrActivity.class));
        defAtrItems.add(new DefAtrItem(getString(R.string.def_picture_attr), DefPictureAttrActivity.class));
        defAtrItems.add(new DefAtrItem(getString(R.string.def_rect_attr), DefRectAttrActivity.class));

        return defAtrItems;
    }
}
