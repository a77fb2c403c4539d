/*
 * Hosts a two-page form, switched by a radio group between DoorFragment and StoreFragment in one
 * container. The service list passed in the starting Intent is handed to both fragment classes
 * through static setters, so either page sees the same list whichever one is shown. Constant.STATE
 * decides what is read from the Intent. Both the title bar back icon and the hardware back key set
 * Constant.BACKSTATE to 1 before finishing.
 */
package cn.dordanor.ZLStore.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.ServiceList;
import cn.dordanor.ZLStore.pagefragment.fillinformation.DoorFragment;
import cn.dordanor.ZLStore.pagefragment.fillinformation.StoreFragment;
import cn.dordanor.ZLStore.util.AppManager;

import java.util.ArrayList;
import java.util.List;

public class FillInformationActivity extends AppCompatActivity {
    private ImageView titlebar_left_img;
    private TextView titlebar_title;
    private RadioGroup rg;
    private RadioButton rb0,rb1,checkRadioButton;
    /**
     * Both pages are created up front and reused, so switching tabs puts these same instances into
     * the container rather than new ones.
     */
    private DoorFragment doorFragment = new DoorFragment();
    private StoreFragment storeFragment = new StoreFragment();


    private static final String KEY_FRAGMENT_TAG = "fragment_tag";
    private static final String FRAGMENT_TAG_Door = "fragment_door";
    private static final String FRAGMENT_TAG_Store = "fragment_store";
    private String[] mFragmentTags = {FRAGMENT_TAG_Door,FRAGMENT_TAG_Store};

    private List<ServiceList> mserviceLists = new ArrayList<>();
    /**
     * Filled only when Constant.STATE is 0.
     */
    private String totalPrice;

    private String mFragmentCurrentTag = "fragment_door";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_fill_information);

        AppManager.getInstance().addActivity(this);

        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title.setText("填写资料");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.BACKSTATE = 1;
                finish();
            }
        });
        rg = (RadioGroup) findViewById(R.id.rg);
        rb0 = (RadioButton) findViewById(R.id.rb0);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        // rb0 is checked before the change listener is attached, so this fires no replace; the
        // door page is added separately below.
        rg.check(R.id.rb0);
        checkRadioButton = (RadioButton) rg
                .findViewById(rg.getCheckedRadioButtonId());

        // A recreated screen gets its page back from the FragmentManager, so the door page is only
        // added on the first start.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container,doorFragment,FRAGMENT_TAG_Door);
            ft.commit();
        }
        //根据Constant.STATE读取传入的服务列表
        if (Constant.STATE == 0){
            Intent intent = getIntent();
            mserviceLists = (ArrayList<ServiceList>) intent.getSerializableExtra("mserviceLists");
            totalPrice = intent.getStringExtra("totalPrice");
            DoorFragment.setMserviceLists(mserviceLists);
            StoreFragment.setMserviceLists(mserviceLists);
        }
        if (Constant.STATE == 1){
            mserviceLists = (ArrayList<ServiceList>) getIntent().getSerializableExtra("mserviceLists");
            DoorFragment.setMserviceLists(mserviceLists);
            StoreFragment.setMserviceLists(mserviceLists);
        }

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                checkRadioButton = (RadioButton) rg
                        .findViewById(i);
                // The page is chosen by the checked button's label text; any button not labelled
                // "上门服务" shows the store page.
                if (checkRadioButton.getText().equals("上门服务")) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // replace removes whichever page is currently in fragment_container, so only
                    // one of the two fragments sits there at a time.
                    ft.replace(R.id.fragment_container,doorFragment,FRAGMENT_TAG_Door);
                    ft.commit();
                } else {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_container,storeFragment,FRAGMENT_TAG_Store);
                    ft.commit();
                }

            }
        });
    }


    //重写捕获返回按钮事件的方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key press on key down is consumed, and it marks BACKSTATE the same way the
        // title bar icon does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Constant.BACKSTATE = 1;
            finish();
            return true;
        }
        // Other keys return false without calling the superclass handler.
        return false;
    }
}
