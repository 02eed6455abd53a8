/*
 * A fixed-size ring of history entries. push moves the cursor forward, wrapping to slot 0 at
 * mCapacity and overwriting that slot, and pop moves it back. With capacity 3, pushing A, B, C, D
 * leaves D, B, C with the cursor on slot 0.
 */
package com.project.aimotech.editor.struct;

import java.util.LinkedList;
import java.util.List;

public class UndoLinkedList<T> {
    private int mCapacity = 5;
    private int mCurrentIndex = -1;
    private int mSize = 0;
    private List<T> mList;

    /**
     * A non-positive capacity keeps the default of 5.
     */
    public UndoLinkedList(int capacity) {
        if (capacity > 0) {
            mCapacity = capacity;
        }
        mList = new LinkedList<T>();
    }

    public UndoLinkedList() {
        this(-1);
    }

    /**
     * Back
     */
    public T pop() {
        // The cursor drops before the read, so after pushing A then B, pop returns A.
        if (--mCurrentIndex >= 0) {
            return mList.get(mCurrentIndex);
        }
        return null;
    }

    /**
     * insert a element
     */
    public void push(T object) {
        if (mSize < mCapacity) {
            mSize++;
        }
        if (++mCurrentIndex >= mCapacity) {
            mCurrentIndex = 0;
        }
        // the list grows until it holds mCapacity slots, then slots are overwritten
        if (mCurrentIndex < mList.size()) {
            mList.set(mCurrentIndex, object);
        } else {
            mList.add(object);
        }
    }

    public T post() {
        if (mCurrentIndex < 0) return null;
        if (mCurrentIndex == mCapacity - 1) {

        } else {

        }
        return null;
    }
}
