/*
 * Runs a camera screen that captures a photo, crops it to the on-screen crop border and saves it
 * as a 1080x1080 JPEG. The camera is opened in onResume and released in onPause. openCamera
 * rebuilds the preview and its two overlays on each open, and switchCamera releases and reopens
 * with the other camera id. The static _rotation is written when the display orientation is set
 * and again by the orientation listener, then read in onPictureTaken to rotate the saved image.
 * Grid visibility and a flash mode index 0..2 persist in preferences, and the flash setting
 * reaches the camera only just before takePicture. Picking from the album instead chains several
 * activities through request codes 1001 to 1004 in onActivityResult.
 */
package com.valrirel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valrirel.R;
import com.valrirel.camera.CameraCropBorderView;
import com.valrirel.camera.CameraWebLineView;
import com.valrirel.camera.CaptureSensorsObserver;
import com.valrirel.camera.CaptureSensorsObserver.RefocuseListener;
import com.valrirel.http.IOUtils;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.L;
import com.valrirel.kevin.utils.SharePreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles every button's click itself and implements RefocuseListener so the sensor observer can
 * trigger autofocus through needFocuse.
 */
@SuppressLint("NewApi") 
public class CameraActivity extends Activity implements OnClickListener, RefocuseListener {

	static final String TAG = "CameraActivity";
	private ImageView bnToggleCamera; // 切换摄像头
	private ImageView bnFlashCamera; // 照片闪光
	private ImageView bnWebCamera; // 九宫格显示
	private ImageView bnCapture; // 拍照
	private ImageView bn_lib; // 相册
	private RelativeLayout navigationBar; // 上部header
	private RelativeLayout navigationBtn_Cross; // 上部header 取消
	private RelativeLayout bottomRel; // 下部整个区域
	private FrameLayout framelayoutPreview; // 预览界面
	private CameraCropBorderView cropBorderView;
	private CameraWebLineView webLineView; // 九宫格

	private Camera camera;
	private CameraPreview preview;
	/**
	 * Index of the first front-facing camera, or -1 when findFrontFacingCamera finds none.
	 */
	private int frontCameraId;
	/**
	 * Camera to open. setupDevice starts it at 0, and switchCamera flips it between 0 and
	 * frontCameraId.
	 */
	private int currentCameraId;
	private CaptureSensorsObserver observer;
	private PictureCallback pictureCallBack;
	private AutoFocusCallback focusCallback;
	private SharePreferenceUtil mSpUtil; // SharedPreferences
	CaptureOrientationEventListener _orientationEventListener;

	/**
	 * Set before takePicture and cleared when the picture arrives or takePicture throws; it blocks
	 * a second capture and any refocus while one is pending.
	 */
	private boolean _isCapturing;
	/**
	 * Degrees to rotate the captured picture. It is static, so every instance shares the last
	 * value written.
	 */
	private static int _rotation = 0;

	private static final String kTags = "tags";

	/**
	 * Intent extra key for the photo path relative to the storage directory.
	 */
	public static final String kPhotoPath = "photo_path";
	/**
	 * Longest-side limit used when choosing the decode sample size and when rotating and scaling
	 * the capture.
	 */
	public static final int kPhotoMaxSaveSideLen = 1920;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before setListeners registers on the observer and before openCamera and onPause
		// start and stop both.
		observer = new CaptureSensorsObserver(this);
		_orientationEventListener = new CaptureOrientationEventListener(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		// Order matters: views must be found before they are sized and given listeners, and
		// setupDevice picks the camera ids that openCamera uses in onResume.
		getViews();
		initViews();
		setListeners();
		setupDevice();
	}

	@Override
	protected void onDestroy() {
	    // Detaching the listener stops the observer from calling needFocuse on a destroyed
	    // activity.
	    if(null != observer){
            observer.setRefocuseListener(null);
            observer = null;
        }
        _orientationEventListener = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is released on every pause, so onResume's openCamera builds a fresh camera,
		// preview and overlays.
		releaseCamera();
		observer.stop();
        _orientationEventListener.disable();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	/**
	 * 释放相机预览资源
	 */
	private void releaseCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
			
		// removeAllViews also drops the crop border and grid overlays, so the next openCamera can
		// add new ones without duplicates.
		if (preview != null) {
			framelayoutPreview.removeAllViews();
			preview = null;
		}
	}

