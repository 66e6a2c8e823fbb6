/*
 * Checks that the receiver declared in the manifest passes connectivity changes to the listeners
 * registered in its static list. The test sets the shadow connectivity manager's active network,
 * sends the platform's connectivity broadcast, and then runs the main looper so the receiver
 * handles the broadcast. It repeats this once for a lost connection and once for a restored one,
 * recording each network type a listener receives in order.
 */
package com.valrirel.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectionChangeReceiverTest {

	/**
	 * Collects every network type passed to the listener, in the order received, so both the count
	 * and the sequence can be asserted.
	 */
	private final List<Integer> heard = new ArrayList<Integer>();
	private final ConnectionChangeReceiver.onNetChangeListener listener = new ConnectionChangeReceiver.onNetChangeListener() {
		@Override
		public void onNetChange(int netType) {
			heard.add(netType);
		}
	};

	@After
	public void tearDown() {
		// The listener list is static and outlives the test, so removing the listener keeps later
		// tests from feeding this instance.
		ConnectionChangeReceiver.netListeners.remove(listener);
	}

	/** The manifest's receiver tells a listening screen that the network went, then came back. */
	@Test
	public void listenersHearTheConnectionGoAndComeBack() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		ConnectionChangeReceiver.netListeners.add(listener);

		// A Wi-Fi network in the DISCONNECTED state stands for the connection going away; the
		// first assertion expects -1 for it.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.DISCONNECTED));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Broadcasts are delivered on the main looper, so idling it here makes the receiver handle
		// this state before the next one replaces it.
		shadowOf(Looper.getMainLooper()).idle();

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, heard.size());
		// The order matters: the lost connection must be reported as -1 before the restored Wi-Fi
		// is reported as 1.
		assertEquals(-1, (int) heard.get(0));
		assertEquals(1, (int) heard.get(1));
	}
}
