/*
 * Stand-in for Baidu's map SDK (not served by any registry; the real one renders map tiles with
 * native code).
 * The view lays out like any FrameLayout and draws, on a plain background, what is put on its
 * map: lines through their points and icons with their bottom centre on their point, in zIndex
 * order. A tap on an icon goes to the marker click listener, elsewhere to the map click listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * This does nothing here, while Baidu's view resumes its map rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.overlays.clear();
	}

	private List<Overlay> inZOrder() {
		List<Overlay> sorted = new ArrayList<Overlay>(map.overlays);
		Collections.sort(sorted, new Comparator<Overlay>() {
			@Override
			public int compare(Overlay a, Overlay b) {
				return a.options.zIndex - b.options.zIndex;
			}
		});
		return sorted;
	}

	private float viewX(com.baidu.mapapi.model.LatLng point) {
		return (float) (BaiduMap.x(point, map.zoom) - BaiduMap.x(map.target, map.zoom) + getWidth() / 2.0);
	}

	private float viewY(com.baidu.mapapi.model.LatLng point) {
		return (float) (BaiduMap.y(point, map.zoom) - BaiduMap.y(map.target, map.zoom) + getHeight() / 2.0);
	}

	private RectF iconBounds(MarkerOptions marker) {
		float x = viewX(marker.position), y = viewY(marker.position);
		int w = marker.icon.bitmap.getWidth(), h = marker.icon.bitmap.getHeight();
		return new RectF(x - w / 2f, y - h, x + w / 2f, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE3));
		for (Overlay overlay : inZOrder()) {
			if (overlay.options instanceof PolylineOptions) {
				PolylineOptions line = (PolylineOptions) overlay.options;
				paint.setColor(line.color);
				paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
				for (int i = 1; i < line.points.size(); i++) {
					canvas.drawLine(viewX(line.points.get(i - 1)), viewY(line.points.get(i - 1)),
							viewX(line.points.get(i)), viewY(line.points.get(i)), paint);
				}
			} else if (overlay.options instanceof MarkerOptions && ((MarkerOptions) overlay.options).icon != null) {
				canvas.drawBitmap(((MarkerOptions) overlay.options).icon.bitmap, null,
						iconBounds((MarkerOptions) overlay.options), null);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is taken and only a lift acts; there is no dragging or pinching, which
		// Baidu's map view supports.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		List<Overlay> sorted = inZOrder();
		Collections.reverse(sorted);
		for (Overlay overlay : sorted) {
			if (overlay instanceof Marker && ((MarkerOptions) overlay.options).icon != null
					&& iconBounds((MarkerOptions) overlay.options).contains(event.getX(), event.getY())) {
				if (map.markerClickListener != null) {
					map.markerClickListener.onMarkerClick((Marker) overlay);
				}
				return true;
			}
		}
		if (map.mapClickListener != null) {
			map.mapClickListener.onMapClick(map.pointAt(event.getX(), event.getY()));
		}
		return true;
	}
}
