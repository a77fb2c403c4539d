/*
 * Keeps the label strings and Context passed to its constructor, storing the list reference as
 * given.
 */
package cn.dordanor.ZLStore.adapter;

import android.content.Context;

import java.util.List;

/**
 * 评论标签列表（CommentListAdapter创建并持有）
 */
public class CommentLabelListAdapter {
    private List<String> data;
    private Context mContext;

    public CommentLabelListAdapter(List<String> data, Context context) {
        this.data = data;
        this.mContext = context;
    }
}
