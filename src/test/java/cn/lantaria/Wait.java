package cn.lantaria;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper a frame at a time until the condition holds, as the app waits for its servers. */
public class Wait {
	public static void until(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of 16 ms looper time plus a 20 ms real sleep, about 10 s of wall time,
		// so replies from other threads can arrive.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}
}
