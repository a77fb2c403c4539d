/*
 * Shows the liability statement page, loaded from Constant.BASE_URL plus a fixed relative path, in
 * a WebView under a title bar whose back arrow closes the screen. JavaScript is enabled for the
 * page, and links the user follows open inside the same WebView.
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

public class DeclarationActivity extends AppCompatActivity {
    private WebView wView;
    private ImageView titlebar_left_img;
    private TextView titlebar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declaration);
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_title.setText("责任声明");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        wView = (WebView) findViewById(R.id.webView1);
        // A relative path added after Constant.BASE_URL to form the page address.
        String vars="Tool/Declaration.aspx";
        String url = Constant.BASE_URL + vars;
        wView.loadUrl(url);
        String ua = wView.getSettings().getUserAgentString();
        // JavaScript is turned on for the loaded page.
        wView.getSettings().setJavaScriptEnabled(true);
        //设置默认的文字编码
        wView.getSettings().setDefaultTextEncodingName("UTF-8");
        //只使用WebViewClient加载网页
        wView.setWebViewClient(new MyWebViewClient());
        // A plain WebChromeClient passes the page's JavaScript dialogs and title events to the
        // WebView's default handling.
        wView.setWebChromeClient(new WebChromeClient());
    }

    //处理web页面的所有控制信息,重写shouldOverrideUrlLoading以影响连接在当前webView中的打开，而不是在第三系统浏览器中打开
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false for every URL lets the WebView load it itself, with no filtering of
            // which links may open.
            return false;
        }
    }
}
