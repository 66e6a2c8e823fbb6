package com.valrirel;

import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * startService as the system does it: the service gets the intent as it was at the call. The app
 * starts several downloads with one Intent whose extras it changes between the calls.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowSnapshotServiceIntentContext extends ShadowContextImpl {
	@Implementation
	protected ComponentName startService(Intent service) {
		// The copy keeps later changes to the shared Intent's extras out of this queued start.
		return super.startService(new Intent(service));
	}
}
