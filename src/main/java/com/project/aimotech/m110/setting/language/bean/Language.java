/*
 * Plain data holder for one selectable language row.
 */
package com.project.aimotech.m110.setting.language.bean;

import java.util.Locale;

public class Language {
    public String name;
    public Locale locale;
    public boolean isSelect;
    public boolean followSystem;
}
