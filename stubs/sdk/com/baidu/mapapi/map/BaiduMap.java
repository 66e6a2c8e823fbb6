/*
 * Stand-in for Baidu's map SDK (not served by any registry; the real one renders map tiles with
 * native code).
 * The map model behind a MapView: its centre and zoom (kept inside the zoom range), the things
 * put on it, the my-location layer switch and the click listeners. Points are placed with the
 * Mercator projection, 256 pixels for the world at zoom 0.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	LatLng target = new LatLng(39.915, 116.404);
	float zoom = 12;
	private float minZoom = 3, maxZoom = 19;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	boolean myLocationEnabled;
	OnMapClickListener mapClickListener;
	OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (update.zoom != null) {
			zoom = Math.max(minZoom, Math.min(maxZoom, update.zoom));
		}
		if (update.boundsSouthwest != null && view.getWidth() > 0 && view.getHeight() > 0) {
			double spanX = Math.abs(x(update.boundsNortheast, 0) - x(update.boundsSouthwest, 0));
			double spanY = Math.abs(y(update.boundsNortheast, 0) - y(update.boundsSouthwest, 0));
			double fit = Math.min(view.getWidth() / Math.max(spanX, 1e-9), view.getHeight() / Math.max(spanY, 1e-9));
			zoom = (float) Math.max(minZoom, Math.min(maxZoom, Math.log(fit * 0.8) / Math.log(2)));
		}
		view.invalidate();
	}

	/** A range whose maximum lies below its minimum is not taken. */
	public void setMaxAndMinZoomLevel(float max, float min) {
		if (max < min) {
			return;
		}
		maxZoom = max;
		minZoom = min;
		zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
		view.invalidate();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options instanceof MarkerOptions ? new Marker((MarkerOptions) options) : new Overlay(options);
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	public void clear() {
		overlays.clear();
		view.invalidate();
	}

	public void hideInfoWindow() {
		// no info window is ever shown on this map
	}

	/**
	 * This is only recorded and nothing is drawn for it, while Baidu's map shows a my-location
	 * layer.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** The pixel x of a point at the given zoom, on the whole world's picture. */
	static double x(LatLng point, float zoom) {
		return (point.longitude + 180) / 360 * 256 * Math.pow(2, zoom);
	}

	static double y(LatLng point, float zoom) {
		double sin = Math.sin(Math.toRadians(point.latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
	}

	/** The point shown at a view pixel. */
	LatLng pointAt(float px, float py) {
		double scale = 256 * Math.pow(2, zoom);
		double wx = x(target, zoom) + px - view.getWidth() / 2.0;
		double wy = y(target, zoom) + py - view.getHeight() / 2.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / scale))));
		return new LatLng(latitude, wx / scale * 360 - 180);
	}
}
