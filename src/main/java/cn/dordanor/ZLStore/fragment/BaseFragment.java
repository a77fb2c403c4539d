/*
 * The hooks run from onViewCreated, after onCreateView has returned, so getView() already gives
 * the built view inside each of them. A subclass that overrides onViewCreated must call super, or
 * none of the hooks run.
 */
package cn.dordanor.ZLStore.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 子类在 onCreateView 里建好视图后，依次调用 initTitle、initView、initData、setListener。
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        initView();
        initData();
        setListener();
    }

    public abstract void initTitle();

    public abstract void initView();

    public abstract void initData();

    public abstract void setListener();
}
