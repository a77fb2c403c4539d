/*
 * Lets the user rate an order: the screen loads the available review labels into a tag flow
 * layout, and the submit button is wired only once they arrive. Submitting collects the IDs of the
 * selected tags and the star rating, then checks the login token first. The evaluation request
 * goes out only from the token callback, using the values stored in this activity's fields between
 * the two calls. A successful evaluation sets shared order flags in Constant and closes every
 * activity that AppManager tracks.
 */
package cn.dordanor.ZLStore.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.adapter.EvaluateLabelListAdapter;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.bean.EvaluateLabelListBean;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import cn.dordanor.ZLStore.presenter.EvaluateLabelListPresenter;
import cn.dordanor.ZLStore.presenter.OrderEvaluatePresenter;
import cn.dordanor.ZLStore.presenter.VerifyLoginTokenPresenter;
import cn.dordanor.ZLStore.util.AppManager;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.EvaluateLabelListView;
import cn.dordanor.ZLStore.view.OrderEvaluateView;
import cn.dordanor.ZLStore.view.VerifyLoginTokenView;

import com.blankj.utilcode.util.EncryptUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EvaluationActivity extends AppCompatActivity implements EvaluateLabelListView,OrderEvaluateView,VerifyLoginTokenView<BaseBean>{
    private TagFlowLayout id_flowlayout;
    /**
     * Label IDs from the server, kept at the same index as their names in evaluateLabel, so a tag
     * position from the flow layout indexes straight into this list.
     */
    private List<String> evaluateLabel_ID = new ArrayList<>();
    /**
     * Scratch list of the IDs selected on the latest submit click, rebuilt from the flow layout's
     * selection on every click.
     */
    private List<String> OnevaluateLabel_ID = new ArrayList<>();
    private List<String> evaluateLabel = new ArrayList<>();
    private LinearLayout ll_evaluatelabellist;
    private EvaluateLabelListAdapter evaluateLabelListAdapter;
    private RatingBar ratb_technicianratingbar;
    private EditText et_evaluationcontent;
    private Button btn_submit;

    //定义传入参数变量
    private String EvaluateLevel = "";
    /**
     * Comma-joined selected label IDs; for example, IDs "5" and "9" give "5,9". Like the other two
     * fields here, getVerifyLoginTokenSuccess reads it later, so it must be set before the token
     * check starts.
     */
    private String EvaluateLabel_ID = "";
    private String EvaluateContent = "";

    private EvaluateLabelListPresenter evaluateLabelListPresenter;
    private OrderEvaluatePresenter orderEvaluatePresenter;

    private ImageView titlebar_left_img;
    private TextView titlebar_title;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        AppManager.getInstance().addActivity(this);
        titlebar_title.setText("评价");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        evaluateLabelListPresenter = new EvaluateLabelListPresenter(this);
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // The label request is signed with the lowercase MD5 hex of the timestamp followed by
        // REQUESTKEY, and the same timestamp is passed along with it.
        String clientSign = EncryptUtils.encryptMD5ToString(timeStamp+Constant.REQUESTKEY).toLowerCase();
        evaluateLabelListPresenter.getEvaluateLabelList(timeStamp,clientSign);
        ll_evaluatelabellist = (LinearLayout) findViewById(R.id.ll_evaluatelabellist);
        id_flowlayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        ratb_technicianratingbar = (RatingBar) findViewById(R.id.ratb_technicianratingbar);
        et_evaluationcontent = (EditText) findViewById(R.id.et_evaluationcontent);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        orderEvaluatePresenter = new OrderEvaluatePresenter(this);
    }

    /**
     * Attaches the submit handler. It is called only from getEvaluateLabelListSuccess, so the
     * button has no handler until labels have loaded, and every selected position is then a valid
     * index into evaluateLabel_ID.
     */
    public void onClick() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list and the joined string from the previous click are reset together, so
                // deselecting every tag cannot leave old IDs to be sent.
                if (OnevaluateLabel_ID.size() != 0) {
                    OnevaluateLabel_ID.clear();
                    EvaluateLabel_ID = "";
                }
                Set<Integer> selectPosSet = id_flowlayout.getSelectedList();
                for (int x : selectPosSet) {
                    OnevaluateLabel_ID.add(evaluateLabel_ID.get(x));
                }
                // IDs are joined in the set's iteration order, with a comma before every ID except
                // the first; with no selection the string stays empty.
                if (OnevaluateLabel_ID.size() != 0) {
                    for (int i = 0;i < OnevaluateLabel_ID.size(); i++) {
                        if (i == 0) {
                            EvaluateLabel_ID = OnevaluateLabel_ID.get(i);
                        } else {
                            EvaluateLabel_ID = EvaluateLabel_ID + ',' + OnevaluateLabel_ID.get(i);
                        }
                    }
                }
                EvaluateContent = et_evaluationcontent.getText().toString();

                // Only an empty label string blocks submission; rating and content are not
                // checked, so zero stars and empty text are sent as they are.
                if ( EvaluateLabel_ID.equals("")){
                    ToastUtil.show(EvaluationActivity.this,"请选择评论标签");
                } else {
                    // RatingBar gives a float, so removeTrim turns 4.0 into "4" while 3.5 stays
                    // "3.5".
                    EvaluateLevel = removeTrim(String.valueOf(ratb_technicianratingbar.getRating()));
                    // The evaluation is not sent here; it goes out from getVerifyLoginTokenSuccess
                    // once the token is confirmed.
                    verifyLoginTokenPresenter();
                }
            }
        });
    }

    @Override
    public void getEvaluateLabelListSuccess(EvaluateLabelListBean data) {
        if (data.getCode().equals("200")){
            // Names and IDs are appended in step, so each tag position maps to exactly one ID.
            for (int i = 0;i < data.getData().size(); i++) {
                evaluateLabel.add(data.getData().get(i).Name);
                evaluateLabel_ID.add(data.getData().get(i).ID);
            }

            final LayoutInflater mInflater = LayoutInflater.from(this);
            id_flowlayout.setAdapter(new TagAdapter<String>(evaluateLabel)
            {
                @Override
                public View getView(FlowLayout parent, int position, String s)
                {
                    // Each tag is inflated from R.layout.tv against the flow layout without
                    // attaching it, and the returned view is handed to the layout.
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv,id_flowlayout,false);
                    tv.setText(s);
                    return tv;
                }
            });
            onClick();
        } else {
            ToastUtil.show(EvaluationActivity.this,data.getMessage());
        }

    }

    @Override
    public void getEvaluateLabelListFailed(String msg) {

    }

    @Override
    public void getOrderEvaluateSuccess(BaseBean data) {
        if (data.getCode().equals("200")){
            // Both shared order flags are set to 8 before every tracked activity is finished, this
            // one included because onCreate registered it.
            Constant.OrderBack = 8;
            Constant.OrderType = 8;
            ToastUtil.show(EvaluationActivity.this,data.getMessage());
            AppManager.getInstance().finishAllActivity();
        } else {
            ToastUtil.show(EvaluationActivity.this,data.getMessage());
        }
    }

    @Override
    public void getOrderEvaluateFailed(String msg) {

    }

    /**
     * Starts the login token check for the stored Uid and LoginToken. The sign is the MD5 of
     * StringUtil.getKeyValues over these two params, salted with the timestamp and REQUESTKEY.
     */
    public void verifyLoginTokenPresenter(){
        VerifyLoginTokenPresenter verifyLoginTokenPresenter = new VerifyLoginTokenPresenter(this);
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String,String> params = new HashMap<>();
        params.put("uid",Constant.Uid);
        params.put("loginToken",Constant.LoginToken);
        String clientSign = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params),timeStamp+Constant.REQUESTKEY).toLowerCase();
        verifyLoginTokenPresenter.getVerifyLoginToken(timeStamp,clientSign,Constant.Uid,Constant.LoginToken);
    }

    @Override
    public void getVerifyLoginTokenSuccess(BaseBean data) {
        // On a valid token, the fields filled by the submit click are signed the same way as the
        // token check and sent with the current OrderID.
        if (data.getCode().equals("200")){
            String timeStamp = String.valueOf(System.currentTimeMillis());
            Map<String,String> params = new HashMap<>();
            params.put("uid",Constant.Uid);
            params.put("orderID",Constant.OrderID);
            params.put("evaluateLevel",EvaluateLevel);
            params.put("evaluateLabel_ID",EvaluateLabel_ID);
            params.put("evaluateContent",EvaluateContent);
            String clientSign = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params),timeStamp+Constant.REQUESTKEY).toLowerCase();
            orderEvaluatePresenter.getOrderEvaluate(timeStamp,clientSign,Constant.Uid,Constant.OrderID,EvaluateLevel,EvaluateLabel_ID,EvaluateContent);
        } else {
            // Any other code shows VerifyLoginTokenDialog, and no evaluation is sent.
            new VerifyLoginTokenDialog(EvaluationActivity.this,R.style.CustomDialog).show();
        }
    }

    @Override
    public void getVerifyLoginTokenFailed(String msg) {

    }

    @Override
    public void showLoading() {
        // The loading dialog is created only once and reused by later calls.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(this, "正在提交...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    public static String removeTrim(String num) {
        String reg;
        // The dot must come after the first character, so a whole number such as "100" is left
        // alone instead of losing its zeros and becoming "1". A string that starts with a dot is
        // also returned unchanged.
        if (num.indexOf(".") > 0) {
            // Although 0+? is lazy, the $ anchor forces it to cover the whole trailing run of
            // zeros.
            reg = "0+?$";// 小数点后是零则删除
            num = num.replaceAll(reg, "");
            // 如：22.0000-->22、22.000010-->22.00001、100.00-->100
            reg = "[.]$";// 如最后一位是.则去掉
            num = num.replaceAll(reg, "");
        }
        return num;
    }



}
