/*
 * Shows a single text value on a detail page: newInstance packs a title and the detail text into
 * the fragment arguments, and onCreateView reads both back and puts the detail text into
 * tv_projectinstructions.
 */
package cn.dordanor.ZLStore.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dordanor.ZLStore.R;

public class ProjectDetailPageFragment extends Fragment {

    /**
     * Argument key under which the detail text is stored; KEY below holds the title.
     */
    private static final String Type = "Type";
    private static final String KEY = "EXTRA";
    private String title;
    private String projectdetailpage;


    private View mView;
    private TextView tv_projectinstructions;

    public static ProjectDetailPageFragment newInstance(String title, String projectdetailpage) {
        Bundle arguments = new Bundle();
        arguments.putString(KEY, title);
        arguments.putString(Type, projectdetailpage);
        ProjectDetailPageFragment fragment = new ProjectDetailPageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString(KEY);
            projectdetailpage = args.getString(Type);
        }
        // The view is inflated only once and kept in mView, so a later onCreateView returns that
        // same view with its text set again from the arguments.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_project_detail, container, false);
        }

        tv_projectinstructions = mView.findViewById(R.id.tv_projectinstructions);
        tv_projectinstructions.setText(projectdetailpage);
        initView();

        return mView;
    }

    public void initView() {


    }


}
