/*
 * Horizontal bar of equal-width title TextViews, each opening a PopupWindow list under the whole
 * bar. Every setter only stores a value; setmMenuItems then builds the titles from whatever is set
 * at that moment. Count, titles, colors, arrows and text size must therefore be set before it, and
 * later changes need another setmMenuItems call. The chosen row per column lives in mSelectedRows
 * and drives the check mark. Closing the popup restores the title's closed style.
 */
package cn.dordanor.ZLStore.dropdownmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dordanor.ZLStore.R;

import java.util.List;

/**
 * 下拉菜单：一排菜单标题，点标题在下方弹出该菜单的列表；选中一项后打勾、
 * 标题改为该项，并回调 onSelected(view, 行, 列)。设置完各项后由 setmMenuItems 建立菜单。
 */
public class DropDownMenu extends LinearLayout {
    /**
     * Height of one list row in dp, used only to cap the popup height.
     */
    private static final int ROW_HEIGHT_DP = 44;

    /**
     * Number of menus; mDefaultMenuTitle and mMenuItems are indexed by column, so each needs at
     * least this many entries.
     */
    private int mMenuCount;
    /**
     * Row count above which the popup stops growing and scrolls instead.
     */
    private int mShowCount;
    private boolean showCheck;
    private int mMenuTitleTextSize;
    private int mMenuTitleTextColor;
    private int mMenuListTextColor;
    private int mMenuBackColor;
    private int mMenuPressedTitleTextColor;
    private int mMenuPressedBackColor;
    private int mCheckIcon;
    private int mUpArrow;
    private int mDownArrow;
    private String[] mDefaultMenuTitle;
    private List<String[]> mMenuItems;
    /**
     * Chosen row per column, -1 while nothing is chosen; sized from mMenuCount at build time.
     */
    private int[] mSelectedRows;
    private OnMenuSelectedListener mMenuSelectedListener;
    private boolean isDebug;
    /**
     * Most recent popup; the item click handler dismisses this one.
     */
    private PopupWindow mPopupWindow;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setmMenuCount(int mMenuCount) {
        this.mMenuCount = mMenuCount;
    }

