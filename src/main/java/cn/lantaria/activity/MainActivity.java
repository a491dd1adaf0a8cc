/*
 * Adds the square fragment into the activity's root content view and forwards the back key and
 * permission results to it. The back key goes to the fragment only while its web view exists and
 * can go back; otherwise the default handling runs.
 */
package cn.lantaria.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.lantaria.fragment.EXTabGuangChangFm;
import cn.shandong287.monitor.R;

/**
 * 启动页，显示广场
 */
public class MainActivity extends FragmentActivity {
	private EXTabGuangChangFm guangChangFm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		guangChangFm = new EXTabGuangChangFm();
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, guangChangFm).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		WebView webView = (WebView) findViewById(R.id.guangchangwebview);
		// Returning true consumes the key, so the activity is not closed.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			guangChangFm.onKeyDown(keyCode, event);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		guangChangFm.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
