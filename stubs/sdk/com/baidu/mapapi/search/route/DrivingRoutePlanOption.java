/*
 * Stand-in for Baidu's map search SDK (not served by any registry; the real one asks Baidu's
 * servers).
 * What a driving route search asks for.
 */
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {

	PlanNode from, to;

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
