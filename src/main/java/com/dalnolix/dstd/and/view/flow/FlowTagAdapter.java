/*
 * Supplies FlowTagLayout with one freshly inflated text tag per item, showing each item's
 * String.valueOf text. The list is replaced only through clearAndAddAll.
 */
package com.dalnolix.dstd.and.view.flow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnolix.dstd.and.R;

import java.util.ArrayList;
import java.util.List;

/**
 * FlowTagLayout 的标签 adapter，每个条目显示为一个文字标签。
 */
public class FlowTagAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> mDataList;

    public FlowTagAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Ignores convertView and inflates against the parent, so the tag gets its layout params
        // from the parent's attributes; in FlowTagLayout these are margin-aware.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.tag_item_text);
        // A null item shows as the text null.
        textView.setText(String.valueOf(mDataList.get(position)));
        return view;
    }

    public void clearAndAddAll(List<T> datas) {
        mDataList.clear();
        // Notifying reaches any registered observer; in FlowTagLayout that observer rebuilds every
        // child.
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }
}
