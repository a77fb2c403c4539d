package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Stand-in for hongyangAndroid's flowlayout library (tag cloud): gives TagFlowLayout one view per
 * item.
 */
public abstract class TagAdapter<T> {
    private List<T> mTagDatas;

    /**
     * Unlike the library's TagAdapter, this one offers no notifyDataChanged and no preselected
     * positions.
     */
    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    int getCount() {
        return mTagDatas.size();
    }

    T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
