/*
 * Lets the user pick an address on a web map page served from Constant.BASE_URL and returns it to
 * the caller. The page reports the pick through a JavaScript alert, which onJsAlert parses into an
 * area text passed back as the "area" extra and coordinates stored in Constant.DoorLongitude and
 * Constant.DoorLatitude. Every exit uses result code 1003; leaving by the title-bar image or the
 * back key returns area "-1" to mean nothing was chosen.
 */
package cn.dordanor.ZLStore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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

public class MapSelectActivity extends Activity {
	private ImageView titlebar_left_img;
	private TextView titlebar_title;
	private String latlong = Constant.Longitude + "," + Constant.Latitude;
	private String destlatlong = Constant.DestLongitude + ","
			+ Constant.DestLatitude;
	private static final int RequestCode2 = 1003;
	private WebView wView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapselect);
		titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("选择地址");
		titlebar_left_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel path: area "-1" tells the caller no address was picked.
				Intent intent = new Intent(MapSelectActivity.this,
						FillInformationActivity.class);
				intent.putExtra("area", "-1");
				setResult(MapSelectActivity.RequestCode2, intent);
				MapSelectActivity.this.finish();
			}
		});
		wView = (WebView) findViewById(R.id.webView1);
		String url = Constant.BASE_URL + "AmapPickerLocation.html";
		wView.loadUrl(url);
		wView.getSettings().getUserAgentString();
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
				callback.invoke(origin, true, false);// 注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Log.e("main", "onJsAlert:" + message);
				// Expects a message shaped like prefix:area&lng,lat; for example "p:Main
				// St&116.3,39.9" gives area "Main St", longitude "116.3" and latitude "39.9". A
				// message lacking ':' or '&', or a comma in the last part, makes the array index
				// throw.
				String out = message.split(":")[1];
				String[] out1 = out.split("&");
				String[] lnglat = out1[1].split(",");
				// 返回安卓的数据
				Intent intent = new Intent(MapSelectActivity.this,
						FillInformationActivity.class);
				// Coordinates go through static Constant fields rather than the intent, so the
				// caller reads them there.
				Constant.DoorLatitude = lnglat[1];// 纬度
				Constant.DoorLongitude = lnglat[0];// 经度
				intent.putExtra("area", out1[0]);
				setResult(MapSelectActivity.RequestCode2, intent);
				MapSelectActivity.this.finish();
				// Confirming the JsResult releases the page's blocked alert call.
				result.confirm();
				return true;
			}
		};
		wView.setWebChromeClient(wvcc);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the same cancel result as the title-bar image instead of a plain finish.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(MapSelectActivity.this,
					FillInformationActivity.class);
			intent.putExtra("area", "-1");
			setResult(MapSelectActivity.RequestCode2, intent);
			MapSelectActivity.this.finish();
			return true;
		}
		return false;
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	}
}
