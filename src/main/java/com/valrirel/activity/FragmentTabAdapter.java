package com.valrirel.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;

import java.util.List;

/**
 * Switches the main screen's tabs: one fragment per tab button, shown in the content container
 * while the others stay hidden. A fragment is added the first time its tab opens; after that the
 * switch pauses the outgoing fragment and resumes the incoming one by hand, because hidden
 * fragments stay resumed with the activity.
 */
public class FragmentTabAdapter implements View.OnClickListener {

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}

	private FragmentActivity fragmentActivity;
	private List<Fragment> fragments;
	private int fragmentContentId;
	private List<RelativeLayout> tabButtons;
	private List<ImageView> tabIcons;
	private List<TextView> tabTexts;

	/** The tab shown now. */
	private int currentTab;
	/** The tab being opened; equals currentTab once a switch has finished. */
	private int index;

	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentActivity fragmentActivity,
			List<Fragment> fragments, int fragmentContentId,
			List<RelativeLayout> tabButtons, List<ImageView> tabIcons,
			List<TextView> tabTexts) {
		this.fragmentActivity = fragmentActivity;
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		this.tabButtons = tabButtons;
		this.tabIcons = tabIcons;
		this.tabTexts = tabTexts;

		// The first tab shows at start.
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		ft.add(fragmentContentId, fragments.get(0));
		ft.commit();
		for (RelativeLayout button : tabButtons) {
			button.setOnClickListener(this);
		}
		// The shown tab's button is not clickable, so tapping it again does nothing.
		tabButtons.get(0).setClickable(false);
		changeBackground(0);
	}

	@Override
	public void onClick(View v) {
		// v is always one of tabButtons, since only they carry this listener, so i is never -1.
		int i = tabButtons.indexOf(v);
		// The Me tab is a logged-in user's: logged out (an empty user id), a tap opens the login
		// screen, as the other login-only controls do, and the tabs stay as they were.
		if (fragments.get(i) instanceof Fragment_TAB_IndividualCenter && "".equals(Application_Add_BaiduPusher
				.getInstance().getSpUtil().getLoginUserstatue().getUserid())) {
			fragmentActivity.startActivity(new Intent(fragmentActivity, LoginActivity.class));
			return;
		}
		// index moves ahead of currentTab until showTab finishes the switch.
		index = i;
		Fragment fragment = fragments.get(i);
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		// currentTab still names the outgoing tab here, because only showTab changes it.
		getCurrentFragment().onPause();
		if (fragment.isAdded()) {
			// An added fragment was only hidden and stays resumed, so it is resumed by hand. A new
			// fragment gets its lifecycle from add.
			fragment.onResume();
		} else {
			ft.add(fragmentContentId, fragment);
		}
		ft.commit();
		for (int j = 0; j < tabButtons.size(); j++) {
			tabButtons.get(j).setClickable(j != i);
		}
		changeBackground(i);
		showTab(i);
	}

	/** Shows the fragment of tab idx and hides the others, then tells the extra listener. */
	public void showTab(int idx) {
		index = idx;
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			// Fragments never added are skipped, except the one being shown.
			if (!fragment.isAdded() && i != idx)
				continue;
			if (i == idx) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
		}
		ft.commit();
		currentTab = idx;
		if (onRgsExtraCheckedChangedListener != null) {
			// radioGroup is always null here. Listeners get the button id and the index.
			onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(null,
					tabButtons.get(idx).getId(), idx);
		}
	}

	/** Marks the icon and text of tab idx as selected and the others as not. */
	public void changeBackground(int idx) {
		// tabIcons and tabTexts must hold one entry for each tab button.
		for (int i = 0; i < tabButtons.size(); i++) {
			tabIcons.get(i).setSelected(i == idx);
			tabTexts.get(i).setTextColor(fragmentActivity.getResources()
					.getColor(i == idx ? R.color.txt_pink : R.color.txt_grey));
		}
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public int indexTab() {
		return index;
	}

	public Fragment getCurrentFragment() {
		// During onClick this still returns the outgoing fragment, because currentTab changes only
		// in showTab.
		return fragments.get(currentTab);
	}

	public void setOnRgsExtraCheckedChangedListener(
			OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}
}
