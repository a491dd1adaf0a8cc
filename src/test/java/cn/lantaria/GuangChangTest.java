/*
 * Drives the launcher activity in Robolectric against two local servers. The one on port 80 maps a
 * server id to a square page, and the one on port 89 serves vehicles with their phone numbers.
 * Each test resets the session in EXData, opens MainActivity and waits for the web view to load a
 * URL. It then checks the address, title, "guangchang" bridge, dialogs, toasts or started intents.
 * The servers are shared by the whole class, so a test that stops one must restart it.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.lantaria.activity.MainActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.fragment.EXTabGuangChangFm;
import cn.lantaria.interfaces.GuangChangInterface;
import cn.lantaria.pojo.Vehicle;
import cn.shandong287.monitor.R;

import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubs.GpsPlatform;
import stubs.SquareService;

@RunWith(RobolectricTestRunner.class)
public class GuangChangTest {
	/**
	 * The page the square service returns for server id 3; the fragment loads it with query
	 * parameters appended.
	 */
	static final String SQUARE = "http://127.0.0.1:89/apps/square.html";
	/**
	 * The address loaded for a vehicle login: EXData.path with mobile, v and vid=7 appended.
	 */
	static final String FIXED = "http://203.0.113.10:89/apps/guangchang.html?mobile=android&v=2&vid=7";
	static SquareService square;
	static GpsPlatform gps;
	MainActivity activity;
	WebView webView;

	@BeforeClass
	public static void servers() throws Exception {
		square = new SquareService().start(80);
		square.paths.put("3", SQUARE);
		gps = new GpsPlatform().start(89);
		gps.addVehicle(7, "鲁A12345", "13812345678");
		// Vehicle 8 has an empty phone and vehicle 9 a five-digit one, for the SOS refusal test.
		gps.addVehicle(8, "鲁B00001", "");
		gps.addVehicle(9, "鲁C00002", "12345");
	}

	@AfterClass
	public static void stop() {
		square.stop();
		gps.stop();
	}

	@Before
	public void session() {
		// The static session outlives each test, so each field the tests rely on is reset here;
		// kind 0 is a user login.
		EXData.sip = "127.0.0.1";
		EXData.kind = 0;
		EXData.uid = 21;
		EXData.vid = 7;
		EXData.sid = 3;
		EXData.zblatlng = "36.65,117.12";
		EXData.path = "http://203.0.113.10:89/apps/guangchang.html";
		EXData.shebei_map.clear();
		EXData.shebei_map.put(7, new Vehicle(7, "鲁A12345"));
	}

	void open() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		webView = (WebView) activity.findViewById(R.id.guangchangwebview);
		// Loading can finish after setup returns, so the looper is spun until a URL appears.
		Wait.until(() -> web().getLastLoadedUrl() != null);
	}

	ShadowWebView web() {
		return shadowOf(webView);
	}

	GuangChangInterface bridge() {
		return (GuangChangInterface) web().getJavascriptInterface("guangchang");
	}

	String title() {
		return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void opensThePathTheServiceGives() throws Exception {
		open();
		assertEquals("新广场", title());
		assertEquals(SQUARE + "?mobile=android&serverid=3&v=2", web().getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled() && webView.getSettings().getDomStorageEnabled());
		// Images are blocked by the initial settings and unblocked within two seconds of looper
		// time.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(webView.getSettings().getBlockNetworkImage());
	}

	@Test
	public void vehicleLoginOpensTheFixedPageAndAsksToDial() throws Exception {
		// Kind 1 is a vehicle login: it loads the fixed EXData.path page and asks for CALL_PHONE
		// at once.
		EXData.kind = 1;
		open();
		assertEquals("广场", title());
		assertEquals(FIXED, web().getLastLoadedUrl());
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// A denial is answered with a toast asking for the permission.
		activity.onRequestPermissionsResult(EXTabGuangChangFm.REQUEST_CALL_PERMISSION,
				new String[] { Manifest.permission.CALL_PHONE }, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("请允许拨号权限后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void callDialsOnceThePermissionIsHeld() throws Exception {
		// With the permission granted up front, call starts an ACTION_CALL intent directly.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		EXData.kind = 1;
		open();
		EXTabGuangChangFm fm = (EXTabGuangChangFm) activity.getSupportFragmentManager().getFragments().get(0);
		fm.call("tel:13812345678");
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:13812345678", call.getDataString());
	}

	@Test
	public void serviceDownLoadsWhatTheSessionHolds() throws Exception {
		// With the square service stopped, the fragment loads EXData.path with the same query; the
		// finally block restarts the service for later tests.
		square.stop();
		try {
			open();
			assertEquals(EXData.path + "?mobile=android&serverid=3&v=2", web().getLastLoadedUrl());
		} finally {
			square = new SquareService().start(80);
			square.paths.put("3", SQUARE);
		}
	}

	@Test
	public void backButtonReloadsADetailPageAndGoesBackElsewhere() throws Exception {
		open();
		web().pushEntryToHistory(SQUARE);
		web().pushEntryToHistory("http://127.0.0.1:89/apps/list.html");
		// After an ordinary page the back button calls goBack; after a chaxun-xiangqing page it
		// reloads the square address instead, so the goBack count stays at 1.
		web().getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:89/apps/list.html");
		activity.findViewById(R.id.backpagebtn).performClick();
		assertEquals(1, web().getGoBackInvocations());
		web().getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:89/apps/chaxun-xiangqing.html");
		activity.findViewById(R.id.backpagebtn).performClick();
		assertEquals(SQUARE + "?mobile=android&serverid=3&v=2", web().getLastLoadedUrl());
		assertEquals(1, web().getGoBackInvocations());
	}

	@Test
	public void backKeyGoesBackInThePageHistory() throws Exception {
		open();
		web().pushEntryToHistory(SQUARE);
		web().pushEntryToHistory("http://127.0.0.1:89/apps/page2.html");
		// onKeyDown returns true and the activity stays open because the web view had history to
		// go back to.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, web().getGoBackInvocations());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void loadErrorOpensADialogWhoseRefreshReloads() throws Exception {
		open();
		// Loading about:blank first changes the last loaded URL, so the final check proves that
		// the refresh reloaded the square page.
		webView.loadUrl("about:blank");
		web().getWebViewClient().onReceivedError(webView, -2, "down", SQUARE);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
		Wait.until(() -> !dialog.isShowing());
		assertEquals(SQUARE + "?mobile=android&serverid=3&v=2", web().getLastLoadedUrl());
	}

	@Test
	public void alipaysLinksOpenAnOutsideApp() throws Exception {
		open();
		// An alipays link is not loaded in the web view; it is started as a browsable intent that
		// keeps the scheme.
		web().getWebViewClient().shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?appId=20000067");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("alipays", intent.getData().getScheme());
		assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
	}

	@Test
	public void getVhcInfoFindsTheVehicleIgnoringCase() throws Exception {
		// Names are compared without case: "LU-X1" finds id 11, and an unknown name gives 0.
		EXData.shebei_map.put(11, new Vehicle(11, "lu-x1"));
		open();
		assertEquals(11, bridge().getVhcInfo("LU-X1"));
		assertEquals(0, bridge().getVhcInfo("nobody"));
	}

	@Test
	public void violationsAreStoredAndReturnedForTheVehicle() throws Exception {
		EXData.kind = 1;
		open();
		// An empty string, not "[]", when nothing is stored for the session vehicle.
		assertEquals("", bridge().getWeiZhangListInfo());
		bridge().updateWeiZhangInfo("{\"id\":7,\"hphm\":\"鲁A12345\",\"fen\":\"3\",\"money\":\"200\"}");
		String list = bridge().getWeiZhangListInfo();
		// The stored JSON gains a createdate stamp after the given fields; switching vid to 8
		// shows that records are kept per vehicle.
		assertTrue(list, list.startsWith("[{\"id\":7,\"hphm\":\"鲁A12345\",\"fen\":\"3\",\"money\":\"200\",\"createdate\":\"20"));
		EXData.vid = 8;
		assertEquals("", bridge().getWeiZhangListInfo());
	}

	@Test
	public void userInfoAndLocationAnswer() throws Exception {
		open();
		// serverid is EXData.sid for users and -1 for guests, and updateLocation returns
		// EXData.zblatlng unchanged.
		assertEquals("{\"uid\":21,\"serverid\":3}", bridge().getUserInfo());
		EXData.kind = -1;
		assertEquals("{\"uid\":21,\"serverid\":-1}", bridge().getUserInfo());
		assertEquals("36.65,117.12", bridge().updateLocation());
	}

	@Test
	public void sosDialsTheGroupPhone() throws Exception {
		open();
		// The dial intent may appear later, so the test waits for it; it uses ACTION_DIAL with
		// vehicle 7's phone.
		bridge().sosPhoneNumber();
		Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13812345678", dial.getDataString());
	}

	@Test
	public void sosRefusesAnEmptyOrBadlyFormedPhone() throws Exception {
		open();
		// Vehicles 8 and 9 each get their own toast, and no dial intent is started.
		EXData.vid = 8;
		bridge().sosPhoneNumber();
		Wait.until(() -> "所输号码不能为空".equals(ShadowToast.getTextOfLatestToast()));
		EXData.vid = 9;
		bridge().sosPhoneNumber();
		Wait.until(() -> "请输入正确的手机号码格式".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
