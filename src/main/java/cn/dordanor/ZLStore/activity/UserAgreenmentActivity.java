/*
 * Shows a screen with a title bar and a WebView that loads the user agreement page from the server
 * at Constant.BASE_URL. Tapping the title bar's left image closes the screen. The WebView has
 * JavaScript on, UTF-8 as its default text encoding, a client that keeps followed links inside it
 * and a default chrome client.
 */
package cn.dordanor.ZLStore.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;

public class UserAgreenmentActivity extends AppCompatActivity {

    private ImageView titlebar_left_img;
    private TextView titlebar_title;
    private WebView wView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreenment);

        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_title.setText("用户协议");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the left title-bar image only finishes this activity, which returns to
                // whichever screen started it.
                finish();
            }
        });

        wView = (WebView) findViewById(R.id.webView1);

        // The page path is appended to BASE_URL with nothing in between, so BASE_URL has to end
        // with a path separator for the URL to be well formed.
        String url = Constant.BASE_URL + "Tool/UserAgreenment.aspx";
        wView.loadUrl(url);
        wView.getSettings().getUserAgentString();
        // 支持js
        wView.getSettings().setJavaScriptEnabled(true);
        wView.getSettings().setDefaultTextEncodingName("UTF-8");

        wView.setWebViewClient(new MyWebViewClient());
        wView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * WebViewClient就是帮助WebView去处理一些页面控制和请求通知
     **/
    private class MyWebViewClient extends WebViewClient {
        /**
         * Returning false tells the WebView to load the requested link itself instead of handing
         * it to another app, so followed links stay on this screen.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 使用WebView显示需要跳转的连接
            return false;
        }

    }
}
