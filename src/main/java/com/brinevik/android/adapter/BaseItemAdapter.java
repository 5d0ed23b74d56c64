/*
 * Adapter base that keeps its row data in an untyped list, which subclasses fill and read.
 */
package com.brinevik.android.adapter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseItemAdapter extends BaseAdapter {
    protected List items;

    public List getItems() {
        return items;
    }
}
