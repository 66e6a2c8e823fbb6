package com.valrirel.receiver;

import java.util.ArrayList;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valrirel.kevin.utils.NetUtil;

/**
 * Tells the registered screens the network state whenever the connection changes: -1 when it is
 * gone, another value when it is back.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	/**
	 * Static and unsynchronized: a listener stays here until it is removed. Change the list on the
	 * main thread, where onReceive runs.
	 */
	public static ArrayList<onNetChangeListener> netListeners = new ArrayList<onNetChangeListener>();

	public interface onNetChangeListener {
		public void onNetChange(int netType);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int netType = NetUtil.getAPNType(context);
		// A copy, as listeners remove themselves while being told.
		for (onNetChangeListener listener : new ArrayList<onNetChangeListener>(netListeners)) {
			listener.onNetChange(netType);
		}
	}
}
