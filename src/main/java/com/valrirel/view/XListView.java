package com.valrirel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valrirel.R;

/**
 * ListView with a pull-to-refresh header (XListViewHeaderMargin, whose height follows the finger)
 * and a load-more footer. Pulling the first row down past the header's height and letting go asks
 * the listener for a refresh; dragging up at the last row, scrolling onto it or tapping the footer
 * asks for the next page. Each request stays open until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * -1 means no start point is known for the current drag.
	 */
	private float lastY = -1;
	private OnScrollListener scrollListener;
	private IXListViewListener xListViewListener;
	/**
	 * Kept so that onScroll can tell a user's scroll from one caused by layout.
	 */
	private int scrollState = SCROLL_STATE_IDLE;

	private XListViewHeaderMargin header;
	private TextView headerHint;
	private TextView headerTime;
	private int headerHeight;
	private int headerVisibleHeight;

	private View footerView;
	private TextView footerHint;
	private boolean footerAdded;

	private boolean pullLoadEnable;
	/**
	 * Starts true, so the first load-more is allowed before setHasValue is ever called.
	 */
	private boolean hasValue = true;
	private boolean refreshing;
	private boolean loading;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Goes to super because this class's own setOnScrollListener only stores the outer
		// listener. This view stays the real listener and forwards every call.
		super.setOnScrollListener(this);
		headerHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		header = new XListViewHeaderMargin(context);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Starts at height 0. setHeaderVisibleHeight reads these params back, so they must be set
		// before it runs.
		header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		setHeaderVisibleHeight(0);

		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footerHint = new TextView(context);
		// Footer text padding is a quarter of the header's height on each side.
		int padding = headerHeight / 4;
		footerHint.setPadding(0, padding, 0, padding);
		footerHint.setTextColor(getResources().getColor(R.color.xlistview_text));
		footerHint.setText(R.string.xlistview_footer_hint_normal);
		footerHint.setVisibility(View.GONE);
		footer.addView(footerHint);
		footerHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerView = footer;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Added once, before the adapter, so that the footer stays the last row.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** Switches load-more on or off; off also hides the footer. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			showFooter();
		} else {
			closeFooter();
		}
	}

	/** Whether more pages may follow; with false, the end of the list asks for nothing. */
	public void setHasValue(boolean hasValue) {
		this.hasValue = hasValue;
		updateFooterText();
	}

	public void showFooter() {
		footerHint.setVisibility(View.VISIBLE);
		updateFooterText();
	}

	public void closeFooter() {
		footerHint.setVisibility(View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		xListViewListener = listener;
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	/**
	 * Collapses the header even when no refresh is open.
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerHint.setText(R.string.xlistview_header_hint_normal);
		}
		setHeaderVisibleHeight(0);
	}

	public void stopLoadMore() {
		// Clears the flag unconditionally, so a late call after a refresh does no harm.
		loading = false;
		updateFooterText();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	private void updateFooterText() {
		if (loading) {
			footerHint.setText(R.string.xlistview_footer_hint_loading);
		} else if (hasValue) {
			footerHint.setText(R.string.xlistview_footer_hint_normal);
		} else {
			footerHint.setText(R.string.xlistview_footer_hint_none);
		}
	}

	private void startLoadMore() {
		// Only one request at a time, and no load-more while a refresh is open.
		if (!pullLoadEnable || !hasValue || loading || refreshing) {
			return;
		}
		loading = true;
		updateFooterText();
		if (xListViewListener != null) {
			xListViewListener.onLoadMore();
		}
	}

	private void setHeaderVisibleHeight(int height) {
		// A pull upward can drive the sum below zero; it stops at 0.
		headerVisibleHeight = Math.max(0, height);
		android.view.ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = headerVisibleHeight;
		header.setLayoutParams(lp);
		// A list row of height 0 is measured at its content's height, so the content goes too.
		header.getChildAt(0).setVisibility(headerVisibleHeight == 0 ? View.GONE : View.VISIBLE);
		// Only an OnXScrollListener hears about header height changes; a plain OnScrollListener
		// does not.
		if (scrollListener instanceof OnXScrollListener) {
			((OnXScrollListener) scrollListener).onXScrolling(header);
		}
	}

	private boolean atLastRow() {
		// An empty list never counts as being at its last row.
		return getCount() > 0 && getLastVisiblePosition() >= getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE that arrives with no DOWN seen takes its own Y as the start, so its delta is
			// 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// While refreshing, the header keeps its fixed height and the list scrolls normally.
			if (!refreshing && getFirstVisiblePosition() == 0
					&& (headerVisibleHeight > 0 || deltaY > 0)) {
				// Half the finger's way, so the pull feels heavier than a scroll.
				setHeaderVisibleHeight(headerVisibleHeight + (int) (deltaY / 2));
				// The hint flips to "ready" once the finger has travelled about twice
				// headerHeight.
				headerHint.setText(headerVisibleHeight >= headerHeight
						? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Pins the first row so the list does not scroll away while the header grows.
				setSelection(0);
			} else if (deltaY < 0 && atLastRow()) {
				startLoadMore();
			}
			break;
		// UP, CANCEL and every other action end the drag.
		default:
			lastY = -1;
			// A release at or past full height starts a refresh and snaps the header to exactly
			// headerHeight. A shorter pull collapses it.
			if (!refreshing && headerVisibleHeight >= headerHeight) {
				refreshing = true;
				headerHint.setText(R.string.xlistview_header_hint_loading);
				setHeaderVisibleHeight(headerHeight);
				if (xListViewListener != null) {
					xListViewListener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderVisibleHeight(0);
			}
			break;
		}
		// The list still gets every event, so it scrolls and taps as usual.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Only a scroll the user makes reaches for the next page, not the first layout.
		if (scrollState != SCROLL_STATE_IDLE && atLastRow()) {
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/** Told while the header's height changes under the finger. */
	public interface OnXScrollListener extends OnScrollListener {
		public void onXScrolling(View view);
	}

	/** Asked for page 1 after a pull, and for the next page at the list's end. */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
