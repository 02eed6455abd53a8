/*
 * Keeps undo/redo history as a doubly linked chain between two sentinel nodes, head and rear,
 * which never get an item. push cuts off undone entries, appends after the cursor and evicts the
 * oldest once the count passes capacity. prev returns the cursor's entry and steps toward head.
 * next steps toward rear and returns the entry it lands on.
 */
package com.project.aimotech.editor.struct;

import android.util.Log;

/**
 * 用双向链表实现Undo和Redo的功能，支持预期容量设置
 */

public class UndoStack<T> {
    private static final String TAG = "UndoStack<T>";
    //默认容量
    private int mCapacity = 20;
    private int mSize = 0;
    private int currentIndex = -1;
    private int mFirstId = 0;

    UndoNode<T> head;
    UndoNode<T> rear;
    UndoNode<T> current;

    public UndoStack(int capacity) {
        if (capacity > 0) {
            mCapacity = capacity;
        }
        head = new UndoNode<T>();
        rear = new UndoNode<T>();
        current = head;
        head.next = rear;
        rear.prev = head;
        Log.i("Stack" + TAG, getStack());
    }

    public UndoStack() {
        this(-1);
    }

    /**
     * Returns the entry evicted to stay within capacity, or null. A null object throws
     * NullPointerException at the hashCode call below.
     */
    public T push(T object) {
        if (mFirstId == 0) {
            mFirstId = object.hashCode();
        }
        // After next has walked onto rear, new entries attach to the last real node instead.
        if (current == rear) {
            current = rear.prev;
        }
        // Undone entries are dropped. With A, B, C pushed and two prev calls, current is A, mSize
        // becomes 1, and the new entry replaces B and C.
        if (current.next != rear) { //当前栈已经不是最后的结果
            current.next = rear;
            rear.prev = current;
            mSize = currentIndex + 1;
        }
        mSize++;
        T t = null;
        UndoNode<T> node = null;
        // Over capacity, the oldest node after head is unlinked and reused for the new object.
        if (mSize > mCapacity) {
            node = head.next;
            t = node.item;
            head.next = node.next;
            node.next.prev = head;
            mSize--;
        }

        if (node == null) {
            node = new UndoNode<T>();
        }
        node.item = object;
        current.next = node;
        node.prev = current;
        current = node;
        /** 当前Node 的 next应始终指向rear*/
        current.next = rear;
        rear.prev = current;
        currentIndex = mSize - 1;
        Log.i(TAG, "index:" + currentIndex);
        Log.i(TAG, "size:" + mSize);
        Log.i(TAG, "id:" + object.hashCode());
        Log.i("Stack" + TAG, "push," + currentIndex + ":" + getStack());
        return t;
    }

    /**
     * Undo: returns the entry at the cursor, the one being undone, and moves one node toward head.
     * At head it returns null.
     */
    public T prev() {
        long hash = current.hashCode();
        T t = current.item;
        if (t == null) {
            if (current.prev != null) {
                current = current.prev;
                t = current.item;
                currentIndex--;
                // Two steps back: one cancels the increment next made when it moved onto rear, the
                // other is the undo itself.
                currentIndex--;
                current = current.prev;
                hash = current.hashCode();
            }
        } else {
            currentIndex--;
            current = current.prev;
        }
        Log.i(TAG, "index:" + currentIndex);
        Log.i(TAG, "size:" + mSize);
        Log.i(TAG, "id:" + (t == null ? "" : "" + t.hashCode()));
        Log.i("Stack" + TAG, "prev," + currentIndex + ":" + getStack() + "---" + hash);
        return t;
    }

    /**
     * Redo: moves one node forward and returns that node's entry, null once it steps onto rear.
     */
    public T next() {
        T t = null;
        if (current != rear) {
            current = current.next;
            currentIndex++;
            t = current.item;
        }
        Log.i(TAG, "index:" + currentIndex);
        Log.i(TAG, "size:" + mSize);
        Log.i(TAG, "id:" + (t == null ? "" : "" + t.hashCode()));
        Log.i("Stack" + TAG, "next," + currentIndex + ":" + getStack() + "---");
        return t;
    }

    private int size() {
        return this.mSize;
    }

    public boolean hasNext() {
        return current.next.item != null;
    }

    public boolean hasPrev() {
        return current.prev != null;
    }

    private String getStack() {
        StringBuilder sb = new StringBuilder();
        UndoNode<T> first = head;
        while (first != null) {
            sb.append(first.hashCode() + "//");
            first = first.next;
        }
        return sb.toString();
    }

    public boolean hasChange() {
        /**以前具有记录*/
        if (hasPrev()) {
            return true;
        } else if (mSize > 0) {
            /**
             * 有记录，但回滚了，当前的不再是第一条记录，或者第一条记录存在变化*/
            if (current.next != null && current.next.item != null) {
                // With everything undone, the state counts as unchanged only if the oldest kept
                // entry is the first ever pushed. Once that entry is evicted, undoing all steps no
                // longer reaches the start.
                if (mFirstId != 0 && current.next.item.hashCode() == mFirstId) {

                    return false;
                } else {
                    return true;
                }

            }
            return true;
        }
        return false;
    }
}
