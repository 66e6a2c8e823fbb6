/*
 * Stand-in for Baidu's map search SDK (not served by any registry; the real one asks Baidu's
 * servers).
 * What a route search answers to.
 */
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);
}
