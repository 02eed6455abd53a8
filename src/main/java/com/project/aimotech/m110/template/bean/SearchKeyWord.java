/*
 * Plain holder whose fields are public; the array is stored as passed.
 */
package com.project.aimotech.m110.template.bean;

/**
 * 搜索联想的一项:name为联想的关键词,value为该关键词下显示的标签
 */
public class SearchKeyWord {
    public String name;
    public String[] value;

    public SearchKeyWord(String name, String[] value) {
        this.name = name;
        this.value = value;
    }
}
