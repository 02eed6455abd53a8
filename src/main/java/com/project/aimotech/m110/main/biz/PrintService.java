/*
 * Declares one print call that takes start and end numbers, a number of copies, and an auto-page
 * flag.
 */
package com.project.aimotech.m110.main.biz;

public interface PrintService {
    void print(int printStartNo, int printEndNo, int printCopies, boolean isAutoPage);
}
