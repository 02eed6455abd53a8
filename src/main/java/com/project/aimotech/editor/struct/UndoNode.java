package com.project.aimotech.editor.struct;

/**
 * UndoStack 的双向链表节点，哨兵节点（head/rear）的 item 为 null
 */

class UndoNode<T> {
    T item;
    UndoNode<T> prev;
    UndoNode<T> next;

    UndoNode() {
    }
}
