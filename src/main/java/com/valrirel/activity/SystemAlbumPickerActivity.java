/*
 * Shows the device's gallery images in a grid, one album (MediaStore bucket) at a time, and then
 * hands the chosen photo on to an editing and posting flow. onCreate reads one row per bucket into
 * imglistname, then posts a message to handler with an empty bucket id. The handler re-queries the
 * images and rebuilds the grid adapter. The album dialog posts the picked bucket id through the
 * same handler. onActivityResult chains child activities by request/result code pairs, going
 * designer (1003), then post page (1004), and back to the designer for re-edits. The activity
 * finishes when a post flow reports completion.
 */
package com.valrirel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.model.SystemAlbumImageObjectVO;
import com.valrirel.model.SystemAlbumThumbnailVO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SystemAlbumPickerActivity extends NoticeListenerActivity implements
        OnClickListener {

	private final String TAG = "ImageGridViewActivity";

	private GridView imageGridView = null;
	/**
	 * Extra key used in two directions: it is read from child results (1002, 1005) and forwarded
	 * unchanged to ImageDesignerActivity.
	 */
	public static final String kPhotoPath = "photo_path";
	private static final String kTags = "tags";
	/**
	 * May become null if the launching intent lacks "toStickerID". onActivityResult turns both
	 * null and empty into cid "0".
	 */
	private String toStickerId = "";
	private Context context;
	private SystemAlbumPickerActivity_Adapter adapter = null;
	private ProgressDialog mDialog;
	/**
	 * Pixel spacing subtracted from each grid column width when the square item height is
	 * computed.
	 */
	private int mImageThumbSpacing;
	private ArrayList<String> savepicpaths = new ArrayList<String>();

	private TextView txt_nav_OtherAlbum;
	private TextView txt_nav_Title;
	private RelativeLayout rel_back;
	private RelativeLayout rel_otheralbum;
	
	/**
	 * Kept as a field so both the list's item click and the cancel button can dismiss the same
	 * dialog.
	 */
	public AlertDialog dlg_img_folder;

	/**
	 * One entry per album bucket from the grouped query. It also serves as the data for the album
	 * dialog.
	 */
	private List<SystemAlbumImageObjectVO> imglistname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.activity_system_album_image_picker);
		context = this;
		toStickerId = getIntent().getStringExtra("toStickerID");

		// 获取控件
		imageGridView = (GridView) findViewById(R.id.system_album_image_picker_GridView);
		txt_nav_OtherAlbum = (TextView) findViewById(R.id.system_album_image_picker_nav_otheralbum_txt);
		txt_nav_Title = (TextView) findViewById(R.id.system_album_image_picker_nav_title_txt);
		rel_back = (RelativeLayout)findViewById(R.id.system_album_image_picker_nav_rel_back);
		rel_otheralbum = (RelativeLayout)findViewById(R.id.system_album_image_picker_nav_rel_otheralbum);

		// Read once here; used later inside the global layout listener.
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);

		// 按相册目录分组查询
		String selection = "1=1) group by (bucket_id";
		// count(*) gives the number of images in each bucket. Rows are ordered newest first by
		// date added.
		Cursor imglist = getContentResolver().query(
				Images.Media.EXTERNAL_CONTENT_URI, new String[] {
						"count(*) as _count", Images.Media._ID,
						Images.Media.BUCKET_DISPLAY_NAME,
						Images.Media.DISPLAY_NAME, Images.Media.DATA,
						Images.Media.BUCKET_ID, Images.Media.DATE_ADDED },
				selection, null, Images.Media.DATE_ADDED + " desc ");

		imglistname = SystemAlbumImageObjectVO.readCursor(imglist);

		// With no albums no message is posted, so the grid never gets an adapter and stays empty.
		if (imglistname.size() > 0) {
			Message msg = new Message();
			// An empty bucket id tells the handler to load every image rather than one album.
			msg.obj = "";
			handler.sendMessage(msg);
		}

		rel_back.setOnClickListener(this);
		rel_otheralbum.setOnClickListener(this);

	}

	@Override
    public void onClick(View v) {
		// The back row finishes here. The switch below only handles the other-album row.
		if(v.getId() == R.id.system_album_image_picker_nav_rel_back){
			 finish();
			 
		}
        switch (v.getId()) {
        case R.id.system_album_image_picker_nav_rel_otheralbum:
            openImgFolderDlg();
            break;
        }
	}

	/* 打开相册选择框 */
	private void openImgFolderDlg() {
		ViewGroup menuView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.unoptimize_image_catelog_pop, null);
		ListView pplistview = (ListView) menuView.findViewById(R.id.pplistview);
		pplistview.setVerticalScrollBarEnabled(false);
        
		// The dialog list is backed by the same bucket rows, so its positions map directly to
		// SystemAlbumImageObjectVO items.
		SystemAlbumPickerActivity_Dlg_Adapter imageGridPpListAdapter = new SystemAlbumPickerActivity_Dlg_Adapter(
		        context, imglistname);
		pplistview.setAdapter(imageGridPpListAdapter);
		pplistview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Drops the old adapter reference. The handler assigns a new one for the chosen
				// bucket.
				if (adapter != null) {
					adapter = null;
				}
				SystemAlbumImageObjectVO imgObj = (SystemAlbumImageObjectVO) arg0
						.getItemAtPosition(arg2);
				txt_nav_Title.setText(imgObj.bucket_display_name);
				Message msg = new Message();
				// The bucket id becomes the handler's filter. Only the title changes here; the
				// grid reloads when the message is handled.
				msg.obj = imgObj.bucket_id;
				handler.sendMessage(msg);

				if (dlg_img_folder != null) {
					dlg_img_folder.dismiss();
				}
			}
		});

		dlg_img_folder = new AlertDialog.Builder(this)
				.setTitle("选择图片目录")
				.setView(menuView)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dlg_img_folder.dismiss();
					}
				}).create();

		dlg_img_folder.show();
	}

	/**
	 * Orders newest first. For example, two items with equal create_date and ids "12" and "7"
	 * compare by id in reverse, using the field types' own compareTo.
	 */
	public class ComparatorUser implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			SystemAlbumImageObjectVO imageObjectVO0 = (SystemAlbumImageObjectVO) arg0;
			SystemAlbumImageObjectVO imageObjectVO1 = (SystemAlbumImageObjectVO) arg1;
			// 首先按时间降序比较，如果时间相同，则按ID降序排序
			int flag = imageObjectVO1.create_date
					.compareTo(imageObjectVO0.create_date);
			if (flag == 0) {
				flag = imageObjectVO1.id.compareTo(imageObjectVO0.id);
			}
			return flag;
		}

	}

	List<SystemAlbumImageObjectVO> list = new ArrayList<SystemAlbumImageObjectVO>();
	// msg.obj 为相册目录 bucket_id，空字符串表示全部图片
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Clears the field list. The reloaded items go into the local list declared below.
				list.clear();
				String bucket_id = msg.obj.toString();
				// Thumbnail data is loaded on every reload and passed with the cursor to
				// readCursor.
				ArrayList<SystemAlbumThumbnailVO> lists = SystemAlbumImageObjectVO
						.loadThumbnail(context);

				Cursor cursor;

				// Empty id means no selection, so all external images are listed. Otherwise the
				// bucket filter is bound as a query argument.
				if ("".equals(bucket_id)) {
					cursor = getContentResolver()
							.query(Images.Media.EXTERNAL_CONTENT_URI,
									new String[] { Images.Media._ID,
											Images.Media.BUCKET_DISPLAY_NAME,
											Images.Media.DISPLAY_NAME,
											Images.Media.DATA,
											Images.Media.BUCKET_ID,
											Images.Media.DATE_ADDED }, null,
									null, Images.Media.DATE_ADDED + " desc ");
				} else {
					cursor = getContentResolver()
							.query(Images.Media.EXTERNAL_CONTENT_URI,
									new String[] { Images.Media._ID,
											Images.Media.BUCKET_DISPLAY_NAME,
											Images.Media.DISPLAY_NAME,
											Images.Media.DATA,
											Images.Media.BUCKET_ID,
											Images.Media.DATE_ADDED },
									Images.Media.BUCKET_ID + "=?",
									new String[] { bucket_id },
									Images.Media.DATE_ADDED + " desc ");
				}

				List<SystemAlbumImageObjectVO> list = SystemAlbumImageObjectVO
						.readCursor(cursor, lists);

				adapter = new SystemAlbumPickerActivity_Adapter(context,
						imageGridView, list);
				imageGridView.setAdapter(adapter);

				// A new layout listener is added on each reload. It runs after layout, once the
				// grid has a real width.
				imageGridView.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {

								if (adapter != null && adapter.getCount() > 0) {
									final int numColumns = (int) (4);
									if (numColumns > 0) {
										// Four fixed columns. For example, width 1080 and spacing
										// 8 give 1080/4 - 8 = 262, used as a square item height.
										final int columnWidth = (imageGridView
												.getWidth() / numColumns - mImageThumbSpacing);
										adapter.setItemHeight(columnWidth);
									}
								}
							}
						});

			} catch (Exception e) {
				// Any failure is logged and swallowed. The grid keeps whatever adapter was set
				// before.
				Log.e(TAG, "", e);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes directly. Other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected synchronized Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0:
			// Dialog id 0 lazily builds one indeterminate "saving" progress dialog and reuses it
			// on later calls.
			if (mDialog == null) {
				mDialog = new ProgressDialog(this);
				mDialog.setMessage("请稍等，图片保存中...");
				mDialog.setIndeterminate(true);
			}
			dialog = (Dialog) mDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Only logs to standard output; no state is restored from the bundle.
		System.out.println("内存回收了");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1008 with 2009 means a finished post flow. The refresh flag is set only when the
		// returned "type" reports success.
		if (1008 == requestCode) {
			if (2009 == resultCode) {
				if (data != null) {

					if ("发帖成功".equals((String) data.getExtras().get("type"))) {
						Application_Add_BaiduPusher.getInstance()
								.setNeedLastActivityRefresh(true);
					}

					finish();

				}
			}
		} else if (1005 == requestCode) {

			// An image picked by child 1005 opens the designer. The result returns under 1003.
			if (2005 == resultCode) {
				if (data != null) {
					Intent intent = new Intent(SystemAlbumPickerActivity.this,
							ImageDesignerActivity.class);

					// Falls back to cid "0" when no sticker id came with the launching intent.
					if ("".equals(toStickerId) || toStickerId == null) {
						intent.putExtra("cid", "0");
					} else {
						intent.putExtra("cid", toStickerId);
					}

					intent.putExtra(kPhotoPath,
							(String) data.getExtras().get(kPhotoPath));
					// The designer always starts with an empty tag list here.
					intent.putExtra(kTags, new ArrayList<String>());
					startActivityForResult(intent, 1003);
				}

			}
		} else if (1002 == requestCode) {

			if (2002 == resultCode) {
				if (data != null) {
					Intent intent = new Intent(SystemAlbumPickerActivity.this,
							ImageDesignerActivity.class);

					if ("".equals(toStickerId) || toStickerId == null) {
						intent.putExtra("cid", "0");
					} else {
						intent.putExtra("cid", toStickerId);
					}

					intent.putExtra(kPhotoPath,
							(String) data.getExtras().get(kPhotoPath));
					intent.putExtra(kTags, new ArrayList<String>());
					startActivityForResult(intent, 1003);
				}

			}
		} else if (1003 == requestCode) {
			// The designer's output bundle is passed whole to the post page. Its result comes back
			// under 1004.
			if (2003 == resultCode) {
				if (data != null) {

					// 画板页返回图片，转到发帖页
					Intent intent = new Intent(SystemAlbumPickerActivity.this,
							SendTagPostActivity.class);
					Bundle bundle = data.getExtras();
					intent.putExtras(bundle);
					startActivityForResult(intent, 1004);
				}

			}
		} else if (1004 == requestCode) {
			// 2003 from the post page means the user went back to edit, so the same bundle reopens
			// the designer under 1003.
			if (2003 == resultCode) {
				if (data != null) {
					/*
					 * 从发帖页返回编辑
					 */
					Intent intent = new Intent(SystemAlbumPickerActivity.this,
							ImageDesignerActivity.class);
					Bundle bundle = data.getExtras();
					intent.putExtras(bundle);
					startActivityForResult(intent, 1003);
				}
			} else if (2004 == resultCode) {
				// 2004 ends the flow the same way 1008/2009 does. It sets the refresh flag on
				// success, then finishes.
				if (data != null) {

					if ("发帖成功".equals((String) data.getExtras().get("type"))) {
						Application_Add_BaiduPusher.getInstance()
								.setNeedLastActivityRefresh(true);
					}

					finish();

				}
			}
		}
	}
}
