/*
 * Exercises the pull-to-refresh list with real touch sequences on a 100-row adapter inside an
 * activity. Each gesture is a down event, ten evenly spaced moves and an up event, followed by
 * running 100 ms of main-looper tasks so layout and posted work can finish. The tests count
 * refresh and load-more callbacks to show that each one fires once per run, and only again after
 * stopRefresh or stopLoadMore.
 */
package com.valrirel.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private XListView list;
	/**
	 * Callback counters: a fresh instance per test means they start at zero.
	 */
	private int refreshes, loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XListView(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 100; i++) {
			rows.add("row " + i);
		}
		// Load-more is switched on before the adapter and content view are set, so the footer is
		// in place at the first layout.
		list.setPullLoadEnable(true);
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				refreshes++;
			}

			public void onLoadMore() {
				loads++;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		activity.setContentView(list);
		// Lets the first layout pass run, so the rows and header exist before any gesture or
		// assertion.
		settle();
	}

	private static void settle() {
		// Runs the main-looper tasks that fall due within the next 100 ms of simulated time,
		// including any delayed work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Example: drag(300, 100) moves through y = 280, 260 … 100 over 100 ms, an upward swipe, and
	 * lifts at 200 ms.
	 */
	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
		settle();
	}

	private void toEnd() {
		// Jumps near the last row so the footer is on screen; this jump alone is asserted to
		// trigger no load.
		list.setSelection(list.getCount() - 2);
		settle();
	}

	@Test
	public void dragAtTheEndAsksForTheNextPageOnceUntilStopped() {
		toEnd();
		assertEquals("reaching the end without a gesture asks nothing", 0, loads);
		drag(300, 100);
		assertEquals(1, loads);
		drag(300, 100);
		// A second swipe while the first load is still running is expected to be ignored.
		assertEquals("one page at a time", 1, loads);
		// Ends the running load, so the next swipe can ask for the next page again.
		list.stopLoadMore();
		drag(300, 100);
		assertEquals(2, loads);
		assertEquals(0, refreshes);
	}

	@Test
	public void noPageIsAskedOnceTheListHasNoMore() {
		// With no more data, the footer closed and load-more disabled, even a swipe at the end
		// must not ask for a page.
		list.setHasValue(false);
		list.closeFooter();
		list.setPullLoadEnable(false);
		toEnd();
		drag(300, 100);
		assertEquals(0, loads);
	}

	@Test
	public void pullingTheTopDownFarEnoughRefreshes() {
		// The header is the list's first child and has zero height until it is pulled.
		assertEquals("the header takes no room at rest", 0, list.getChildAt(0).getHeight());
		// A 30-pixel pull is too short and must not refresh; the 300-pixel pull on the next line
		// must.
		drag(100, 130);
		assertEquals("a short pull springs back", 0, refreshes);
		drag(100, 400);
		assertEquals(1, refreshes);
		drag(100, 400);
		assertEquals("no second refresh while one runs", 1, refreshes);
		list.stopRefresh();
		drag(100, 400);
		assertEquals(2, refreshes);
		assertEquals(0, loads);
	}
}
