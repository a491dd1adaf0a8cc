/*
 * Checks the mileage report screen against a local GPS platform on port 89 that holds two vehicles
 * and three daily distances. Each test opens ReportDistanceActivity with a comma-separated vhcIds
 * extra and waits for the server's answer. It then reads the left plate list and the right data
 * list through their adapters, along with the header text views and toasts.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.activity.ReportDistanceActivity;
import cn.lantaria.activity.XuancheActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Vehicle;
import cn.shandong287.monitor.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import stubs.GpsPlatform;

@RunWith(RobolectricTestRunner.class)
public class ReportDistanceTest {
	static GpsPlatform gps;
	ReportDistanceActivity activity;

	@BeforeClass
	public static void servers() throws Exception {
		gps = new GpsPlatform().start(89);
		gps.addVehicle(7, "鲁A12345", "13812345678");
		gps.addVehicle(8, "鲁B00001", "13900000000");
		// Vehicle 7 gets 12.5 and 30.0 and vehicle 8 gets 4.0, on the days todaysCalendar returns
		// for these arguments.
		gps.addDistance(7, ReportDistanceActivity.todaysCalendar(0, 0), 12.5);
		gps.addDistance(7, ReportDistanceActivity.todaysCalendar(0, 1), 30.0);
		gps.addDistance(8, ReportDistanceActivity.todaysCalendar(0, 0), 4.0);
	}

	@AfterClass
	public static void stop() {
		gps.stop();
	}

	@Before
	public void session() {
		// The two lists reposition each other on every layout pass, so frames run only as the clock moves.
		ShadowChoreographer.setPaused(true);
		EXData.sip = "127.0.0.1";
		EXData.shebei_map.clear();
		// Two known vehicles, so the picker lists exactly two rows.
		EXData.shebei_map.put(7, new Vehicle(7, "鲁A12345"));
		EXData.shebei_map.put(8, new Vehicle(8, "鲁B00001"));
	}

	void open(String vhcIds) {
		activity = Robolectric.buildActivity(ReportDistanceActivity.class,
				new Intent().putExtra("vhcIds", vhcIds)).setup().get();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of a list row: one cell, or a row of cells. */
	List<String> row(int list, int position) {
		ListView listView = (ListView) activity.findViewById(list);
		// getView is called directly, so each row is built fresh; the left adapter returns a
		// TextView and the right one a LinearLayout of cells.
		View view = listView.getAdapter().getView(position, null, listView);
		List<String> cells = new ArrayList<String>();
		if (view instanceof TextView) {
			cells.add(((TextView) view).getText().toString());
		} else {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				cells.add(((TextView) ((ViewGroup) view).getChildAt(i)).getText().toString());
			}
		}
		return cells;
	}

	/** Opens the vehicle picker the way rightBtn asks for it. */
	XuancheActivity picker() {
		activity.findViewById(R.id.rightBtn).performClick();
		// The click starts the picker for a result, and building XuancheActivity from that intent
		// mimics the launch.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(XuancheActivity.class, pick).setup().get();
	}

	int rows() {
		return ((ListView) activity.findViewById(R.id.list_view1)).getAdapter().getCount();
	}

	@Test
	public void opensTodaysReportForTheGivenVehicles() throws Exception {
		// For a single day the right list shows only that day's distance, the headers show the
		// plate column and today's date, and the third header cell is hidden.
		open("7,8");
		Wait.until(() -> text(R.id.tv4_2).length() > 0);
		assertEquals(2, rows());
		assertEquals("[鲁A12345]", row(R.id.list_view1, 0).toString());
		assertEquals("[12.5]", row(R.id.list_v2, 0).toString());
		assertEquals("[4.0]", row(R.id.list_v2, 1).toString());
		assertEquals("车牌号码", text(R.id.tv4_1));
		assertEquals(ReportDistanceActivity.getPastDate(0), text(R.id.tv4_2));
		assertEquals(View.GONE, activity.findViewById(R.id.tv4_3).getVisibility());
	}

	@Test
	public void rangeButtonsAskAgainAndPadMissingDays() throws Exception {
		open("7");
		Wait.until(() -> text(R.id.tv4_2).length() > 0);
		// Three days gives the total and three day cells, with the missing day padded as 0.0: 12.5
		// + 30.0 gives 42.5. The screen turns portrait for three days and landscape for a week.
		activity.findViewById(R.id.threedaysBtn).performClick();
		Wait.until(() -> "总计".equals(text(R.id.tv4_2)));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals("[42.5, 12.5, 30.0, 0.0]", row(R.id.list_v2, 0).toString());
		assertEquals(ReportDistanceActivity.getPastDate(2), text(R.id.tv4_5));
		assertEquals(View.GONE, activity.findViewById(R.id.tv4_6).getVisibility());
		activity.findViewById(R.id.oneweekBtn).performClick();
		Wait.until(() -> ReportDistanceActivity.getPastDate(6).equals(text(R.id.tv4_9)));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		// A week gives the total plus seven cells, five of them padded zeros, and leaves the week
		// button selected.
		assertEquals("[42.5, 12.5, 30.0, 0.0, 0.0, 0.0, 0.0, 0.0]", row(R.id.list_v2, 0).toString());
		assertEquals(View.GONE, activity.findViewById(R.id.tv4_10).getVisibility());
		assertTrue(activity.findViewById(R.id.oneweekBtn).isSelected());
	}

	@Test
	public void pickerReloadsTheChosenVehicles() throws Exception {
		open("7,8");
		Wait.until(() -> rows() == 2);
		XuancheActivity picker = picker();
		ListView list = (ListView) picker.findViewById(R.id.xuanche_list);
		assertEquals(2, list.getCount());
		// Checking only row 1 returns vhcIds "8", which reloads the report with one row for that
		// vehicle.
		list.setItemChecked(1, true);
		picker.findViewById(R.id.xuanche_ok).performClick();
		assertEquals(1, shadowOf(picker).getResultCode());
		// receiveResult hands the picker's result back to the report as the system would.
		shadowOf(activity).receiveResult(picker.getIntent(), 1, shadowOf(picker).getResultIntent());
		Wait.until(() -> rows() == 1);
		assertEquals("[鲁B00001]", row(R.id.list_view1, 0).toString());
	}

	@Test
	public void choosingNoVehicleBlocksTheRanges() throws Exception {
		open("7");
		Wait.until(() -> rows() == 1);
		XuancheActivity picker = picker();
		// Confirming with nothing checked returns an empty vhcIds, which the report answers with a
		// toast; the range buttons then only toast again and stay unselected.
		picker.findViewById(R.id.xuanche_ok).performClick();
		assertEquals("", shadowOf(picker).getResultIntent().getStringExtra("vhcIds"));
		shadowOf(activity).receiveResult(picker.getIntent(), 1, shadowOf(picker).getResultIntent());
		assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.oneweekBtn).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(activity.findViewById(R.id.oneweekBtn).isSelected());
	}

	@Test
	public void unknownVehiclesShowNoData() throws Exception {
		// An id the platform does not know gives an empty list and a toast.
		open("99");
		Wait.until(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows());
	}

	@Test
	public void platformDownShowsRequestFailed() throws Exception {
		// Stopping the platform makes the request fail; the finally block calls servers to restart
		// it and refill its data for later tests.
		gps.stop();
		try {
			open("7");
			Wait.until(() -> "请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			servers();
		}
	}

	@Test
	public void backClosesTheScreen() {
		open("7");
		// The back button finishes the activity.
		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
