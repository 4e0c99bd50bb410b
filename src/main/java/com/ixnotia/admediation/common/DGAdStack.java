package com.ixnotia.admediation.common;

import java.util.ArrayList;

/**
 * A last-in first-out stack. set replaces the top entry (pushes when empty); null is a value like
 * any other.
 */
public class DGAdStack<T> {
    private final ArrayList<T> mItems = new ArrayList<>();

    /**
     * Null when the stack is empty.
     */
    public T top() {
        return mItems.isEmpty() ? null : mItems.get(mItems.size() - 1);
    }

    public void push(T item) {
        mItems.add(item);
    }

    public void set(T item) {
        if (mItems.isEmpty()) {
            mItems.add(item);
        } else {
            mItems.set(mItems.size() - 1, item);
        }
    }

    public void clear() {
        mItems.clear();
    }
}
