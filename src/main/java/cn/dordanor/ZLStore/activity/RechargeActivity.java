/*
 * Shows the recharge statement page from the server in a WebView under a title bar whose back icon
 * closes the screen. It uses the activity_map layout, which must provide webView1 and the title
 * bar views. It loads Constant.BASE_URL plus a fixed page path with JavaScript, DOM storage, a web
 * database and geolocation enabled.
 */
package cn.dordanor.ZLStore.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;

public class RechargeActivity extends Activity {
    private ImageView titlebar_left_img;
    private TextView titlebar_title;
    private WebView wView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        titlebar_left_img = findViewById(R.id.titlebar_left_img);
        titlebar_title = findViewById(R.id.titlebar_title);

        titlebar_title.setText("充值声明");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        wView = (WebView) findViewById(R.id.webView1);

        String currentUrl = Constant.BASE_URL + "Tool/Recharge.aspx";
        wView.loadUrl(currentUrl);
        wView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = wView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDatabaseEnabled(true);
        // Geolocation data is stored in the app-private "database" directory.
        webSettings.setGeolocationDatabasePath(getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath());
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        wView.setWebViewClient(new MyWebViewClient());
        wView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Grants location access to any requesting origin, without remembering the grant
                // (the third argument is false).
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning true tells the WebView the alert was handled, so no native alert
                // dialog appears.
                return true;
            }
        });
    }

    /**
     * Returning false keeps every link navigation inside this WebView rather than handing it to
     * another app.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
}
