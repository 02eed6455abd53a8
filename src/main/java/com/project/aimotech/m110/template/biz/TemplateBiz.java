/*
 * Contract for searching templates by keyword and a list of industry ids.
 */
package com.project.aimotech.m110.template.biz;

import java.util.List;

public interface TemplateBiz {
    void getSearchResult(String keyword, List<Long> industryId);
}
