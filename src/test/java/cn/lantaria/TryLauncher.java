/*
 * Starts MainActivity once with both local servers and a user session. It then prints the title,
 * the back button's text, the loaded page and the class behind the "guangchang" bridge, without
 * asserting anything.
 */
package cn.lantaria;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import cn.lantaria.activity.MainActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Vehicle;
import cn.shandong287.monitor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.GpsPlatform;
import stubs.SquareService;

/** The README's start: the launcher in Robolectric, with the stand-in servers and a user's session. */
@RunWith(RobolectricTestRunner.class)
public class TryLauncher {
	@Test
	public void start() throws Exception {
		SquareService square = new SquareService().start(80);
		// Server id 3 maps to newsquare.html, so the printed page should start with that address
		// followed by its query.
		square.paths.put("3", "http://127.0.0.1:89/apps/newsquare.html");
		GpsPlatform gps = new GpsPlatform().start(89);
		gps.addVehicle(7, "鲁A12345", "13812345678");
		EXData.sip = "127.0.0.1";
		EXData.kind = 0;
		EXData.uid = 21;
		EXData.vid = 7;
		EXData.sid = 3;
		// These session fields match GuangChangTest's setup, so the fragment takes the user-login
		// path.
		EXData.shebei_map.put(7, new Vehicle(7, "鲁A12345"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.guangchangwebview);
		Wait.until(() -> shadowOf(webView).getLastLoadedUrl() != null);
		System.out.println("title:  " + ((TextView) activity.findViewById(R.id.tv_title)).getText());
		System.out.println("button: " + ((TextView) activity.findViewById(R.id.backpagebtn)).getText());
		System.out.println("page:   " + shadowOf(webView).getLastLoadedUrl());
		System.out.println("bridge: guangchang -> " + shadowOf(webView).getJavascriptInterface("guangchang").getClass().getName());
		// Stopping the servers frees ports 80 and 89 for the other test classes.
		square.stop();
		gps.stop();
	}
}
