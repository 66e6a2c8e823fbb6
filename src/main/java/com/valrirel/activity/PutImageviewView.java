/*
 * Builds the picture-attachment grid of SendPostActivity inside its ll_groupmanage_index: one
 * thumbnail cell with a delete button per path, then an add cell, laid out three to a row with
 * blank fillers. The context must be a SendPostActivity, since its fields and methods are reached
 * by casting. Deleting a cell removes its path from the activity's list and messages the
 * activity's handler; the add cell calls remindReplyInfo.
 */
package com.valrirel.activity;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valrirel.R;
import com.valrirel.http.IOUtils;

import java.util.ArrayList;

class PutImageviewView {
	private Context context;

	public PutImageviewView(Context cxt) {
		this.context = cxt;
	}

	/**
	 * 得到图片附件试图
	 * 
	 * @param usersize
	 */
	private void getAttachmentView(int screenwidth, int usersize,
			ArrayList<String> savepicpaths) {
		// 每行共放三栏
		int colnumber = 3;
		// Converts 10 dp margins and 100 dp cells to pixels with +0.5 rounding; at density 1.5,
		// 100 dp gives (int)150.5 = 150 px.
		int marginssize = (int) (10 * context.getResources()
				.getDisplayMetrics().density + 0.5f);
		int img_size = (int) (100 * context.getResources().getDisplayMetrics().density + 0.5f);
		// 行数
		int rownumber = usersize / colnumber;
		int remainder = usersize % colnumber;
		setView(rownumber, colnumber, remainder, marginssize, img_size,
				savepicpaths);
	}

	private void setView(int rownumber, int colnumber, int remainder,
			int marginssize, int imgsize, ArrayList<String> savepicpaths) {
		// 行数
		for (int i = 0; i < rownumber; i++) {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			// 列数
			for (int j = 0; j < colnumber; j++) {
				linearLayout.addView(buildSingleMediaView(imgsize, marginssize,
						i * colnumber + j, savepicpaths));
			}
			((SendPostActivity) context).ll_groupmanage_index
					.addView(linearLayout);
		}
		// When remainder is 0 this row gets no children but is still added, empty.
		LinearLayout linearLayout = new LinearLayout(context);
		for (int i = 0; i < 3; i++) {
			if (i < remainder) {
				linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				linearLayout
						.addView(buildSingleMediaView(imgsize, marginssize,
								rownumber * colnumber + i, savepicpaths));
			} else {
				if (remainder != 0){
					linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					// Blank cells fill a partial row up to three cells.
					linearLayout.addView(buildSingleMediaView_blank(imgsize, marginssize,
							rownumber * colnumber + i, savepicpaths));
				}
			}
		}
		((SendPostActivity) context).ll_groupmanage_index.addView(linearLayout);
	}

	/**
	 * Inflates the cell layout without binding an image or listeners, giving an empty slot.
	 */
	private View buildSingleMediaView_blank(int imgsize, int marginssize,
			final int index, final ArrayList<String> savepicpaths) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgsize,
				imgsize);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.setMargins(marginssize, marginssize, marginssize, marginssize);
		View view = View.inflate(context, R.layout.putimage_view, null);
		return view;
	}

	private View buildSingleMediaView(int imgsize, int marginssize,
			final int index, final ArrayList<String> savepicpaths) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgsize,
				imgsize);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.setMargins(marginssize, marginssize, marginssize, marginssize);
		View view = View.inflate(context, R.layout.putimage_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.img_user_icon);
		ImageView img_groupmanage_delete = (ImageView) view
				.findViewById(R.id.img_groupmanage_delete);
		// The index equal to the list size is the extra cell from showView's size + 1, shown as
		// the add button.
		if (savepicpaths.size() == index) {
			img_groupmanage_delete.setVisibility(View.GONE);
			imageView.setBackgroundResource(R.drawable.add_people);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With more than eight paths the limit toast is shown instead of calling
					// remindReplyInfo.
					if (savepicpaths.size() > 8) {
						Toast.makeText(context, "选择图片不能多余8张",
								Toast.LENGTH_LONG).show();
					} else {
						((SendPostActivity) context).remindReplyInfo();
					}
				}
			});
		} else {
			img_groupmanage_delete.setVisibility(View.VISIBLE);
			IOUtils io = new IOUtils(context);
			// Decodes the file through IOUtils with 150 by 150 and center-crops it into the cell.
			imageView.setImageBitmap(io.decodeBitmapFromFile(savepicpaths.get(
					index).toString(), 150, 150));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img_groupmanage_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// index and savepicpaths are captured when the cell is built, so the grid has
					// to be rebuilt after a removal, or later cells would point at shifted paths.
					setonClick(savepicpaths.get(index).toString());

				}
			});
		}
		return view;
	}

	/**
	 * ArrayList.remove(Object) drops only the first equal entry, so with duplicate paths one copy
	 * goes per tap; then an empty message (what 0) is sent to the activity's handler.
	 */
	public void setonClick(Object object) {
		((SendPostActivity) context).savepicpaths.remove(object);
		Message msg = new Message();
		((SendPostActivity) context).handler.sendMessage(msg);
	}

	/**
	 * The +1 reserves the add cell after the existing pictures.
	 */
	public void showView(int screenwidth, ArrayList<String> savepicpaths) {
		getAttachmentView(screenwidth, savepicpaths.size() + 1, savepicpaths);
	}
}
