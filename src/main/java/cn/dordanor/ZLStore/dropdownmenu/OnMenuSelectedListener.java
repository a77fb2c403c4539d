/*
 * Callback fired after a row is chosen and its popup has already closed.
 */
package cn.dordanor.ZLStore.dropdownmenu;

import android.view.View;

public interface OnMenuSelectedListener {
    /**
     * rowIndex 是所选项在列表中的位置，columnIndex 是第几个菜单。
     */
    void onSelected(View view, int rowIndex, int columnIndex);
}
