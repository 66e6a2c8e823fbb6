package com.valrirel.view_tag_group;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.valrirel.R;
import com.valrirel.activity.Application_Add_BaiduPusher;
import com.valrirel.db.XCOSUserInfoHistoryDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag text picker laid over the designer's tag body, as HGTagTypeView is: an input, and below it
 * the suggested tags followed by the logged-in user's earlier tags. Confirm hands on the typed
 * text, a row hands on its text, cancel hands on "" unconfirmed; the picker is removed after the
 * listener has run (so the listener can still hide the keyboard with its window token).
 */
public class HGTagPickerView extends FrameLayout implements View.OnClickListener {
	private final ViewGroup rootView;
	private final EditText input;
	private final HGTagPickerViewListener l;

	/**
	 * The layout's context must be the Activity; the constructor casts it to look up the root.
	 */
	private HGTagPickerView(View fragmentLayout, List<String> tags, HGTagPickerViewListener l) {
		super(fragmentLayout.getContext());
		LayoutInflater.from(getContext()).inflate(R.layout.view_hg_tag_picker, this, true);
		input = (EditText) findViewById(R.id.view_hg_tag_picker_edt);
		findViewById(R.id.bnConfirm).setOnClickListener(this);
		findViewById(R.id.bnCancel).setOnClickListener(this);
		final ListView list = (ListView) findViewById(R.id.view_hg_tag_picker_list);
		list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, tags));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				close((String) list.getItemAtPosition(position), true);
			}
		});
		setId(R.id.view_hg_tag_picker_dlg);
		// The root is looked up in the whole activity, not inside fragmentLayout.
		rootView = (ViewGroup) ((Activity) getContext()).findViewById(R.id.fragment_image_designer_tag_body_rel);
		this.l = l;
	}

	public static HGTagPickerView showDlg(ArrayList<String> suggestions, View fragmentLayout,
			HGTagPickerViewListener l) {
		// A new list, so the caller's suggestions are never changed; null suggestions give none.
		List<String> tags = new ArrayList<String>();
		if (suggestions != null) {
			tags.addAll(suggestions);
		}
		String uid = Application_Add_BaiduPusher.getInstance().getSpUtil().getLoginUserstatue().getUserid();
		// Without a logged-in user id (null or ""), only the suggestions are shown.
		if (uid != null && !"".equals(uid)) {
			for (String tag : new XCOSUserInfoHistoryDB(Application_Add_BaiduPusher.getInstance()).getTagHistory(uid)) {
				// Suggestions keep their order first. History tags already present are dropped, so
				// every row appears once.
				if (!tags.contains(tag)) {
					tags.add(tag);
				}
			}
		}
		HGTagPickerView dlg = new HGTagPickerView(fragmentLayout, tags, l);
		dlg.rootView.addView(dlg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The input takes focus as soon as the picker is attached.
		dlg.input.requestFocus();
		return dlg;
	}

	private void close(String text, boolean isConfirm) {
		if (l != null) {
			l.onTagPickerViewClicked(text, isConfirm);
		}
		rootView.removeView(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bnConfirm) {
			// Trimmed text, which may be empty even though it counts as a confirm.
			close(input.getText().toString().trim(), true);
		} else {
			close("", false);
		}
	}

	// Touches stop here, so the tags underneath do not move while the picker shows.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public static interface HGTagPickerViewListener {
		public void onTagPickerViewClicked(String text, boolean isConfirm);
	}
}
