/*
 * Robolectric tests that drive ShiPinActivity against the VideoRelay on local port 9917, which
 * records each command it reads and then streams frames back. Each test opens the screen, fires
 * surfaceCreated on the four panes by hand and then polls with Wait.until, since the network work
 * runs off the test thread. The relay is bound once for the whole class and closed after all
 * tests. Before each test, the static EXData host and uid are pointed at it and the recorded
 * commands are cleared, so a test sees only its own requests.
 */
package cn.lantaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.lantaria.Wait;
import cn.lantaria.data.EXData;
import cn.shandong287.monitor.R;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import stubs.VideoRelay;

@RunWith(RobolectricTestRunner.class)
public class ShiPinActivityTest {
	/**
	 * %d is the channel, and the host, port and uid match what session() sets: pane one sends
	 * channel 1, and the third pane or the third picker entry sends channel 3.
	 */
	static final String COMMAND = "*ex,requestvideo,13800000001,%d,127.0.0.1,9917,21#";
	/**
	 * Static because port 9917 is fixed and can be bound only once per run.
	 */
	static VideoRelay relay;
	ActivityController<ShiPinActivity> controller;
	ShiPinActivity activity;

	@BeforeClass
	public static void servers() throws Exception {
		// The VideoRelay constructor binds the port and starts its accept thread, so the relay is
		// listening before any test opens the screen.
		relay = new VideoRelay(9917);
	}

	@AfterClass
	public static void stop() throws Exception {
		relay.close();
	}

	@Before
	public void session() {
		// EXData fields are static and outlive a single activity, so every test resets them.
		EXData.sip = "127.0.0.1";
		EXData.uid = 21;
		relay.commands.clear();
	}

