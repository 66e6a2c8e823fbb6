/*
 * Stand-in for Baidu's map search SDK (not served by any registry; the real one asks Baidu's
 * servers).
 * A search answers its listener later on the main thread, as the real one does, with one route
 * straight from the start to the end point; after destroy() it takes no search.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	private static List<RouteLine> route(PlanNode from, PlanNode to) {
		return Collections.singletonList(new RouteLine(Arrays.<LatLng>asList(from.location, to.location)));
	}

	private boolean answer(Runnable answer) {
		if (destroyed || listener == null) {
			return false;
		}
		handler.post(answer);
		return true;
	}

	public boolean drivingSearch(final DrivingRoutePlanOption option) {
		return answer(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					listener.onGetDrivingRouteResult(new DrivingRouteResult(route(option.from, option.to)));
				}
			}
		});
	}

	public boolean transitSearch(final TransitRoutePlanOption option) {
		return answer(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					listener.onGetTransitRouteResult(new TransitRouteResult(route(option.from, option.to)));
				}
			}
		});
	}

	public boolean walkingSearch(final WalkingRoutePlanOption option) {
		return answer(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					listener.onGetWalkingRouteResult(new WalkingRouteResult(route(option.from, option.to)));
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}
}
