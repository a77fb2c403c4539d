/*
 * Shows the About Us screen: a title bar whose back icon closes the activity, and a WebView that
 * loads Tool/AboutUs.aspx under Constant.BASE_URL.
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

public class AboutUsActivity extends AppCompatActivity {
    private WebView wView;
    private ImageView titlebar_left_img;
    private TextView titlebar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        titlebar_left_img= (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title= (TextView) findViewById(R.id.titlebar_title);
        titlebar_title.setText("关于我们");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        wView = (WebView) findViewById(R.id.webView1);
        String url = Constant.BASE_URL+"Tool/AboutUs.aspx";
        wView.loadUrl(url);

        wView.getSettings().getUserAgentString();
        // Lets the page's own scripts run inside the WebView.
        wView.getSettings().setJavaScriptEnabled(true);

        // Pages that declare no charset are decoded as UTF-8.
        wView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Without a WebViewClient, tapped links would be handed to another app instead of loading
        // here.
        wView.setWebViewClient(new MyWebViewClient());
        wView.setWebChromeClient(new WebChromeClient());

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning false lets this WebView load every navigated URL itself, keeping the user
            // on this screen.
            return false;
        }
    }
}
