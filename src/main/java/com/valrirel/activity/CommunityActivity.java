/*
 * Shows a titled screen that hosts the community list fragment and gives it the list address from
 * the intent. The title falls back to the community string when the intent carries none or an
 * empty one. Back closes the screen.
 */
package com.valrirel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrirel.R;

/**
 * 社区首页：承载 Fragment_TAB_Community_v_1_1_x，列表从 "url" 指定的地址分页读取
 */
public class CommunityActivity extends NoticeListenerFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.activity_community_title))
				.setText(title == null || title.length() == 0 ? getString(R.string.community_title) : title);
		findViewById(R.id.activity_community_rel_back).setOnClickListener(this);
		// After re-creation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			// setUrl must come before the fragment's view is made, as its first load starts there.
			Fragment_TAB_Community_v_1_1_x community = new Fragment_TAB_Community_v_1_1_x();
			community.setUrl(getIntent().getStringExtra("url"));
			getSupportFragmentManager().beginTransaction()
					.add(R.id.activity_community_content, community).commit();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_community_rel_back) {
			finish();
		}
	}
}
