/*
 * Invitation screen: a WebView shows the user's share-link page, built from Constant.BASE_URL and
 * Constant.Uid, and a button toggles a SharePopwindow at the bottom of the layout. The popup is
 * given mHandler, and a message whose what is 0 or 1 calls wechatshare with that value.
 * wechatshare registers with the WeChat SDK and, if the WeChat app is found, sends a web-page
 * message that points to the invite-registration page for the same uid.
 */
package cn.dordanor.ZLStore.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.widget.SharePopwindow;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class ShareActivity extends AppCompatActivity {

    private TextView tv_registernow;
    private SharePopwindow sharePopwindow;
    private WebView wView;
    private TextView titlebar_title;
    private ImageView titlebar_left_img;
    private IWXAPI api;

    /**
     * Created while the activity is constructed, so handleMessage runs on that thread; what
     * becomes the share flag, and any other value is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    wechatshare(0);
                    break;
                case 1:
                    wechatshare(1);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);


        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);


        titlebar_title.setText("分享");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_registernow = (TextView) findViewById(R.id.tv_registernow);
        sharePopwindow = new SharePopwindow(ShareActivity.this,mHandler);
        wView = (WebView) this.findViewById(R.id.webView1);
        // The page shown here is ShareLink.aspx, while wechatshare shares InviteReg.aspx; both
        // pass the uid as the i parameter.
        String url = Constant.BASE_URL+"User/ShareLink.aspx?i="+Constant.Uid;
        wView.loadUrl(url);

        wView.getSettings().getUserAgentString();

        // 增加JavaScript脚本支持
        wView.getSettings().setJavaScriptEnabled(true);
        wView.getSettings().setDefaultTextEncodingName("UTF-8");

        // This client keeps link navigation inside this WebView, and a plain WebChromeClient is
        // installed alongside it.
        wView.setWebViewClient(new MyWebViewClient());
        wView.setWebChromeClient(new WebChromeClient());
        tv_registernow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the popup: if it is hidden, it is shown anchored to ll_user at
                // bottom centre with no offset; if it is showing, it is dismissed.
                if (sharePopwindow!= null){
                    if (!sharePopwindow.isShowing()){
                        sharePopwindow.showAtLocation((View) findViewById(R.id.ll_user),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }else{
                        sharePopwindow.dismiss();
                    }
                }

            }
        });
    }

    /**
     * A new IWXAPI is created and registered with Constant.APP_ID on every call and kept in api. A
     * flag of 0 sends to a single chat; any other value, including 1 from the handler, posts to
     * the timeline.
     */
    public void wechatshare(int flag) {
        api = WXAPIFactory.createWXAPI(ShareActivity.this,null);
        api.registerApp(Constant.APP_ID);

        // Either the SDK's own check or a scan of installed packages is enough to go on; the
        // install prompt appears only when both fail.
        if(api.isWXAppInstalled() || isWeixinAvilible(ShareActivity.this)){
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = Constant.BASE_URL+"User/InviteReg.aspx?i="+Constant.Uid;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title                               //分享标题
                    = "悦享到家";
            msg.description                         //分享描述
                    = "专业、正规、便捷\n" +
                    "优质服务：上门足疗、上门中医推拿、上门全身按摩、专业修脚、小儿推拿等";
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.android_template);
            msg.setThumbImage(bmp);

            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds is used as the transaction id of this request.
            req.transaction = String.valueOf(System.currentTimeMillis());  //transaction字段用于唯一标识一个请求
            req.message = msg;
            req.scene =
                    flag==0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;  //表示发送给朋友圈  WXSceneTimeline  表示发送给朋友  WXSceneSession
            api.sendReq(req);

        }else{
            ToastUtil.show(ShareActivity.this,"请先安装微信");
        }
    }
    /**
     * Scans every installed package for com.tencent.mm; a null list or no match returns false.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }
    /** WebViewClient主要帮助WebView处理各种通知、请求事件的 */
    private class MyWebViewClient extends WebViewClient {
        /** 打开网页时不调用系统浏览器， 而是在本WebView中显示 */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            return false;
        }

    }

}
