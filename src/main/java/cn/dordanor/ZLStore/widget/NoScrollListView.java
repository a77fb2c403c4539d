/*
 * Makes a ListView measure all its rows so it is as tall as its whole content, leaving the
 * scrolling to an outer scroll view.
 */
package cn.dordanor.ZLStore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 在 ScrollView 中显示全部条目的 ListView
 */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限，按全部条目测量
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shift keeps the size below the top two bits of a MeasureSpec, which hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
