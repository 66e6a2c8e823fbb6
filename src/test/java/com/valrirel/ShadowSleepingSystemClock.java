package com.valrirel;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * SystemClock.sleep as a device does it for the app's worker threads: they really wait. Robolectric's
 * paused clock would jump ahead instead, so a loop that sleeps between banner pages would post
 * pages without end. The main thread keeps the paused clock. Set for every test in
 * robolectric.properties.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowSleepingSystemClock extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long millis) {
		// On the main thread the paused clock only moves ahead, so main-looper time stays under
		// test control.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again, since this sleep does not throw.
			Thread.currentThread().interrupt();
		}
	}
}
