/*
 * Shows a web page whose address arrives in the "LinkUrl" intent extra, under a title bar reading
 * "详情" whose left icon closes the screen. The WebView runs JavaScript, decodes text as UTF-8 by
 * default, and keeps every followed link inside itself through MyWebViewClient.
 */
package cn.dordanor.ZLStore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.ZLStore.R;

public class HomeDetailsActivity extends AppCompatActivity {


    private TextView titlebar_title;
    private ImageView titlebar_left_img;
    private WebView wView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_details);
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);

        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_title.setText("详情");

        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        wView = (WebView) findViewById(R.id.webView1);
        Intent intent = getIntent();
        // Callers must put the page address under exactly this key.
        String LinkUrl = intent.getStringExtra("LinkUrl");
        wView.loadUrl(LinkUrl);
        WebSettings webSettings = wView.getSettings();
        //使WebView支持JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        //设置网页编码可支持中文
        webSettings.setDefaultTextEncodingName("UTF-8");

        wView.setWebViewClient(new MyWebViewClient());
        wView.setWebChromeClient(new WebChromeClient());

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the new url itself, so tapped links open in
            // this screen instead of an external browser.
            return false;
        }
    }
}