	/**
	 * 获取所有组件
	 */
	protected void getViews() {
		bnToggleCamera = (ImageView) findViewById(R.id.activity_camera_img_bnToggleCamera);
		bnWebCamera = (ImageView) findViewById(R.id.activity_camera_img_web);
		bnFlashCamera = (ImageView) findViewById(R.id.activity_camera_img_flash);
		bnCapture = (ImageView) findViewById(R.id.bnCapture);
		bn_lib = (ImageView) findViewById(R.id.bn_lib);
		framelayoutPreview = (FrameLayout) findViewById(R.id.cameraPreview);
		navigationBar = (RelativeLayout) findViewById(R.id.capture_navigation_bar);
		navigationBtn_Cross = (RelativeLayout) findViewById(R.id.activity_camera_rel_cross);
		bottomRel = (RelativeLayout) findViewById(R.id.activity_camera_bottom_rel);
	}

	/**
	 * 初始化 各种布局 和 数据
	 */
	protected void initViews() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomRel.getLayoutParams();
		DisplayMetrics metric = new DisplayMetrics(); // 获取设备的宽和高
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		// The bottom panel takes what is left after a square of screen width and the navigation
		// bar; for example, a 1080x1920 screen with a 120 px bar gives 1920 - 1080 - 120 = 720.
		lp.height = height - width - navigationBar.getLayoutParams().height;
		bottomRel.setLayoutParams(lp);
		// 从媒体库中取最新的一张仍存在的照片，作为相册按钮的缩略图
		Cursor cursor = this.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, new String[] { ImageColumns._ID, ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DISPLAY_NAME, ImageColumns.DATA, ImageColumns.BUCKET_ID, ImageColumns.DATE_ADDED }, null, null, "date_added" + " desc ");
		try {
			if (cursor != null) {
				// Holds the last path read. An empty cursor leaves it empty, and the thumbnail is
				// then skipped.
				String ss = "";
				int data_index = cursor.getColumnIndex(Images.Media.DATA);
				boolean search = cursor.moveToNext();
				while (search) {
					String str = cursor.getString(data_index);
					ss = str;
					if (new File(str).exists()) {
						search = false;
					} else {
						if (!cursor.moveToNext())
							search = false;
					}
				}
				if (!"".equals(ss)) {
					Options opts = new BitmapFactory.Options();
					// RGB_565 uses 2 bytes per pixel instead of 4, which matters because the file
					// is decoded at full size.
					opts.inPreferredConfig = Config.RGB_565;
					opts.inSampleSize = 1;
					opts.inJustDecodeBounds = false;
					bn_lib.setImageBitmap(BitmapFactory.decodeFile(ss, opts));
				}
			}
		} finally {
			// The cursor is closed even when the query loop or the decode throws.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** 监听器集 */
	protected void setListeners() {
		navigationBtn_Cross.setOnClickListener(this);
		bnToggleCamera.setOnClickListener(this);
		bnWebCamera.setOnClickListener(this);
		bnFlashCamera.setOnClickListener(this);
		bnCapture.setOnClickListener(this);
		bn_lib.setOnClickListener(this);
		observer.setRefocuseListener(this);

		pictureCallBack = new PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// Cleared first so that autofocus requests and new captures are allowed again
				// whatever the outcome.
				_isCapturing = false;
				// 1.storage
				Bitmap b12 = null; // Large Bitmap
				try {
					Options opts = new BitmapFactory.Options();// 创建图片对象
					// The first pass reads only the dimensions into outWidth and outHeight without
					// allocating pixels.
					opts.inJustDecodeBounds = true; // 只解码图片边沿
					BitmapFactory.decodeByteArray(data, 0, data.length, opts); // 解码图片边沿
					opts.inJustDecodeBounds = false; // 解码完整图片
					opts.inPreferredConfig = Config.ARGB_8888; // 图片质量
					// Integer division of the larger ratio: 4000x3000 gives max(2, 1) = 2.
					// Anything under 1920 gives 0, which BitmapFactory treats like 1.
					opts.inSampleSize = Math.max(opts.outWidth / kPhotoMaxSaveSideLen, opts.outHeight / kPhotoMaxSaveSideLen); // 调整图片的采样率
					b12 = ImageUtils.decodeByteArrayUnthrow(data, opts);
					if (b12 == null) {
						// The retry decodes at least at half size; a sample size of 2 becomes 4,
						// and 0 or 1 become 2.
						opts.inSampleSize = Math.max(2, opts.inSampleSize * 2);
						b12 = ImageUtils.decodeByteArrayUnthrow(data, opts);
					}
				} catch (Throwable ex) {
				}
				// A null bitmap here covers both failed decodes and any throwable swallowed above.
				if (b12 == null) {
					Toast.makeText(CameraActivity.this, "内存不足，保存照片失败！", Toast.LENGTH_SHORT).show();
				} else {
					// The rotation is copied once because the orientation listener can keep
					// changing the static field while this runs.
					final int r = _rotation;
					Bitmap b45 = null;
					CameraInfo cameraInfo = new CameraInfo();
					Camera.getCameraInfo(currentCameraId, cameraInfo); // 返回相机的信息
					// Front-camera pictures get 180 extra degrees and use the front-facing branch
					// of cropPhotoImage.
					if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
						b45 = ImageUtils.rotateAndScale(b12, r + 180, kPhotoMaxSaveSideLen, true, true);
						b12 = cropPhotoImage(b45, r + 180, true);
					} else {
						b45 = ImageUtils.rotateAndScale(b12, r, kPhotoMaxSaveSideLen, true, false);
						b12 = cropPhotoImage(b45, r, false);
					}
					IOUtils fileUtil = new IOUtils(CameraActivity.this);
					// Only this relative path goes into the result; the file itself is written
					// under IOUtils' storage directory, named by the current time in milliseconds.
					String nativePhotoPath = "TagPostImg" + File.separator + System.currentTimeMillis() + ".jpeg";
					File jpegFile = new File(fileUtil.getStorageDirectory() + File.separator + nativePhotoPath);
					boolean saveOkSucceed = ImageUtils.saveBitmap2file(b12, jpegFile, CompressFormat.JPEG, 100);
					// A failed save is reported and the callback returns without a result.
					if (!saveOkSucceed) {
						Toast.makeText(CameraActivity.this, "保存照片失败！", Toast.LENGTH_SHORT).show();
						return;
					}
					// 回收图片
					if(b12!=null && !b12.isRecycled()){
						b45.recycle();
					}
					
					// 2.return result
					Intent intent_drawOpt = new Intent(CameraActivity.this, ImageDesignerActivity.class);
					intent_drawOpt.putExtra(kPhotoPath, nativePhotoPath);
					setResult(2005, intent_drawOpt);
					finish();
				}
			}
		};
        // Passed to autoFocus in needFocuse; the focus result is ignored.
        focusCallback = new AutoFocusCallback(){

            @Override
            public void onAutoFocus(boolean success, Camera focusedCamera){

            }
        };
	}

	/**
	 * Maps the crop border from screen pixels into the rotated bitmap, using per = short bitmap
	 * side / screen width, then scales the crop to a fixed 1080x1080. For example, a 1440x1920
	 * bitmap on a 1080-wide screen gives per = 1.333, so a border from 0 to 1080 maps to 0 to
	 * 1440. On OutOfMemoryError a step is skipped, and the latest bitmap is still returned.
	 */
	private Bitmap cropPhotoImage(Bitmap b1, int degrees, boolean isface) {
		int wid = Math.min(b1.getWidth(), b1.getHeight());
		int hei = Math.max(b1.getWidth(), b1.getHeight());
		// 得到屏幕宽
		int screenWid = this.getWindowManager().getDefaultDisplay().getWidth();
		// 得到屏幕高
		int screenHei = this.getWindowManager().getDefaultDisplay().getHeight();
		float per = wid * 1.0f / screenWid;
		Rect rectB = new Rect();
		int left = (int) (this.cropBorderView.getRect().left* per);
		int top = (int) (this.cropBorderView.getRect().top * per);
		int maxX = (int) (left + (this.cropBorderView.getRect().width()) * per);
		int maxY = (int) (top + (this.cropBorderView.getRect().height()) * per);
		rectB.set(left, top, maxX, maxY);
		
		Bitmap b2 = null;
		try {
			// Normalizes the caller's r or r + 180, e.g. (270 + 180 + 360) % 360 = 90.
			degrees = (degrees + 360) % 360;
			if (isface) {
				// For 0 and 180 degrees the bitmap is still landscape, so the rect's x and y are
				// swapped. hei - top - height mirrors the offset along the long side where the
				// image runs the other way.
				switch (degrees) 
				{                                                                                       
				case 0:
				    b2 = Bitmap.createBitmap(b1, hei - rectB.top - rectB.height(), rectB.left,rectB.height(), rectB.width());
				    break;
				
				case 90:
				    b2 = Bitmap.createBitmap(b1, rectB.left, rectB.top, rectB.width(),rectB.height());
				    break;
				
				case 180:
					b2 = Bitmap.createBitmap(b1, rectB.top, rectB.left, rectB.height(),rectB.width());
					break;
	                
				case 270:
					b2 = Bitmap.createBitmap(b1, rectB.left, hei - rectB.top - rectB.height(), rectB.width(),rectB.height());
					break;
										
				default:
					b2 = Bitmap.createBitmap(b1, rectB.left, rectB.top, rectB.width(),rectB.height());
					break;
				}
			} else {
				switch (degrees) 
				{                                                                                       
				case 0:
				    b2 = Bitmap.createBitmap(b1, rectB.top, rectB.left,rectB.height(), rectB.width());
				    break;
				
				case 90:
				    b2 = Bitmap.createBitmap(b1, rectB.left, rectB.top, rectB.width(),rectB.height());
				    break;
				
				case 180:
					b2 = Bitmap.createBitmap(b1, hei - rectB.top - rectB.height(), rectB.left, rectB.height(),rectB.width());
					break;
	                
				case 270:
					b2 = Bitmap.createBitmap(b1, rectB.left, hei - rectB.top - rectB.height(), rectB.width(),rectB.height());
					break;
										
				default:
					b2 = Bitmap.createBitmap(b1, rectB.left, rectB.top, rectB.width(),rectB.height());
					break;
				}
			}
			// createBitmap can return the source itself, so the source is recycled only when a new
			// bitmap was made.
			if (b2 != null && b1 != b2) {
				b1.recycle();
				b1 = b2;
				b2 = null;
			}
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
			
		try {
			// Filtering is off and the output is always 1080x1080, whatever the crop size.
			b2 = Bitmap.createScaledBitmap(b1, 1080, 1080, false); // create a scaled bitmap
			if (b2 != null && b1 != b2) {
				b1.recycle();
				b1 = b2;
				b2 = null;
			}
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
		return b1;
	}

	/**
	 * 检测摄像头数量，初始化切换按钮
	 */
	private void setupDevice() {
		// Camera.getNumberOfCameras and opening by id need API 9, so older devices skip camera
		// selection.
		if (Build.VERSION.SDK_INT > 8){
			int numOfCameras = Camera.getNumberOfCameras();
			// A device with no camera shows a message and closes the screen.
			if (numOfCameras < 1) {
				Toast.makeText(this, "你的设备木有摄像头。。。", Toast.LENGTH_SHORT).show();
				this.finish();
			} else {
				if (numOfCameras == 1) {
					bnToggleCamera.setVisibility(View.INVISIBLE);
				} else {
					bnToggleCamera.setVisibility(View.VISIBLE);
				}
				// 默认使用第一个摄像头（后置摄像头）
				currentCameraId = 0;
				// 查找前置camera
				frontCameraId = findFrontFacingCamera();
				// Without a front camera there is nothing to switch to, so the toggle is hidden
				// even on devices with several cameras.
				if (-1 == frontCameraId)
					bnToggleCamera.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Open and configure the camera
	 */
	private void openCamera() {
		// Newer APIs open the selected id and set the display orientation, which also seeds
		// _rotation. Older APIs open the default camera and leave _rotation to the orientation
		// listener.
		if (Build.VERSION.SDK_INT > 8) {
			try{
			    camera = Camera.open(currentCameraId);
			}catch(Exception e){
				Toast.makeText(this, "摄像头打开失败", Toast.LENGTH_SHORT).show();
				this.finish();
				return;
			}
			setCameraDisplayOrientation(this, currentCameraId, camera);
		} else {
			try{
			    camera = Camera.open();
			}catch(Exception e){
				Toast.makeText(this, "摄像头打开失败", Toast.LENGTH_SHORT).show();
				this.finish();
                return;
			}
		}
		
		// Read before CameraPreview's surfaceChanged picks sizes, so the preview size used below
		// is the camera's setting at open time.
		Parameters camParmeters = camera.getParameters();
		preview = new CameraPreview(this, camera);
		
		CameraCropBorderView.setNavigationBarHight(0);
		CameraWebLineView.setNavigationBarHight(0);
		cropBorderView = new CameraCropBorderView(this);
		webLineView = new CameraWebLineView(this);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

	    DisplayMetrics metric = new DisplayMetrics();//获取设备的宽和高
	    this.getWindowManager().getDefaultDisplay().getMetrics(metric);
	    int widthPixels = metric.widthPixels; 	//屏幕宽度（像素）
	    int heightPixels = metric.heightPixels; //屏幕高度（像素）
	    params1.width = metric.widthPixels;
	    // Height is the screen width stretched by the preview's long/short ratio; a 1080-wide
	    // screen with a 1280x720 preview gives 1080 * 1280 / 720 = 1920.
	    params1.height = metric.widthPixels * Math.max(camParmeters.getPreviewSize().width, camParmeters.getPreviewSize().height) / Math.min(camParmeters.getPreviewSize().width, camParmeters.getPreviewSize().height);

		framelayoutPreview.addView(preview, params1);
		// The overlays are added after the preview so they draw on top of it and fill the frame.
		framelayoutPreview.addView(cropBorderView, params2);
		framelayoutPreview.addView(webLineView, params2);

        // Started on each open and stopped in onPause, so refocus and rotation tracking run only
        // while a camera is held.
        observer.start();
        _orientationEventListener.enable();

		// A null flash mode means the device has no flash, so the flash button is hidden.
		if (camParmeters.getFlashMode() != null) {
			bnFlashCamera.setVisibility(View.VISIBLE);
		} else {
			bnFlashCamera.setVisibility(View.GONE);
		}
		
		// Restores the saved grid state and flash icon. The flash mode itself is applied to the
		// camera only in bnCaptureClicked.
		setWebView(mSpUtil.getCameraWebView());
		setFlashModeFlag(mSpUtil.getCameraFlashMode());
	}

	/**
	 * 设置 闪光模式
	 * 
	 * @param cameraFlashMode
	 */
	private void setFlashMode(int cameraFlashMode) {

		// Index 0 maps to off, 1 to on and 2 to auto. Other values keep the current mode but still
		// write the parameters back. A null flash mode means no flash support, and nothing is
		// written.
		Parameters camParmeters = camera.getParameters();
		if (camParmeters.getFlashMode() != null) {
			switch (cameraFlashMode) {
			case 0:
				camParmeters.setFlashMode(Parameters.FLASH_MODE_OFF);
				break;
			case 1:
				camParmeters.setFlashMode(Parameters.FLASH_MODE_ON);
				break;
			case 2:
				camParmeters.setFlashMode(Parameters.FLASH_MODE_AUTO);
				break;
			default:
				break;
			}
			camera.setParameters(camParmeters);
		}
	}

	/**
	 * 设置 闪光模式 UI
	 * 
	 * @param cameraFlashMode
	 */
	private void setFlashModeFlag(int cameraFlashMode) {
		// Uses the same 0/1/2 indices as setFlashMode, so the icon matches what a capture will
		// use.
		switch (cameraFlashMode) {
		case 0:
			bnFlashCamera.setImageDrawable(getResources().getDrawable(R.drawable.icon_camera_light_off));
			break;
		case 1:
			bnFlashCamera.setImageDrawable(getResources().getDrawable(R.drawable.icon_camera_light_on));
			break;
		case 2:
			bnFlashCamera.setImageDrawable(getResources().getDrawable(R.drawable.icon_camera_light_auto));
			break;
		default:
			break;
		}
	}

	/**
	 * 九宫格 展示设置Layout
	 * 
	 * @param cameraWebView
	 */
	private void setWebView(boolean cameraWebView) {
		// The grid is made INVISIBLE rather than GONE, so the overlay keeps its place in the
		// frame.
		if (cameraWebView) {
			webLineView.setVisibility(View.VISIBLE);
			bnWebCamera.setImageDrawable(getResources().getDrawable(R.drawable.icon_camera_w_web));
		} else {
			webLineView.setVisibility(View.INVISIBLE);
			bnWebCamera.setImageDrawable(getResources().getDrawable(R.drawable.icon_camera_p_web));
		}
	}

	/**
	 * Handle the click event of all relative UI button
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_camera_rel_cross: // x
			this.finish();
			break;
		case R.id.activity_camera_img_web: // 网格图标
			// 修改网格显示不显示
			if (mSpUtil.getCameraWebView()) {
				mSpUtil.setCameraWebView(false);
			} else {
				mSpUtil.setCameraWebView(true);
			}
			// 根据设置更改UI和状态
			setWebView(mSpUtil.getCameraWebView());
			break;
		case R.id.activity_camera_img_bnToggleCamera: // 相机
			switchCamera();
			break;
		case R.id.activity_camera_img_flash: // 闪光
			int modeFlag = mSpUtil.getCameraFlashMode();
			// 根据当前模式 设置到下一模式
			if (modeFlag >= 2) {
				mSpUtil.setCameraFlashMode(0);
			} else {
				mSpUtil.setCameraFlashMode(modeFlag + 1);
			}
			setFlashModeFlag(mSpUtil.getCameraFlashMode());
			break;
		case R.id.bnCapture: // 拍照
			bnCaptureClicked();
			break;
		case R.id.bn_lib:	//相册
			// The picker's answer arrives in onActivityResult as request 1001.
			Intent intent = new Intent(this, SystemAlbumPickerActivity.class);
			startActivityForResult(intent, 1001);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 手机点击回退按钮
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * 手机横竖屏幕切换时 调用
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Toggles between id 0 and the front camera, then fully reopens, which also rebuilds the
	 * preview and overlays for the new id.
	 */
	private void switchCamera() {
		if (currentCameraId == 0) {
			currentCameraId = frontCameraId;
		} else {
			currentCameraId = 0;
		}
		releaseCamera();
		openCamera();
	}

	private void bnCaptureClicked() {
		// Ignores taps while a capture is pending, since takePicture cannot be called again until
		// its callback runs.
		if (_isCapturing == false)
		{
			_isCapturing = true;
			
			try
			{
				// Flash is set just before capture so the latest preference is used.
				setFlashMode(mSpUtil.getCameraFlashMode());
				camera.takePicture(null, null, pictureCallBack);
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
				_isCapturing = false;
			}
		}
	}

	/**
	 * 检测前置摄像头
	 * 
	 * @return
	 */
	private int findFrontFacingCamera() {
		// Returns the index of the first front-facing camera, or -1 when there is none.
		int cameraId = -1;
		// Search for the front facing camera
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
				Log.d(TAG, "Camera found");
				cameraId = i;
				break;
			}
		}
		return cameraId;
	}

	/**
	 * Combines the sensor mount angle with the display rotation. For a back camera at 90 with the
	 * screen at rotation 0, the result is (90 - 0 + 360) % 360 = 90. For a front camera at 270,
	 * (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90, which undoes the mirroring.
	 */
	private static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
		CameraInfo info = new CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		int result = 0;
		if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;
			_rotation = result;
		} else {
			result = (info.orientation - degrees + 360) % 360;
			_rotation = result;
		}
		camera.setDisplayOrientation(result);
	}

	/*
	 * A simple implementation of a camera preview.
	 */
	public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
		private SurfaceHolder mHolder;

		private Camera mCamera;

		public CameraPreview(Context context, Camera camera) {
			super(context);
			// Holds the camera passed in; openCamera creates a new preview for each camera it
			// opens.
			mCamera = camera;
			mHolder = getHolder();
			mHolder.addCallback(this);
			// Push buffers are needed for camera preview on older Android releases and are ignored
			// on newer ones.
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (Exception e) {
				Log.d(TAG, "Error setting camera preview: " + e.getMessage());
			}
		}

		/**
		 * Works on the activity's camera field, not mCamera. Once it has run the field is null, so
		 * releaseCamera skips its own release.
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				camera.setPreviewCallback(null);
  				camera.stopPreview();
  				camera.release();
  				camera = null;
			}
		}

		/**
		 * Compares shapes as short/long ratios so orientation does not matter. Among sizes within
		 * 0.05 of the target ratio, it keeps the one whose long side is closest to h. If none
		 * match, it ignores the ratio and uses the same distance. It returns null only for a null
		 * list.
		 */
		private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
			final double ASPECT_TOLERANCE = 0.05;
			double targetRatio = 0;
			if(w >= h){
				targetRatio = (double) h / w;
			}else{
				targetRatio = (double) w / h;
			}

			if (sizes == null)
				return null;

			Camera.Size optimalSize = null;
			double minDiff = Double.MAX_VALUE;

			int targetHeight = h;

			// Try to find an size match aspect ratio and size
			for (Camera.Size size : sizes) {
				double ratio =0;
				if(size.width >= size.height){
					ratio = (double) size.height / size.width;
				}else{
					ratio = (double) size.width / size.height;
				}
				if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
					continue;
				if (Math.abs((size.width >= size.height ?size.width:size.height) - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs((size.width >= size.height ?size.width:size.height) - targetHeight);
				}
			}

			// Cannot find the one match the aspect ratio, ignore the
			// requirement
			if (optimalSize == null) {
				minDiff = Double.MAX_VALUE;
				for (Camera.Size size : sizes) {
				    if (Math.abs((size.width >= size.height ?size.width:size.height) - targetHeight) < minDiff) {
						optimalSize = size;
						minDiff = Math.abs((size.width >= size.height ?size.width:size.height) - targetHeight);
					}
				}
			}

			return optimalSize;
		}
		/**
		 * Among sizes within the given tolerance of the target short/long ratio, keeps the one
		 * with the largest short side; because only smaller ones are skipped, a later tie wins. A
		 * tolerance of 0.0 accepts only exact ratios. If nothing matches, it takes the largest
		 * short side over all sizes.
		 */
		private Camera.Size getOptimalPictureSize(List<Camera.Size> sizes, int w, int h,double TOLERANCE) {
			final double ASPECT_TOLERANCE = TOLERANCE;
			double targetRatio = 0;
			if(w >= h){
				targetRatio = (double) h / w;
			}else{
				targetRatio = (double) w / h;
			}

			if (sizes == null)
				return null;

			Camera.Size optimalSize = null;
			int optimalLength = 0;
			// Try to find an size match aspect ratio and size
			for (Camera.Size size : sizes) {
				double ratio =0;
				if(size.width >= size.height){
					ratio = (double) size.height / size.width;
				}else{
					ratio = (double) size.width / size.height;
				}
				if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
					continue;
				int currentLength = (size.width <= size.height ?size.width:size.height);
				if (currentLength < optimalLength)
					continue;
				optimalSize = size;
				optimalLength = (size.width <= size.height ?size.width:size.height);
			}

			//Cannot find the one match the aspect ratio, ignore the requirement
			if(optimalSize == null)
			{
				for (Camera.Size size : sizes) {
					int currentLength = (size.width <= size.height ?size.width:size.height);
					if (currentLength < optimalLength)
						continue;
					optimalSize = size;
					optimalLength = (size.width <= size.height ?size.width:size.height);
				}
			}
			return optimalSize;
		}
		
		/**
		 * Grows toward the largest size while all candidates are under 1920 on the long side. Once
		 * one at or above 1920 is chosen, a later size replaces it only when its width/height
		 * ratio is more than 0.05 closer to the target, or about as close and smaller. The
		 * comparison uses width/height rather than short/long.
		 */
		private Camera.Size getOptimalPictureSize(List<Camera.Size> sizes, int w, int h) {
			double targetRatio = 0;
			if(w >= h){
				targetRatio = (double) h / w;
			}else{
				targetRatio = (double) w / h;
			}

			if (sizes == null){
				return null;
			}
			Camera.Size optimalSize = null;
			int optimalSideLen = 0;
			double optimalDiffRatio = Double.MAX_VALUE;

			// Try to find an size match aspect ratio and size
			for(Size size : sizes){
				int sideLen = Math.max(size.width, size.height);
				boolean select = false;
				if(sideLen < kPhotoMaxSaveSideLen){
					// we only select the max one in lower quality size
					if((0 == optimalSideLen) || (sideLen > optimalSideLen)){
						//we select it if higher than the optimal one
						select = true;
					}
				}else{
					// we prefer the higher quality than photo side len, select the optimal one
					if(kPhotoMaxSaveSideLen > optimalSideLen){
						select = true;
					}else{
						// when we should select the high quality size
						double diffRatio = Math.abs(((double)(size.width) / size.height) - targetRatio);
						if((diffRatio + 0.05) < optimalDiffRatio){
							// when the diff ratio is more lower than the optimal one
							select = true;
						}else if((diffRatio < (optimalDiffRatio + 0.05)) && (sideLen < optimalSideLen)){
							// when the diff ratio is similary to the optimal one, but the
							// side len is more lower than the optimal one
							select = true;
						}
					}
				}
				if(select){
					optimalSize = size;
					optimalSideLen = sideLen;
					optimalDiffRatio = Math.abs(((double)(size.width) / size.height) - targetRatio);
				}
			}
			return optimalSize;
		}


		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) 
		{
		    L.i("surfaceChanged format:" + format + ", w:" + w + ", h:" + h);
		    // if your preview can change or rotate, take care of those events here.
		    // make sure to stop the preview before resizing or reformatting it.

		    if (mHolder.getSurface() == null){
		      // preview surface does not exist
				return;
		    }

		    // stop preview before making changes
		    try {
		        // The preview must be stopped before its size changes; if it was not running, the
		        // exception is ignored.
		        mCamera.stopPreview();
		    } catch (Exception e){
		    	// ignore: tried to stop a non-existent preview
		    }

		    // set preview size and make any resize, rotate or
		    // reformatting changes here
		    try 
		    {
		    	Parameters parameters = mCamera.getParameters();
		    	List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		    	// The preview size follows the surface's aspect ratio within 0.05.
		    	Camera.Size optimalSize = getOptimalPictureSize(sizes, w, h,0.05);


		    	parameters.setPreviewSize(optimalSize.width, optimalSize.height);

			    sizes = parameters.getSupportedPictureSizes();
				// The picture size must match the chosen preview ratio exactly, falling back to
				// the largest short side, so the capture frames what the preview showed.
				optimalSize = getOptimalPictureSize(sizes, optimalSize.width, optimalSize.height,0.0);
				parameters.setPictureSize(optimalSize.width, optimalSize.height);
		        // The camera is asked not to rotate the JPEG; onPictureTaken rotates it using
		        // _rotation.
		        parameters.setRotation(0);

		        mCamera.setParameters(parameters);
		    } catch (Exception e){
		        L.i(e.toString());
		    }

		    // start preview with new settings
		    try 
		    {
		        mCamera.setPreviewDisplay(mHolder);
		        mCamera.startPreview();
		      
		    } catch (Exception e){
		        L.i("Error starting camera preview: " + e.getMessage());
		    }
		}
	}

	/**
	 * Tracks how the device is held so the captured photo can be rotated upright.
	 */
	private class CaptureOrientationEventListener extends OrientationEventListener {
        public CaptureOrientationEventListener(Context context) {
            super(context);
        }

        public void onOrientationChanged(int orientation) {
            if ((null != camera) && (OrientationEventListener.ORIENTATION_UNKNOWN != orientation)) {
                // Rounds to the nearest multiple of 90: 130 gives 175 / 90 * 90 = 90, and 350
                // gives 360, which the later % 360 treats as 0.
                int targetOrientation = (orientation + 45) / 90 * 90;
                if (Build.VERSION.SDK_INT <= 8 ) {
					// Older APIs have no CameraInfo, so a sensor offset of 90 degrees is assumed.
					_rotation = (targetOrientation + 90) % 360;
				} else {
					CameraInfo cameraInfo = new CameraInfo();
	            	Camera.getCameraInfo(currentCameraId, cameraInfo); // 返回相机的信息
					if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
						// A front sensor mirrors, so the hold angle is subtracted. A back sensor
						// at 90 held at 90 gives (90 + 90) % 360 = 180.
						_rotation = (cameraInfo.orientation - targetOrientation + 360) % 360; // 算出旋转的角度
					} else {
						_rotation = (cameraInfo.orientation + targetOrientation) % 360; // 算出旋转的角度
					}
				}
            }
        }
    }

	@Override
	public void needFocuse() {
		// Skipped during a capture so focusing does not interfere with takePicture. Any pending
		// focus is cancelled before a new one starts.
		if ((null != camera) && !_isCapturing) {
            camera.cancelAutoFocus();
            try {
                camera.autoFocus(focusCallback);
            }
            catch (Exception e) {
                L.i(e.toString());
            }
		}
	}
	
	/****************************************************************
	 * 拍照选择图片，图片裁剪，再发帖一站到底的流程
	 *****************************************************************/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 相册返回
		if (1001 == requestCode && 2001 == resultCode) {
			// The album picker returned 2001: its path under "bitmap" goes to the clipper, whose
			// answer comes back as request 1002.
			if (data != null) {
				Intent intent_sys_cliper = new Intent(this, SystemAlbumCliperActivity.class);
				Bundle bundle = data.getExtras();
				String photo_path = (String) bundle.get("bitmap");
				intent_sys_cliper.putExtra("bitmap", photo_path);
				startActivityForResult(intent_sys_cliper, 1002);
			}
		} else if (1002 == requestCode && 2002 == resultCode) {
			// 裁剪返回
			if (data != null) {
				// The clipper returned 2002: the designer receives the clipped path and an empty
				// tag list, answering as request 1003.
				Intent intent_designer = new Intent(this, ImageDesignerActivity.class);
				Bundle bundle = data.getExtras();
				String photo_path = (String) bundle.get(kPhotoPath);
				intent_designer.putExtra(kPhotoPath, photo_path);
				// tags
				intent_designer.putExtra(kTags, new ArrayList());
				startActivityForResult(intent_designer, 1003);
			}
		} else if (1003 == requestCode && 2003 == resultCode) {
			if (data != null) {
				// The designer returned 2003: all its extras are forwarded to the send screen,
				// answering as request 1004.
				Intent intent_send = new Intent(this, SendTagPostActivity.class);
				Bundle bundle = data.getExtras();
				intent_send.putExtras(bundle);
				startActivityForResult(intent_send, 1004);
			}
		} else if (1004 == requestCode && 2003 == resultCode) {
			if (data != null) {
				// The send screen returned 2003: its extras go back to the designer, and the loop
				// continues through request 1003.
				Intent intent = new Intent(this, ImageDesignerActivity.class);
				Bundle bundle = data.getExtras();
				intent.putExtras(bundle);
				startActivityForResult(intent, 1003);
			}
		} else if (1004 == requestCode && 2004 == resultCode) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				// The send screen returned 2004: the refresh flag is set only when type matches
				// the success text, and the screen closes either way.
				String type = (String) bundle.get("type");
				if ("发帖成功".equals(type)) {// 发帖成功
					// 刷新下列表
					Application_Add_BaiduPusher.getInstance().setNeedLastActivityRefresh(true);
				}
				CameraActivity.this.finish();
			}
		}
	}
	
	
}
