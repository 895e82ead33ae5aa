/*
 * Shows each element of a JSONArray with one shared row layout. It binds no data itself; it only
 * stores the row's JSONObject as the view's tag for other code to read.
 */
package com.bm.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSONArray 列表适配器：每行用同一个布局，行的 tag 是该行的 JSONObject。
 */
public class BMBaseAdapter extends BaseAdapter {

    private final Context context;
    private final JSONArray items;
    private final int layoutId;

    public BMBaseAdapter(Context context, JSONArray items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list shows no rows.
        return items == null ? 0 : items.length();
    }

    @Override
    public JSONObject getItem(int position) {
        return items.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        // The tag is reset on every call, so a recycled row never keeps the previous item's
        // object.
        view.setTag(getItem(position));
        return view;
    }
}
