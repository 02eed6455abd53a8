/*
 * A text state that also keeps date and time format types and an int array of offsets.
 */
package com.project.aimotech.editor.state;

public class TimeState extends TextState {
    public int dateType;
    public int timeType;
    public int[] dateArr;//偏移
}