	/** Opens the screen and, as Android would on layout, creates the four surfaces. */
	void open() {
		// setup() runs create, start, resume and visible; the extras carry the vehicle number used
		// in COMMAND.
		controller = Robolectric.buildActivity(ShiPinActivity.class, new Intent()
				.putExtra("vehiclegprs", "13800000001").putExtra("datecode", "CH4")).setup();
		activity = controller.get();
		for (int id : new int[] { R.id.surfaceview, R.id.surfaceview1, R.id.surfaceview2, R.id.surfaceview3 }) {
			SurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(id)).getFakeSurfaceHolder();
			// The fake holder only collects the callbacks the activity registered, so each one is
			// handed the holder here.
			for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
				callback.surfaceCreated(holder);
			}
		}
	}

	int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Waits until pane one's loading view is hidden; later tests treat that as the stream playing.
	 */
	void playing() throws Exception {
		open();
		Wait.until(() -> visibility(R.id.dis) == View.GONE);
	}

	@Test
	public void paneOneConnectsAndDecodesTheRelayStream() throws Exception {
		open();
		assertEquals(View.VISIBLE, visibility(R.id.dis));
		assertEquals(View.VISIBLE, visibility(R.id.zanting1));
		Wait.until(() -> relay.commands.contains(String.format(COMMAND, 1)));
		Wait.until(() -> visibility(R.id.dis) == View.GONE);
		assertEquals(View.GONE, visibility(R.id.zanting));
	}

	@Test
	public void playStartsAPaneAndCloseStopsIt() throws Exception {
		open();
		// The third pane's play button hides itself and shows that pane's loading view at once,
		// before any network reply.
		click(R.id.zanting2);
		assertEquals(View.GONE, visibility(R.id.zanting2));
		assertEquals(View.VISIBLE, visibility(R.id.dis2));
		Wait.until(() -> relay.commands.contains(String.format(COMMAND, 3)));
		Wait.until(() -> visibility(R.id.dis2) == View.GONE);
		click(R.id.guanbi2);
		assertEquals(View.VISIBLE, visibility(R.id.zanting2));
		// Closing repaints the surface opaque black (alpha 0xFF, RGB 0).
		assertEquals(0xFF000000, ((ColorDrawable) activity.findViewById(R.id.surfaceview2).getBackground()).getColor());
		assertTrue(activity.tcpConnection2.socket.isClosed());
	}

	@Test
	public void decodingDrainsTheDecoderWhenNoInputBufferIsFree() throws Exception {
		open();
		// Every input buffer is queued empty until dequeueInputBuffer(0) reports none free, so
		// datachuli cannot feed the decoder without first draining it.
		final MediaCodec codec = MediaCodec.createDecoderByType("video/avc");
		codec.configure(MediaFormat.createVideoFormat("video/avc", 352, 288), null, null, 0);
		codec.start();
		for (int i = codec.dequeueInputBuffer(0); i >= 0; i = codec.dequeueInputBuffer(0)) {
			codec.queueInputBuffer(i, 0, 0, 0, 0);
		}
		Thread network = new Thread(() -> {
			try {
				// The data is an Annex-B start code 0,0,0,1, an IDR slice header 0x65 and a
				// channel byte 1, as the relay sends.
				activity.datachuli(new StringBuilder(), null, 0, 0, new byte[] { 0, 0, 0, 1, 0x65, 1 }, codec, 0);
			} catch (RuntimeException end) {
				// findHead runs past the last bytes of the buffer
			}
		});
		// Daemon thread, so a decode loop that never returns cannot keep the JVM alive; join waits
		// at most 5 seconds, and the assert then fails on a hang.
		network.setDaemon(true);
		network.start();
		network.join(5000);
		assertFalse(network.isAlive());
	}

	@Test
	public void channelPickerReconnectsWithTheChosenChannel() throws Exception {
		playing();
		click(R.id.xuanji);
		// The picker dialog's content holds the list as its first child; four rows, one per
		// channel.
		ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(4, list.getCount());
		// Row position 2 gives channel 3 in the command.
		shadowOf(list).performItemClick(2);
		assertEquals(View.VISIBLE, visibility(R.id.dis));
		Wait.until(() -> relay.commands.contains(String.format(COMMAND, 3)));
		Wait.until(() -> visibility(R.id.dis) == View.GONE);
	}

	@Test
	public void fullscreenFillsTheScreenAndRestores() {
		open();
		click(R.id.quanpingduofang1);
		assertEquals(View.GONE, visibility(R.id.relativeLayouyt));
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.firsttwoLiear).getLayoutParams().width);
		// getCreatedFromResId shows which drawable the button background came from: suoxiao while
		// full screen, quanping after restoring.
		assertEquals(R.drawable.suoxiao, shadowOf(activity.findViewById(R.id.quanpingduofang1).getBackground()).getCreatedFromResId());
		click(R.id.quanpingduofang1);
		assertEquals(View.VISIBLE, visibility(R.id.relativeLayouyt));
		assertEquals(0, activity.findViewById(R.id.firsttwoLiear).getLayoutParams().width);
		assertEquals(R.drawable.quanping, shadowOf(activity.findViewById(R.id.quanpingduofang1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void refusedPortShowsPlayAgainWithTheError() throws Exception {
		// A port just bound and released is almost surely unused, so the connect is refused.
		ServerSocket free = new ServerSocket(0);
		free.close();
		// The preferences file name starts with the uid 21 set in session(), and the port is
		// stored as a string.
		RuntimeEnvironment.getApplication().getSharedPreferences("21shipinPort", Context.MODE_PRIVATE).edit()
				.putString("shipinPort", String.valueOf(free.getLocalPort())).commit();
		open();
		Wait.until(() -> visibility(R.id.zanting) == View.VISIBLE);
		assertEquals(View.GONE, visibility(R.id.dis));
		assertEquals("视频地址或端口出错", ShadowToast.getTextOfLatestToast());
		// get(0) is the first broadcast sent since the application was set up.
		assertEquals("porterror", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getStringExtra("error"));
	}

	@Test
	public void tapShowsTheControlsForTwoSeconds() throws Exception {
		playing();
		click(R.id.surfaceview);
		assertEquals(View.VISIBLE, visibility(R.id.guanbi));
		assertEquals(View.VISIBLE, visibility(R.id.xuanji));
		assertEquals(View.VISIBLE, visibility(R.id.quanpingduofang));
		// The main looper is paused under Robolectric, so the hide task runs only when its clock
		// is moved on by the two seconds.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(View.GONE, visibility(R.id.guanbi));
		assertEquals(View.GONE, visibility(R.id.xuanji));
	}

	@Test
	public void leavingClosesTheSockets() throws Exception {
		playing();
		// Runs the full exit lifecycle; the pane-one socket must be closed by destroy at the
		// latest.
		controller.pause().stop().destroy();
		assertTrue(activity.tcpConnection.socket.isClosed());
	}
}
