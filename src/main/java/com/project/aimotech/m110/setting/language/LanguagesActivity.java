/*
 * Lets the user pick the app language from a fixed "follow system" row and a list of three
 * locales, with a tick on the current choice. The stored choice is an index where 0 means follow
 * system and 1 to 3 map to list positions 0 to 2, so initData subtracts one and a list tap adds
 * one. Picking any row saves the index through LocalManageUtil, applies it and restarts this
 * activity so its texts are rebuilt. Back opens SettingActivity with a boolean extra set to true.
 */
package com.project.aimotech.m110.setting.language;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.project.aimotech.basiclib.util.LocalManageUtil;
import com.project.aimotech.basicres.ui.activity.BaseActivity;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.setting.SettingActivity;
import com.project.aimotech.m110.setting.language.adapter.LanguageAdapter;
import com.project.aimotech.m110.setting.language.bean.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguagesActivity extends BaseActivity {
    RecyclerView mRvLanguages;
    ConstraintLayout mClSystemLanguage;
    LanguageAdapter languageAdapter;
    List<Language> languages;
    public static final String KEY_LANGUAGES_TO_SETTING = "LANGUAGES_TO_SETTING";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languages);
        initToolBar();
        // initData must run first because initView hands the languages list to the adapter.
        initData();
        initView();
    }

    private void initView() {
        // This runs before the adapter is attached, so no list row exists yet to match tv_name or
        // the img_tick lookup below; both reach only views in the activity layout itself.
        initFollowSystemLanguageView();
        mClSystemLanguage = findViewById(R.id.system_language);
        if (LocalManageUtil.getSelectLanguageIndex(this) == 0)
            findViewById(R.id.img_tick).setVisibility(View.VISIBLE);
        mClSystemLanguage.setOnClickListener((v) -> {
            v.findViewById(R.id.img_tick).setVisibility(View.VISIBLE);
            for (Language l : languages)
                l.isSelect = false;
            selectLanguage(0);
        });
        mRvLanguages = findViewById(R.id.rv_languages);
        // Adapter positions are one lower than stored indexes: tapping English at position 2 saves
        // index 3, which initData later turns back into position 2 with a tick.
        languageAdapter = new LanguageAdapter(languages) {
            @Override
            public void onSelect(int index) {
                mClSystemLanguage.findViewById(R.id.img_tick).setVisibility(View.GONE);
                selectLanguage(index + 1);
            }
        };
        mRvLanguages.setLayoutManager(new LinearLayoutManager(this));
        mRvLanguages.setAdapter(languageAdapter);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.languages_divider));
        mRvLanguages.addItemDecoration(decoration);
    }

    private void initFollowSystemLanguageView() {
        ((TextView) findViewById(R.id.tv_name)).setText(R.string.follow_system_language);
    }

    private void initData() {
        int selectIndex = LocalManageUtil.getSelectLanguageIndex(this);
        languages = new ArrayList<>();
        // This order must match the system_languages string array and the stored index scheme, and
        // names needs at least as many entries as locales.
        Locale[] locales = {Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.ENGLISH};
        String[] names = getResources().getStringArray(R.array.system_languages);
        for (int i = 0; i < locales.length; i++) {
            Language language = new Language();
            language.name = names[i];
            language.locale = locales[i];
            if (selectIndex - 1 == i)
                language.isSelect = true;
            else
                language.isSelect = false;
            languages.add(language);
        }
    }

    private void selectLanguage(int selectIndex) {
        // The index is saved before setLocal and the restart, so the new instance's initData and
        // tick check read the new choice.
        LocalManageUtil.saveSelectLanguage(this, selectIndex);
        LocalManageUtil.setLocal(this);
        finish();
        startActivity(new Intent(this, LanguagesActivity.class));
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, SettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_LANGUAGES_TO_SETTING, true);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }
}
