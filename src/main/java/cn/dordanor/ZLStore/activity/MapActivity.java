/*
 * Shows a driving route in a WebView using the AMap mobile navigation page. Start and destination
 * coordinates are read from Constant when the activity object is built and joined into the page
 * URL with the destination name. The WebView has JavaScript, DOM storage and geolocation on,
 * grants every geolocation request, keeps link navigation inside itself, and the title-bar image
 * closes the activity.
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

public class MapActivity extends Activity {
	private ImageView titlebar_left_img;
	private TextView titlebar_title;
	/**
	 * Both pairs are longitude first, then latitude, matching the page's start and dest
	 * parameters; they are fixed when the activity object is constructed.
	 */
	private String latlong = Constant.Longitude + "," + Constant.Latitude;
	private String destlatlong = Constant.DestLongitude + ","
			+ Constant.DestLatitude;
	private WebView wView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("路线规划");
		titlebar_left_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MapActivity.this.finish();
			}
		});
		wView = (WebView) findViewById(R.id.webView1);
		// The destination name comes straight from Constant.CNAME and is not URL-encoded.
		wView.loadUrl("https://m.amap.com/navi/?start=" + latlong + "&dest="
				+ destlatlong + "&destName=" + Constant.CNAME
				+ "+&naviBy=car&key=YOUR_AMAP_KEY");
		wView.getSettings().setJavaScriptEnabled(true);
		final WebSettings settings = wView.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setDatabaseEnabled(true);
		final String dir = getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		settings.setGeolocationDatabasePath(dir);
		settings.setGeolocationEnabled(true);
		settings.setDomStorageEnabled(true);
		wView.setWebViewClient(new MyWebViewClient());
		WebChromeClient wvcc = new WebChromeClient() {
			/**
			 * @param origin
			 *            这个是定位发起方的地址协议+主机名+端口号
			 * @param callback
			 *            这个是接收或拒绝接受地理定位信息回调，这个方法默认是false，意思就是不带用定位信息
			 */
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Grants location access to every origin for this request only, without asking the
				// user; the third argument false means the grant is not remembered.
				callback.invoke(origin, true, false);// 注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Returning true suppresses the default alert dialog for every page alert.
				return true;
			}

		};
		wView.setWebChromeClient(wvcc);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load each followed link itself instead of handing
			// it to another app.
			return false;
		}
	}
}
