package com.twiceyuan.dropdownmenu;

import android.widget.AdapterView;

/**
 * Stand-in for the twiceyuan dropdownmenu library's item click listener: a plain
 * AdapterView.OnItemClickListener.
 */
public interface OnDropdownItemClickListener extends AdapterView.OnItemClickListener {
}