    public void setmShowCount(int mShowCount) {
        this.mShowCount = mShowCount;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public void setmMenuTitleTextSize(int mMenuTitleTextSize) {
        this.mMenuTitleTextSize = mMenuTitleTextSize;
    }

    public void setmMenuTitleTextColor(int mMenuTitleTextColor) {
        this.mMenuTitleTextColor = mMenuTitleTextColor;
    }

    public void setmMenuListTextColor(int mMenuListTextColor) {
        this.mMenuListTextColor = mMenuListTextColor;
    }

    public void setmMenuBackColor(int mMenuBackColor) {
        this.mMenuBackColor = mMenuBackColor;
    }

    public void setmMenuPressedTitleTextColor(int mMenuPressedTitleTextColor) {
        this.mMenuPressedTitleTextColor = mMenuPressedTitleTextColor;
    }

    public void setmMenuPressedBackColor(int mMenuPressedBackColor) {
        this.mMenuPressedBackColor = mMenuPressedBackColor;
    }

    public void setmCheckIcon(int mCheckIcon) {
        this.mCheckIcon = mCheckIcon;
    }

    public void setmUpArrow(int mUpArrow) {
        this.mUpArrow = mUpArrow;
    }

    public void setmDownArrow(int mDownArrow) {
        this.mDownArrow = mDownArrow;
    }

    public void setDefaultMenuTitle(String[] mDefaultMenuTitle) {
        this.mDefaultMenuTitle = mDefaultMenuTitle;
    }

    /**
     * Rebuilds every title from scratch, which also clears all earlier selections; with mMenuCount
     * 3 it adds three titles of weight 1 and sets mSelectedRows to {-1, -1, -1}.
     */
    public void setmMenuItems(List<String[]> mMenuItems) {
        this.mMenuItems = mMenuItems;
        mSelectedRows = new int[mMenuCount];
        // Drops titles from any earlier build so repeated calls don't stack them.
        removeAllViews();
        setBackgroundColor(mMenuBackColor);
        for (int i = 0; i < mMenuCount; i++) {
            final int column = i;
            final TextView tv_title = new TextView(getContext());
            tv_title.setText(mDefaultMenuTitle[i]);
            tv_title.setTextSize(mMenuTitleTextSize);
            tv_title.setGravity(Gravity.CENTER);
            tv_title.setPadding(0, dp(10), 0, dp(10));
            tv_title.setCompoundDrawablePadding(dp(4));
            showTitle(tv_title, false);
            tv_title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showList(tv_title, column);
                }
            });
            // Width 0 with weight 1 splits the bar evenly across the menus.
            addView(tv_title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            mSelectedRows[i] = -1;
        }
    }

    public void setMenuSelectedListener(OnMenuSelectedListener mMenuSelectedListener) {
        this.mMenuSelectedListener = mMenuSelectedListener;
    }

    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * 标题的两种样式：列表打开时用选中颜色和向上箭头，关闭时用普通颜色和向下箭头。
     */
    private void showTitle(TextView tv_title, boolean open) {
        tv_title.setTextColor(open ? mMenuPressedTitleTextColor : mMenuTitleTextColor);
        tv_title.setBackgroundColor(open ? mMenuPressedBackColor : mMenuBackColor);
        tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, open ? mUpArrow : mDownArrow, 0);
    }

    /**
     * Creates a new ListView, adapter and PopupWindow on every click, so items and colors are read
     * fresh each time.
     */
    private void showList(final TextView tv_title, final int column) {
        // Needs one String[] per menu, looked up by column.
        final String[] items = mMenuItems.get(column);
        ListView lv_menu = new ListView(getContext());
        lv_menu.setBackgroundColor(mMenuPressedBackColor);
        lv_menu.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.dropdown_item, R.id.dropdown_item_text, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(R.id.dropdown_item_text)).setTextColor(mMenuListTextColor);
                ImageView iv_check = (ImageView) view.findViewById(R.id.dropdown_item_check);
                iv_check.setImageResource(mCheckIcon);
                // Row views are recycled, so visibility is set on every row, not only the chosen
                // one; INVISIBLE keeps the icon's space so the text stays aligned.
                iv_check.setVisibility(showCheck && mSelectedRows[column] == position ? VISIBLE : INVISIBLE);
                return view;
            }
        });
        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before dismissing, so the dismiss handler and the next open already see
                // the new row.
                mSelectedRows[column] = position;
                tv_title.setText(items[position]);
                // Dismissing fires the dismiss listener, which resets the title to its closed
                // style before the callback below runs.
                mPopupWindow.dismiss();
                if (isDebug) {
                    Log.d("DropDownMenu", "column " + column + " row " + position + ": " + items[position]);
                }
                if (mMenuSelectedListener != null) {
                    // The row comes before the column in the callback's arguments.
                    mMenuSelectedListener.onSelected(view, position, column);
                }
            }
        });
        // 超过 mShowCount 项时列表限高，可滚动
        int height = items.length > mShowCount ? dp(ROW_HEIGHT_DP) * mShowCount : ViewGroup.LayoutParams.WRAP_CONTENT;
        // With mShowCount 5 and 8 items at density 2, dp(44) is 88 px, so the list is 440 px tall;
        // 5 or fewer items wrap. Being focusable, with the background set next, lets a touch
        // outside or the back key close it.
        mPopupWindow = new PopupWindow(lv_menu, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(mMenuPressedBackColor));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showTitle(tv_title, false);
            }
        });
        // The title switches to the open style before showing; the dismiss listener switches it
        // back.
        showTitle(tv_title, true);
        // Anchored to the whole bar, not the title, so the list spans the full width right under
        // the menu row.
        mPopupWindow.showAsDropDown(this);
    }

    /**
     * Rounds to the nearest pixel: 4 dp at density 1.375 is 5.5, plus 0.5 is 6.0, truncated to 6.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
