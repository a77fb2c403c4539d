/*
 * Shows a paged technician list that can be sorted, filtered by service state and searched, and
 * lets the user open a technician's details. Every filter change, pull-to-refresh and resume
 * resets to page 1 in replace mode (loadingstate 0) and calls request(). Scrolling to the end
 * moves to the next page in append mode (loadingstate 2). request() reads the shared filter fields
 * (sequence, serviceState, search, page, latlong), signs them and passes them to the presenter.
 * The presenter answers through getTechnicianListSuccess or getTechnicianListFailed, which either
 * rebuild the adapter chain or append to data.
 */
package cn.dordanor.ZLStore.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.activity.TechnicianDetailsActivity;
import cn.dordanor.ZLStore.adapter.EmptyAdapter;
import cn.dordanor.ZLStore.adapter.TechnicianListAdapter;
import cn.dordanor.ZLStore.bean.TechnicianListBean;
import cn.dordanor.ZLStore.dropdownmenu.DropDownMenu;
import cn.dordanor.ZLStore.dropdownmenu.OnMenuSelectedListener;
import cn.dordanor.ZLStore.loadmore.EndlessRecyclerOnScrollListener;
import cn.dordanor.ZLStore.loadmore.LoadMoreWrapper;
import cn.dordanor.ZLStore.presenter.TechnicianListPresenter;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.util.Utils;
import cn.dordanor.ZLStore.view.TechnicianListView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TechnicianFragment extends BaseFragment implements TechnicianListView {
	/**
	 * Current page number; page holds its string form for request(), so every change here is
	 * followed by an update of page.
	 */
	private int pageindex = 1;
	/**
	 * Set to 0 when the next successful response should replace the list, and to 2 when it should
	 * append; no other value is assigned.
	 */
	private int loadingstate = 0;
	private Dialog mDialog;
	private RecyclerView rv_technicianlist;
	private TechnicianListAdapter technicianListAdapter;
	private TechnicianListPresenter technicianListPresenter;
	private List<TechnicianListBean.Data> data = new ArrayList<>();
	/**
	 * Built once from Constant when the fragment is created; if both coordinates are empty this is
	 * ",", which request() turns into "null,null".
	 */
	private String latlong = Constant.Latitude + "," + Constant.Longitude;
	/**
	 * Row index of the chosen sort option, as a string; "0" matches the default first option.
	 */
	private String sequence = "0";
	/**
	 * Empty means no state filter; the three status toggles set it to "1", "2" or "3".
	 */
	private String serviceState = "";
	private String page = "1";
	private String search = "";
	private DropDownMenu dm_filterlist;
	private LinearLayout ll_technicianlist;
	private List<String[]> filterlist;
	private String[] filterarray;
	private LoadMoreWrapper loadMoreWrapper;
	private EmptyAdapter mEmptyAdapter;
	private TextView tv_canorder;
	private TextView tv_inservice;
	private TextView tv_donotorder;
	/**
	 * Which status toggle is active: 0 none, 1 tv_canorder, 2 tv_inservice, 3 tv_donotorder;
	 * clicking the active toggle again returns it to 0.
	 */
	private int txtonclick = 0;
	private SwipeRefreshLayout swipeRefreshLayout;
	private EditText et_search;
	

	public static TechnicianFragment newInstance() {
		TechnicianFragment technicianFragment = new TechnicianFragment();
		return technicianFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_technician, container, false);
		dm_filterlist = (DropDownMenu) view.findViewById(R.id.dm_filter);
		rv_technicianlist = (RecyclerView) view.findViewById(R.id.rv_technicianlist);
		// The presenter gets this fragment as its view, so results come back through
		// getTechnicianListSuccess or getTechnicianListFailed.
		technicianListPresenter = new TechnicianListPresenter(this);
		tv_canorder = (TextView) view.findViewById(R.id.tv_canorder);
		tv_inservice = (TextView) view.findViewById(R.id.tv_inservice);
		tv_donotorder = (TextView) view.findViewById(R.id.tv_donotorder);
		ll_technicianlist = (LinearLayout) view.findViewById(R.id.ll_technicianlist);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		et_search = (EditText) view.findViewById(R.id.et_search);
		swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));// 设置进度动画的颜色
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts from page 1 in replace mode, so the whole list is loaded again.
				pageindex = 1;
				page = String.valueOf(pageindex);
				request();
				loadingstate = 0;
				// stop the refresh indicator after a short delay
				swipeRefreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The indicator is cleared on a fixed 1000 ms timer, not when the response
						// arrives, so it may stop before or after the data shows.
						if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
							swipeRefreshLayout.setRefreshing(false);
						}
					}
				}, 1000);
			}
		});
		rv_technicianlist.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
			@Override
			public void onLoadMore() {
				// Advances to the next page; if that fetch fails, getTechnicianListFailed steps
				// back, e.g. a failed page 3 returns pageindex to 2, so the next scroll asks for 3
				// again.
				pageindex += 1;
				page = String.valueOf(pageindex);
				request();
				loadingstate = 2;
				// The footer stays in LOADING until a success sets LOADING_COMPLETE or
				// LOADING_END, or a failure sets LOADING_COMPLETE.
				loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING);
			}
		});
		// Wires the three status toggles and the search box; each of them reloads from page 1.
		onClick();
		return view;
	}

	@Override
	public void initTitle() {

	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		filterlist = new ArrayList<String[]>();
		// One menu column with four sort options; the selected row index, 0 to 3, becomes
		// sequence.
		String[] filteritems = new String[] { "按距离排序", "按星级排序", "按接单量排序", "按浏览量排序" };
		filterlist.add(filteritems);
		String[] filterstring = new String[] { "按距离排序" };
		// One menu, matching the single array added to filterlist.
		dm_filterlist.setmMenuCount(1);
		dm_filterlist.setmShowCount(6);
		dm_filterlist.setShowCheck(true);
		dm_filterlist.setmMenuTitleTextSize(14);
		dm_filterlist.setmMenuTitleTextColor(getResources().getColor(R.color.turquoise));
		dm_filterlist.setmMenuListTextColor(getResources().getColor(R.color.dark_gray));
		dm_filterlist.setmMenuBackColor(Color.WHITE);
		dm_filterlist.setmMenuPressedTitleTextColor(getResources().getColor(R.color.turquoise));
		dm_filterlist.setmMenuPressedBackColor(Color.WHITE);
		dm_filterlist.setmCheckIcon(R.drawable.select);
		dm_filterlist.setmUpArrow(R.drawable.downarrowoff);
		dm_filterlist.setmDownArrow(R.drawable.downarrowoff);
		// The default title shows the first option, which matches the initial sequence of "0".
		dm_filterlist.setDefaultMenuTitle(filterstring);
		dm_filterlist.setmMenuItems(filterlist);
		dm_filterlist.setMenuSelectedListener(new OnMenuSelectedListener() {
			@Override
			public void onSelected(View RootView, int rowIndex, int columnIndex) {
				// The row index is sent as the sort code; columnIndex is ignored because there is
				// only one column.
				sequence = String.valueOf(rowIndex);
				loadingstate = 0;
				pageindex = 1;
				page = String.valueOf(pageindex);
				request();
			}
		});
		dm_filterlist.setIsDebug(false);
	}

	@Override
	public void setListener() {

	}

	@Override
	public void getTechnicianListSuccess(TechnicianListBean result) {
		// The code is compared as the string "200"; any other code shows the server message and
		// leaves the list unchanged.
		if (result.getCode().equals("200")) {
			// In replace mode the list is cleared and refilled, and a new adapter chain is built,
			// so technicianListAdapter and loadMoreWrapper always belong to the latest first page.
			if (loadingstate == 0) {
				if (data.size() != 0) {
					data.clear();
				}
				data.addAll(result.getData());
				technicianListAdapter = new TechnicianListAdapter(data, getActivity());
				technicianListAdapter.setItemClickListener(new TechnicianListAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(int i) {
						// The selected technician's ID, name and sex are stored in static Constant
						// fields, and the details activity is started with no extras.
						Constant.TID = data.get(i).ID;
						Constant.TNAME = data.get(i).UserName;
						Constant.TSEX = data.get(i).Sex;
						Intent intent = new Intent(getActivity(), TechnicianDetailsActivity.class);
						startActivity(intent);
					}
				});
				// For a non-empty list the RecyclerView gets loadMoreWrapper around EmptyAdapter
				// around the list adapter, which adds the load-more footer. For an empty list
				// EmptyAdapter is attached directly, so there is no footer, but loadMoreWrapper is
				// still created for later setLoadState calls.
				if (data.size() != 0) {
					mEmptyAdapter = new EmptyAdapter(technicianListAdapter, getActivity());
					loadMoreWrapper = new LoadMoreWrapper(mEmptyAdapter);
					rv_technicianlist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
					rv_technicianlist.setItemAnimator(new DefaultItemAnimator());
					rv_technicianlist.setAdapter(loadMoreWrapper);
				} else {
					mEmptyAdapter = new EmptyAdapter(technicianListAdapter, getActivity());
					loadMoreWrapper = new LoadMoreWrapper(mEmptyAdapter);
					rv_technicianlist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
					rv_technicianlist.setItemAnimator(new DefaultItemAnimator());
					rv_technicianlist.setAdapter(mEmptyAdapter);
				}
			}
			// Append mode uses the adapter and wrapper built by an earlier replace-mode success,
			// and only notifies the list adapter that its data grew.
			if (loadingstate == 2) {
				if (result.getData().size() != 0) {
					data.addAll(result.getData());
					technicianListAdapter.notifyDataSetChanged();
					// The listener is set again with the same behaviour; it reads the data field,
					// so clicks on appended rows resolve to the right technician.
					technicianListAdapter.setItemClickListener(new TechnicianListAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(int i) {
							Constant.TID = data.get(i).ID;
							Constant.TNAME = data.get(i).UserName;
							Constant.TSEX = data.get(i).Sex;
							Intent intent = new Intent(getActivity(), TechnicianDetailsActivity.class);
							startActivity(intent);
						}
					});
					loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
				} else {
					// An empty page marks the end of the results; the footer shows LOADING_END
					// until a reload builds a new wrapper.
					loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_END);
					technicianListAdapter.notifyDataSetChanged();
				}
			}
		} else {
			ToastUtil.show(getActivity(), result.getMessage());
		}
	}

	@Override
	public void getTechnicianListFailed(String result) {
		// The failure message is shown in both modes; in replace mode the current list stays on
		// screen.
		ToastUtil.show(getActivity(), result);
		// A failed next page is not skipped: the page steps back and the footer lets the user
		// scroll again to retry.
		if (loadingstate == 2) {
			pageindex--;
			page = String.valueOf(pageindex);
			loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
		}
	}

	/**
	 * The three toggles work the same way: clicking the active one clears the state filter and
	 * turns all three black, while clicking another selects it and highlights it in turquoise;
	 * both paths reload from page 1.
	 */
	public void onClick() {
		tv_canorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (txtonclick == 1) {
					txtonclick = 0;
					tv_canorder.setTextColor(getResources().getColor(R.color.black));
					tv_donotorder.setTextColor(getResources().getColor(R.color.black));
					tv_inservice.setTextColor(getResources().getColor(R.color.black));
					serviceState = "";
					loadingstate = 0;
					pageindex = 1;
					page = String.valueOf(pageindex);
					request();
				} else {
					txtonclick = 1;
					tv_canorder.setTextColor(getResources().getColor(R.color.turquoise));
					tv_donotorder.setTextColor(getResources().getColor(R.color.black));
					tv_inservice.setTextColor(getResources().getColor(R.color.black));
					serviceState = "1";
					loadingstate = 0;
					pageindex = 1;
					page = String.valueOf(pageindex);
					request();
				}
			}
		});
		tv_donotorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (txtonclick == 3) {
					txtonclick = 0;
					tv_canorder.setTextColor(getResources().getColor(R.color.black));
					tv_donotorder.setTextColor(getResources().getColor(R.color.black));
					tv_inservice.setTextColor(getResources().getColor(R.color.black));
					serviceState = "";
					loadingstate = 0;
					pageindex = 1;
					page = String.valueOf(pageindex);
					request();
				} else {
					txtonclick = 3;
					tv_canorder.setTextColor(getResources().getColor(R.color.black));
					tv_inservice.setTextColor(getResources().getColor(R.color.black));
					tv_donotorder.setTextColor(getResources().getColor(R.color.turquoise));
					serviceState = "3";
					loadingstate = 0;
					pageindex = 1;
					page = String.valueOf(pageindex);
					request();
				}
			}
		});
		tv_inservice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (txtonclick == 2) {
					txtonclick = 0;
					tv_canorder.setTextColor(getResources().getColor(R.color.black));
					tv_donotorder.setTextColor(getResources().getColor(R.color.black));
					tv_inservice.setTextColor(getResources().getColor(R.color.black));
					serviceState = "";
					loadingstate = 0;
					pageindex = 1;
					page = String.valueOf(pageindex);
					request();
				} else {
					txtonclick = 2;
					tv_canorder.setTextColor(getResources().getColor(R.color.black));
					tv_donotorder.setTextColor(getResources().getColor(R.color.black));
					tv_inservice.setTextColor(getResources().getColor(R.color.turquoise));
					serviceState = "2";
					loadingstate = 0;
					pageindex = 1;
					page = String.valueOf(pageindex);
					request();
				}
			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action triggers a reload; returning true consumes it,
				// and other actions return false so default handling continues.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search = et_search.getText().toString();
					loadingstate = 0;
					pageindex = 1;
					page = String.valueOf(pageindex);
					request();
					// The keyboard is hidden after the request is sent, so the first page of
					// results is visible.
					Utils.hideKeyboard(et_search);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void showLoading() {
		// The dialog is created only while mDialog is null; after that the same instance is passed
		// to closeDialog by hideLoading.
		if (null == mDialog) {
			mDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
		}
	}

	@Override
	public void hideLoading() {
		DialogUtils.closeDialog(mDialog);
	}

	public void request() {
		// The same timestamp is sent as a parameter and used in the signature salt, so both must
		// come from this one value.
		String timeStamp = String.valueOf(System.currentTimeMillis());
		Map<String, String> params = new HashMap<>();
		// The replacement is written back to the field, so later requests send "null,null" without
		// checking again.
		if (latlong.equals(",")) {
			latlong = "null,null";
		}
		params.put("cid", Constant.CID);
		params.put("latlong", latlong);
		params.put("sequence", sequence);
		params.put("serviceState", serviceState);
		params.put("page", page);
		params.put("search", search);
		// The signature is the lowercase MD5 hex of StringUtil.getKeyValues(params), salted with
		// the timestamp followed by Constant.REQUESTKEY. The same six values are also passed
		// unsigned, so the map and the arguments must match.
		technicianListPresenter.getTechnicianList(timeStamp, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params), timeStamp + Constant.REQUESTKEY).toLowerCase(), Constant.CID, latlong,
				sequence, serviceState, page, search);
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// A search handed over through Constant.Search runs only while SearchState is 1. Its text
		// stays in the box and in search for later reloads, and SearchState is reset to 0 so the
		// next resume does a plain reload.
		if (!Constant.Search.equals("") && Constant.SearchState == 1) {
			et_search.setText(Constant.Search);
			search = et_search.getText().toString();
			loadingstate = 0;
			pageindex = 1;
			page = String.valueOf(pageindex);
			request();
			Constant.SearchState = 0;
		} else {
			// Coming back reloads the list from the first page with the current filters, so a
			// page already appended is not appended again.
			loadingstate = 0;
			pageindex = 1;
			page = String.valueOf(pageindex);
			request();
		}
	}
}
