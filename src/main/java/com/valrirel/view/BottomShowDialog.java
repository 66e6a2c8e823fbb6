/*
 * Builds Android dialogs and their content views in code: a list of grey choice buttons with a
 * pink cancel button at the bottom of the screen, and a notice inflated from a layout at the top.
 * Each createDialog wraps the caller's listener, so a click first dismisses the dialog and then
 * forwards the clicked view. The view's id tells a choice (its index, 0 to n-1) from cancel
 * (DEFAULT_BTN_CANCEL_ID). The initView methods do the layout work and return a plain view that a
 * dialog can use. All sizes come from dimension resources, truncated to whole pixels.
 */
package com.valrirel.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.kevin.utils.StringAnalyseUtil;

import java.util.List;

public class BottomShowDialog {

	/**
	 * Id given to the cancel button so a listener can tell it from choice buttons, which use their
	 * index from 0 up; -1 is also the value of View.NO_ID.
	 */
	public static final int DEFAULT_BTN_CANCEL_ID = -1;

	/**
	 * Creates a full-width dialog at the bottom of the screen from a plain array of labels and
	 * returns it unshown, so the caller must call show(). A touch outside closes it without
	 * calling onClick.
	 */
	public static Dialog createDialog(Context context, String[] items, String title,
			final OnClickListener onClick) {
		final Dialog dialog = new Dialog(context, R.style.bottomShowDialogTheme);
		dialog.setCanceledOnTouchOutside(true);
		OnClickListener mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissal comes before the caller's listener runs; a null onClick just closes
				// the dialog.
				dialog.dismiss();
				if (onClick != null) {
					onClick.onClick(v);
				}
			}
		};
		// Every button gets the wrapped listener rather than onClick, so any press closes the
		// dialog.
		dialog.setContentView(initView(context, items, title, mOnClickListener));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// FILL_PARENT is the older name for MATCH_PARENT; with a WRAP_CONTENT height the window
		// spans the screen width and is only as tall as its buttons.
		lp.width = WindowManager.LayoutParams.FILL_PARENT;

		lp.gravity = Gravity.BOTTOM;
		dialogWindow.setWindowAnimations(R.style.bottomShowDialogAnimation);

		// Writing the attributes back applies the new size and gravity to the window.
		dialog.getWindow().setAttributes(lp);

		return dialog;
	}
	/**
	 * Creates a full-width notice dialog at the top of the screen, filled from
	 * pop_top_notice_view. A tap anywhere on the notice dismisses it and forwards the tap to
	 * onClick.
	 */
	public static Dialog createDialog(Context context, String description,String uid,String num,String avatar,
			final OnClickListener onClick) {
		final Dialog dialog = new Dialog(context, R.style.topNoticeShowDialogTheme);
		dialog.setCanceledOnTouchOutside(true);
		OnClickListener mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onClick != null) {
					onClick.onClick(v);
				}
			}
		};
		
		View v = View.inflate(context, R.layout.pop_top_notice_view, null);
		dialog.setContentView(v);
		TextView  txt_header = (TextView) v.findViewById(R.id.notice_model_item_username_txt);
		TextView  txt_content = (TextView) v.findViewById(R.id.notice_model_item_content_txt);
		
		ImageView imgUserHeader = (ImageView) v.findViewById(R.id.notice_model_item_user_header_img);
		// Splits the decoded text at the marker 说：. Java's split drops trailing empty parts, so
		// "A说：hi" gives two parts (A as header, hi as content). "A说：" gives one part and falls to
		// the else branch, as does text with two markers.
		String[] str_arr = StringAnalyseUtil.getDecodeStringByUTF8(description).split("说：");
		if(str_arr.length==2)
		{
			txt_header.setText(str_arr[0]);
			txt_content.setText(str_arr[1]);
		}else
		{
			// The fallback clears the header and shows the description as passed in, not the
			// decoded string.
			txt_header.setText("");
			txt_content.setText(description);
		}
		// The listener sits on the root view, so a tap anywhere in the notice counts.
		v.setOnClickListener(mOnClickListener);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		// TOP gravity and the notice animation style place this dialog at the top of the screen,
		// where the list dialog sits at the bottom.
		lp.gravity = Gravity.TOP;
		dialogWindow.setWindowAnimations(R.style.topNoticeShowDialogAnimation);

		dialog.getWindow().setAttributes(lp);

		return dialog;
	}

	/*
	 * 通知
	 */
	public static View initPrivateMessageView(Context context, String description,String uid,String num,String avatar,
			OnClickListener mOnClickListener) {

		// Builds a layout with one button labelled with description, whose id is
		// DEFAULT_BTN_CANCEL_ID, so a shared listener treats it as cancel. getDimension returns a
		// float in pixels and the int cast truncates it, so 15.75 becomes 15.
		int textSize = (int) context.getResources().getDimension(
				R.dimen.bottomshowdialog_textSize);
		int titleTextSize = (int) context.getResources().getDimension(
				R.dimen.bottomshowdialog_title_textSize);
		int padding = (int) context.getResources().getDimension(
				R.dimen.bottomshowdialog_padding);
		int btnMargin = (int) context.getResources().getDimension(
				R.dimen.bottomshowdialog_btn_margin);
		int btnMarginTop = (int) context.getResources().getDimension(
				R.dimen.bottomshowdialog_btn_margin_top);
		int margin = (int) context.getResources().getDimension(
				R.dimen.bottomshowdialog_margin);
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundResource(R.drawable.bottomshowdialog_bg_white);
		layout.setLayoutParams(params);

		// ********************title***********************
		TextView txtTitle = new TextView(context);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		txtTitle.setText(description);
		txtTitle.setTextColor(Color.WHITE);
		txtTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		// Each button is full width, with a fixed height from bottomshowdialog_btn_height, and
		// centred.
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) context.getResources().getDimension(
						R.dimen.bottomshowdialog_btn_height));
		btnParams.gravity = Gravity.CENTER;

		// ********************title***********************

		// *************cancel****************************
		String strCancel = description;
		Button btn = new Button(context);
		btn.setOnClickListener(mOnClickListener);
		btn.setText(strCancel);
		LinearLayout.LayoutParams p = btnParams;
		// Adds the dialog margin below the button, inside the padding already set on the layout.
		p.bottomMargin = margin;
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		btn.setTextColor(Color.WHITE);
		btn.setId(DEFAULT_BTN_CANCEL_ID);
		btn.setBackgroundResource(R.drawable.round_corner_btn_pink_selector);
		layout.addView(btn, p);
		// *************cancel****************************
		return layout;
	}

	/**
	 * Lays out one grey button per label, each with its array index as its id, then the pink 取消
	 * cancel button with DEFAULT_BTN_CANCEL_ID. An empty array yields only the cancel button; a
	 * null array throws NullPointerException at items.length.
	 */
	public static View initView(Context context, String[] items, String title,
			OnClickListener mOnClickListener) {

		int textSize = (int) context.getResources().getDimension(
				R.dimen.bottomshowdialog_textSize);
		int titleTextSize = (int) context.getResources().getDimension(
				R.dimen.bottomshowdialog_title_textSize);
		int padding = (int) context.getResources().getDimension(
				R.dimen.bottomshowdialog_padding);
		int btnMargin = (int) context.getResources().getDimension(
				R.dimen.bottomshowdialog_btn_margin);
		int btnMarginTop = (int) context.getResources().getDimension(
				R.dimen.bottomshowdialog_btn_margin_top);
		int margin = (int) context.getResources().getDimension(
				R.dimen.bottomshowdialog_margin);
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundResource(R.drawable.bottomshowdialog_bg_white);
		layout.setLayoutParams(params);

		// ********************title***********************
		TextView txtTitle = new TextView(context);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		txtTitle.setText(title);
		txtTitle.setTextColor(Color.WHITE);
		txtTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) context.getResources().getDimension(
						R.dimen.bottomshowdialog_btn_height));
		btnParams.gravity = Gravity.CENTER;

		// ********************title***********************

		// ********************para***********************
		for (int i = 0; i < items.length; i++) {
			Button btn = new Button(context);
			btn.setText(items[i]);
			btn.setBackgroundResource(R.drawable.round_corner_btn_grey_selector);
			btn.setId(i);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			btn.setTextColor(context.getResources().getColor(R.color.txt_black_1));
			btn.setOnClickListener(mOnClickListener);
			// Position picks the margins: the first button gets top spacing, the last none above
			// or below, and middle ones btnMarginTop on both sides. With one item, i is both 0 and
			// the last index, and the first branch wins. With three items, indices 0, 1 and 2 take
			// the first, middle and last branches.
			if (i == 0) {
				btnParams.setMargins(btnMargin, btnMarginTop, btnMargin, 0);
				LinearLayout.LayoutParams p = btnParams;
				// The dialog margin replaces the btnMarginTop that setMargins just wrote, so the
				// first button ends up with margin above it.
				p.topMargin = margin;
				btn.setLayoutParams(p);
			} else if (i == items.length - 1) {
				btnParams.setMargins(btnMargin, 0, btnMargin, 0);
				btn.setLayoutParams(btnParams);
			} else {
				btnParams.setMargins(btnMargin, btnMarginTop, btnMargin,
						btnMarginTop);
				btn.setLayoutParams(btnParams);
			}
			layout.addView(btn);
		}

		// ********************para***********************

		// *************cancel****************************
		String strCancel = "取消";
		// The cancel button always comes after every choice button and takes margin as its bottom
		// spacing.
		Button btn = new Button(context);
		btn.setOnClickListener(mOnClickListener);
		btn.setText(strCancel);
		LinearLayout.LayoutParams p = btnParams;
		p.bottomMargin = margin;
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		btn.setTextColor(Color.WHITE);
		btn.setId(DEFAULT_BTN_CANCEL_ID);
		btn.setBackgroundResource(R.drawable.round_corner_btn_pink_selector);
		layout.addView(btn, p);
		// *************cancel****************************
		return layout;
	}
	
	
	/**
	 * Same bottom dialog as the array version, except that the labels come from the first element
	 * of each String[] in the list.
	 */
	public static Dialog createDialog(Context context, List<String[]> stringArray, String title,
			final OnClickListener onClick) {
		final Dialog dialog = new Dialog(context, R.style.bottomShowDialogTheme);
		dialog.setCanceledOnTouchOutside(true);
		OnClickListener mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onClick != null) {
					onClick.onClick(v);
				}
			}
		};
		dialog.setContentView(initView(context, stringArray, title, mOnClickListener));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;

		lp.gravity = Gravity.BOTTOM;
		dialogWindow.setWindowAnimations(R.style.bottomShowDialogAnimation);

		dialog.getWindow().setAttributes(lp);

		return dialog;
	}
	/**
	 * Mirrors the array initView but shows only element 0 of each entry. Each button id is its
	 * list index, so for any id other than DEFAULT_BTN_CANCEL_ID a listener can find the entry
	 * again with stringArray.get(v.getId()).
	 */
	public static View initView(Context context, List<String[]> stringArray, String title,
			OnClickListener mOnClickListener) {

		int textSize = (int) context.getResources().getDimension(
				R.dimen.bottomshowdialog_textSize);
		int titleTextSize = (int) context.getResources().getDimension(
				R.dimen.bottomshowdialog_title_textSize);
		int padding = (int) context.getResources().getDimension(
				R.dimen.bottomshowdialog_padding);
		int btnMargin = (int) context.getResources().getDimension(
				R.dimen.bottomshowdialog_btn_margin);
		int btnMarginTop = (int) context.getResources().getDimension(
				R.dimen.bottomshowdialog_btn_margin_top);
		int margin = (int) context.getResources().getDimension(
				R.dimen.bottomshowdialog_margin);
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundResource(R.drawable.bottomshowdialog_bg_white);
		layout.setLayoutParams(params);

		// ********************title***********************
		TextView txtTitle = new TextView(context);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		txtTitle.setText(title);
		txtTitle.setTextColor(Color.WHITE);
		txtTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) context.getResources().getDimension(
						R.dimen.bottomshowdialog_btn_height));
		btnParams.gravity = Gravity.CENTER;

		// ********************title***********************

		// ********************para***********************
		for (int i = 0; i < stringArray.size(); i++) {
			Button btn = new Button(context);
			// A null list entry or a null first element throws here; toString on a String returns
			// the same string.
			btn.setText(stringArray.get(i)[0].toString());
			btn.setBackgroundResource(R.drawable.round_corner_btn_grey_selector);
			btn.setId(i);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			btn.setTextColor(context.getResources().getColor(R.color.txt_black_1));
			btn.setOnClickListener(mOnClickListener);
			if (i == 0) {
				btnParams.setMargins(btnMargin, btnMarginTop, btnMargin, 0);
				LinearLayout.LayoutParams p = btnParams;
				p.topMargin = margin;
				btn.setLayoutParams(p);
			} else if (i == stringArray.size() - 1) {
				btnParams.setMargins(btnMargin, 0, btnMargin, 0);
				btn.setLayoutParams(btnParams);
			} else {
				btnParams.setMargins(btnMargin, btnMarginTop, btnMargin,
						btnMarginTop);
				btn.setLayoutParams(btnParams);
			}
			layout.addView(btn);
		}

		// ********************para***********************

		// *************cancel****************************
		String strCancel = "取消";
		Button btn = new Button(context);
		btn.setOnClickListener(mOnClickListener);
		btn.setText(strCancel);
		LinearLayout.LayoutParams p = btnParams;
		p.bottomMargin = margin;
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		btn.setTextColor(Color.WHITE);
		btn.setId(DEFAULT_BTN_CANCEL_ID);
		btn.setBackgroundResource(R.drawable.round_corner_btn_pink_selector);
		layout.addView(btn, p);
		// *************cancel****************************
		return layout;
	}
	
	/*******Animation*********/
	public static void startSelectedAnimation(Context context,View v) {
		// 建立View动画
		Animation shake =  AnimationUtils.loadAnimation(context, R.anim.shake);
		// 启动动画
		v.startAnimation(shake);
	}
}
