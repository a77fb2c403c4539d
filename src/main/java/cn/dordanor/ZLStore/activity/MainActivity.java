/*
 * Hosts the app's five bottom tabs, each a LinearLayout that shows one fragment in
 * R.id.fragment_container. A tap goes through onClick to onTabSelect, which hides every visible
 * tagged fragment, creates the chosen one by calling its static newInstance if no instance is
 * held, shows it and commits a single transaction. The current tab tag is saved in
 * onSaveInstanceState and replayed with performClick after recreation. Callbacks from the home,
 * order-page and user fragments, and the static Constant.MainID flag, switch tabs the same way.
 * Every touch event is also passed to registered MyTouchListener objects before normal dispatch.
 */
package cn.dordanor.ZLStore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.fragment.HomeFragment;
import cn.dordanor.ZLStore.fragment.OrderFragment;
import cn.dordanor.ZLStore.fragment.ProjectFragment;
import cn.dordanor.ZLStore.fragment.TechnicianFragment;
import cn.dordanor.ZLStore.fragment.UserFragment;
import cn.dordanor.ZLStore.pagefragment.order.OrderPage1Fragment;
import cn.dordanor.ZLStore.util.ToastUtil;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		HomeFragment.OnHomeSelectedListener,
		OrderPage1Fragment.OnOrderPageSelectedListener,
		UserFragment.OnUserSelectedListener {
	/**
	 * Tags are how FragmentManager finds the tab fragments again, both when hiding them and when
	 * re-binding them after the activity is recreated.
	 */
	private static final String FRAGMENT_TAG_HOME = "fragment_home";
	private static final String FRAGMENT_TAG_Project = "fragment_project";
	private static final String FRAGMENT_TAG_Technician = "fragment_technician";
	private static final String FRAGMENT_TAG_Order = "fragment_order";
	private static final String FRAGMENT_TAG_USER = "fragment_user";
	private HomeFragment mHomeFragment;
	private TechnicianFragment mTechnicianFragment;
	private ProjectFragment mProjectFragment;
	private OrderFragment mOrderFragment;
	private UserFragment mUserFragment;

	/**
	 * Time of the last back press that showed the exit toast; 0 makes the first press always show
	 * it.
	 */
	private long exitTime = 0;

	private ImageView iv_ProjectLayout;
	private TextView tv_ProjectLayout;
	private ImageView iv_HomeLayout;
	private TextView tv_HomeLayout;

	int id = -1;

	private LinearLayout ll_HomeLayout;
	private LinearLayout ll_ProjectLayout;
	private LinearLayout ll_TechnicianLayout;
	private LinearLayout ll_OrderLayout;
	private LinearLayout ll_UserLayout;

	private static final String KEY_FRAGMENT_TAG = "fragment_tag";
	/**
	 * Kept in the same order as mLayouts: home, technician, project, order, user.
	 */
	private String[] mFragmentTags = { FRAGMENT_TAG_HOME,
			FRAGMENT_TAG_Technician, FRAGMENT_TAG_Project, FRAGMENT_TAG_Order,
			FRAGMENT_TAG_USER };
	/**
	 * Starts on home, so a fresh launch selects the home tab in setListener.
	 */
	private String mFragmentCurrentTag = FRAGMENT_TAG_HOME;
	private LinearLayout[] mLayouts = null;

	public static void start(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Only on recreation: fragments re-attached by the framework are bound back to the fields
		// and hidden, and the saved tab tag replaces the default; if the key is missing the tag
		// becomes null and setListener selects no tab.
		if (savedInstanceState != null) {
			restoreFragments();
			mFragmentCurrentTag = savedInstanceState.getString(KEY_FRAGMENT_TAG);
		}
		ll_HomeLayout = (LinearLayout) findViewById(R.id.ll_HomeLayout);
		ll_TechnicianLayout = (LinearLayout) findViewById(R.id.ll_TechnicianLayout);
		ll_ProjectLayout = (LinearLayout) findViewById(R.id.ll_ProjectLayout);
		ll_OrderLayout = (LinearLayout) findViewById(R.id.ll_OrderLayout);
		ll_UserLayout = (LinearLayout) findViewById(R.id.ll_UserLayout);

		iv_ProjectLayout = (ImageView) findViewById(R.id.iv_ProjectLayout);
		tv_ProjectLayout = (TextView) findViewById(R.id.tv_ProjectLayout);
		iv_HomeLayout = (ImageView) findViewById(R.id.iv_HomeLayout);
		tv_HomeLayout = (TextView) findViewById(R.id.tv_HomeLayout);
		// A value of 1 set elsewhere asks this activity to open the order tab; other values are
		// ignored by orderIntent.
		if (Constant.MainID != -1) {
			orderIntent(Constant.MainID);
		}
		// initData must run before setListener, which loops over mLayouts and would hit a null
		// array otherwise.
		initData();
		setListener();
	}

	private void initData() {
		mLayouts = new LinearLayout[] { ll_HomeLayout,
				ll_TechnicianLayout, ll_ProjectLayout, ll_OrderLayout,
				ll_UserLayout };

	}

	private void setListener() {

		// Listeners go on first because the performClick below only reaches onTabSelect through
		// this OnClickListener.
		for (int i = 0; i < mLayouts.length; i++) {
			mLayouts[i].setOnClickListener(this);
		}

		if (TextUtils.equals(FRAGMENT_TAG_HOME, mFragmentCurrentTag)) {
			ll_HomeLayout.performClick();
		} else if (TextUtils.equals(FRAGMENT_TAG_Technician,
				mFragmentCurrentTag)) {
			ll_TechnicianLayout.performClick();
		} else if (TextUtils.equals(FRAGMENT_TAG_Project, mFragmentCurrentTag)) {
			ll_ProjectLayout.performClick();
		} else if (TextUtils.equals(FRAGMENT_TAG_Order, mFragmentCurrentTag)) {
			ll_OrderLayout.performClick();
		} else if (TextUtils.equals(FRAGMENT_TAG_USER, mFragmentCurrentTag)) {
			ll_UserLayout.performClick();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked again on resume so a request set while this activity was in the background still
		// switches to the order tab.
		if (Constant.MainID != -1) {
			orderIntent(Constant.MainID);
		}
	}

	/**
	 * save current fragment tag
	 * 
	 * @param outState
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The tag is read back in onCreate to reselect the same tab.
		outState.putString(KEY_FRAGMENT_TAG, mFragmentCurrentTag);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		onTabSelect((LinearLayout) v);
	}

	public void onTabSelect(LinearLayout view) {
		// This local id shadows the field of the same name; only the clicked view's id drives the
		// choice below.
		int id = view.getId();

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		// 隐藏所有Fragment
		hideFragments(fm, transaction);

		// Only one tab is marked selected, so its selector drawable shows the active state.
		for (int i = 0; i < mLayouts.length; i++) {
			mLayouts[i].setSelected(false);
		}
		view.setSelected(true);

		if (id == R.id.ll_HomeLayout) {
			selectedFragment(transaction, mHomeFragment, HomeFragment.class,
					FRAGMENT_TAG_HOME);
			// The active tab is made unclickable so tapping it again does not rebuild the
			// transaction; every other tab is re-enabled.
			ll_HomeLayout.setClickable(false);
			ll_TechnicianLayout.setClickable(true);
			ll_ProjectLayout.setClickable(true);
			ll_OrderLayout.setClickable(true);
			ll_UserLayout.setClickable(true);
		} else if (id == R.id.ll_TechnicianLayout) {
			selectedFragment(transaction, mTechnicianFragment,
					TechnicianFragment.class, FRAGMENT_TAG_Technician);
			ll_HomeLayout.setClickable(true);
			ll_TechnicianLayout.setClickable(false);
			ll_ProjectLayout.setClickable(true);
			ll_OrderLayout.setClickable(true);
			ll_UserLayout.setClickable(true);
		} else if (id == R.id.ll_ProjectLayout) {
			selectedFragment(transaction, mProjectFragment,
					ProjectFragment.class, FRAGMENT_TAG_Project);
			ll_HomeLayout.setClickable(true);
			ll_TechnicianLayout.setClickable(true);
			ll_ProjectLayout.setClickable(false);
			ll_OrderLayout.setClickable(true);
			ll_UserLayout.setClickable(true);
		} else if (id == R.id.ll_OrderLayout) {
			selectedFragment(transaction, mOrderFragment, OrderFragment.class,
					FRAGMENT_TAG_Order);
			ll_HomeLayout.setClickable(true);
			ll_TechnicianLayout.setClickable(true);
			ll_ProjectLayout.setClickable(true);
			ll_OrderLayout.setClickable(false);
			ll_UserLayout.setClickable(true);
		} else if (id == R.id.ll_UserLayout) {
			selectedFragment(transaction, mUserFragment, UserFragment.class,
					FRAGMENT_TAG_USER);
			ll_HomeLayout.setClickable(true);
			ll_TechnicianLayout.setClickable(true);
			ll_ProjectLayout.setClickable(true);
			ll_OrderLayout.setClickable(true);
			ll_UserLayout.setClickable(false);
		}
		// One commit covers both the hides and the show, so the container switches fragments in a
		// single step.
		transaction.commit();
	}

	/**
	 * 选择一个Fragment。当已实例化时，显示；未实例化时，创建后显示
	 * 
	 * @param transaction
	 * @param fragment
	 * @param clazz
	 * @param tag
	 */
	private void selectedFragment(FragmentTransaction transaction,
			Fragment fragment, Class<?> clazz, String tag) {
		// Recorded before creation so the saved state names this tab even if instantiation throws.
		mFragmentCurrentTag = tag;

		// A null instance is created through the class's static no-argument newInstance method and
		// added under its tag; a failure is only printed.
		if (fragment == null) {
			try {
				fragment = (Fragment) clazz.getDeclaredMethod("newInstance")
						.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			transaction.add(R.id.fragment_container, fragment, tag);
		}
		transaction.show(fragment);
	}

	/**
	 * 隐藏Fragment
	 * 
	 * @param fm
	 * @param transaction
	 */
	private void hideFragments(FragmentManager fm,
			FragmentTransaction transaction) {
		for (int i = 0; i < mFragmentTags.length; i++) {
			Fragment fragment = fm.findFragmentByTag(mFragmentTags[i]);
			// Only fragments already added and visible are hidden; tabs never opened have no
			// fragment under their tag.
			if (fragment != null && fragment.isVisible()) {
				transaction.hide(fragment);
			}
		}
	}

	/**
	 * After recreation the framework re-adds fragments under their tags; this binds each back to
	 * its typed field by instanceof and hides it, so only the tab later selected by performClick
	 * is shown.
	 */
	private void restoreFragments() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		for (int i = 0; i < mFragmentTags.length; i++) {
			Fragment fragment = fm.findFragmentByTag(mFragmentTags[i]);
			if (fragment instanceof HomeFragment) {
				mHomeFragment = (HomeFragment) fragment;
			} else if (fragment instanceof TechnicianFragment) {
				mTechnicianFragment = (TechnicianFragment) fragment;
			} else if (fragment instanceof ProjectFragment) {
				mProjectFragment = (ProjectFragment) fragment;
			} else if (fragment instanceof OrderFragment) {
				mOrderFragment = (OrderFragment) fragment;
			} else if (fragment instanceof UserFragment) {
				mUserFragment = (UserFragment) fragment;
			}
			// 未创建过的标签页没有对应的Fragment
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		transaction.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only ID 1 is handled; it opens the order tab.
	 */
	public void orderIntent(int ID) {
		if (ID == 1) {
			// Reset first so onResume does not switch to the order tab again on every return.
			Constant.MainID = -1;
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			hideFragments(fm, transaction);
			selectedFragment(transaction, mOrderFragment, OrderFragment.class,
					FRAGMENT_TAG_Order);
			// performClick runs onTabSelect, which also updates the selected and clickable states
			// of the tab bar.
			ll_OrderLayout.performClick();
		}
	}

	@Override
	public void onHomeSelected(int Type) {
		// Types 9 and 0 open the technician tab; any other value opens the project tab and is
		// stored as the project type, e.g. Type 3 sets Constant.ProjectType to 3.
		if (Type == 9) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			hideFragments(fm, transaction);
			selectedFragment(transaction, mTechnicianFragment,
					TechnicianFragment.class, FRAGMENT_TAG_Technician);
			ll_TechnicianLayout.performClick();
		} else if (Type == 0) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			hideFragments(fm, transaction);
			selectedFragment(transaction, mTechnicianFragment,
					TechnicianFragment.class, FRAGMENT_TAG_Technician);
			ll_TechnicianLayout.performClick();
			// Type 0 additionally sets SearchState to 1 for code that reads it elsewhere.
			Constant.SearchState = 1;
		} else {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			hideFragments(fm, transaction);
			selectedFragment(transaction, mProjectFragment,
					ProjectFragment.class, FRAGMENT_TAG_Project);
			ll_ProjectLayout.performClick();
			Constant.ProjectType = Type;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two back presses within 2000 ms exit: a press at 10000 ms with exitTime 0 shows the
			// toast and stores 10000; a press at 11500 ms gives 1500, not over 2000, so the
			// activity finishes.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.show(MainActivity.this, "再按一次退出程序哦~");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Back is consumed in both cases, so the default back handling never runs here.
			return true;
		}
		return false;
	}

	// 实现UserFragment中的接口
	@Override
	public void onUserPageSelected(int page_num) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		hideFragments(fm, transaction);
		selectedFragment(transaction, mHomeFragment, HomeFragment.class,
				FRAGMENT_TAG_HOME);
		ll_HomeLayout.performClick();
	}

	// 实现OrderPage1Fragment中的接口
	@Override
	public void onOnOrderPageSelected(int page_num) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		hideFragments(fm, transaction);
		selectedFragment(transaction, mHomeFragment, HomeFragment.class,
				FRAGMENT_TAG_HOME);
		ll_HomeLayout.performClick();
	}

	/**
	 * Listeners stay referenced until unregistered; adding the same one twice makes it receive
	 * each event twice, and remove drops one occurrence.
	 */
	private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MainActivity.MyTouchListener>();
	
	public interface MyTouchListener {
        public void onTouchEvent(MotionEvent event);
    }

	public void registerMyTouchListener(MyTouchListener listener) {
        myTouchListeners.add(listener);
    }

	public void unRegisterMyTouchListener(MyTouchListener listener) {
		myTouchListeners.remove(listener);
    }
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every listener sees the event before the view hierarchy, but cannot consume it; the
		// return value comes only from super.
		for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
	}
}
