/*
 * Lets the user place, move, turn and delete text tags over the image held by the hosting
 * ImageDesignerActivity. A tap on the image first records the touch point in onTouch, then onClick
 * opens a type dialog, whose confirm opens a picker dialog, and confirmed picker text goes to
 * addTag, which creates a directional tag view and fixes its position once it is laid out.
 * onResume rebuilds every tag view from the activity's tagInfos list and onPause writes the views'
 * data back, so that list is the state shared across visits. tagViews, tagsCount and the
 * container's children are kept in step by addTag, removeTag, reCreateTag and onResume.
 */
package com.valrirel.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valrirel.R;
import com.valrirel.db.XCOSUserInfoHistoryDB;
import com.valrirel.http.IOUtils;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.L;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.view.MyScrollView;
import com.valrirel.view_tag_group.HGAlertDlg;
import com.valrirel.view_tag_group.HGTagPickerView;
import com.valrirel.view_tag_group.HGTagTypeView;
import com.valrirel.view_tag_group.HGTipsDlg;
import com.valrirel.view_tag_group.TagInfo;
import com.valrirel.view_tag_group.TagInfo.Direction;
import com.valrirel.view_tag_group.TagInfo.Type;
import com.valrirel.view_tag_group.TagView;
import com.valrirel.view_tag_group.TagViewBottom;
import com.valrirel.view_tag_group.TagViewLeft;
import com.valrirel.view_tag_group.TagViewRight;
import com.valrirel.view_tag_group.TagViewTop;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is the listener for its own dialogs and tag views, so each dialog callback comes
 * back here and resets its dialog field to null, which is what lets the next dialog of that kind
 * open.
 */
public class ImageDesigner_Fragment_TAB_Tag extends Fragment implements HGAlertDlg.HGAlertDlgClickListener, View.OnClickListener , View.OnTouchListener , HGTagTypeView.HGTagTypeViewListener, HGTagPickerView.HGTagPickerViewListener,TagView.TagViewListener,TagView.TagViewLongListener {

    private IOUtils io;
    private ImageDownLoader mImageDownLoader;
    private BaseToActivity baseToActivity;

    private DisplayMetrics dm;
    private Context context;
    private SharePreferenceUtil mSpUtil;

    /**
     * Root of the inflated layout, also passed as the anchor view when the type and picker dialogs
     * are shown.
     */
    private View fragmentLayout;

    private Handler handler;
    private HandlerThread thread;

    /**
     * Last confirmed picker text, set by onTagPickerViewClicked just before addTag reads it as the
     * new tag's name.
     */
    private String                  content;
    private XCOSUserInfoHistoryDB db;

    private LinearLayout ll_category, ll_pic;
    private FrameLayout fl_image_canvas;
    private ImageView img_baseImage;
    private ImageView img_sticker;
    private RelativeLayout tag_Container;
    private MyScrollView scrollview;


    private Bitmap big_bp;

    private int netTypeRightNow = -1;
    private boolean downLoadTaskDefeat = false;

    /**
     * The three dialog fields are non-null only while that dialog is showing, and the open paths
     * check them to avoid stacking a second dialog of the same kind.
     */
    public HGTagTypeView tagTypeView;
    public HGTagPickerView tagPickerView;
    public HGAlertDlg dlg;

    public HGTipsDlg tipsDlg;
    /**
     * When true, onResume skips the tap and opens the tag picker directly.
     */
    public boolean mustAddTag = false;

    /**
     * Touch point on the base image in the image view's own coordinates, written on ACTION_DOWN
     * and read by addTag as the point the new tag's arrow should touch.
     */
    private float positionX = 0;
    private float positionY = 0;

    /**
     * Number of tags on screen, compared against the limit of 5 in onClick; addTag and reCreateTag
     * raise it, removeTag lowers it, onResume recounts it.
     */
    private int tagsCount = 0;

    /**
     * Tag picked by the last short or long press; removeTag always acts on this view.
     */
    private View destView;
    private List<TagView> tagViews = new ArrayList<TagView>();
    /**
     * Held true from the first drag move until finger up, so a long press that turns into a drag
     * does not open the delete dialog.
     */
    private boolean blockLongClick = false;
    /**
     * Written by every tag touch listener from the press duration and read by onTagViewClicked to
     * tell a quick tap from a drag.
     */
    private boolean isClick = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        L.i("TAB_PublicSquare____onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("TAB_PublicSquare____onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is the hosting activity and is cast to ImageDesignerActivity throughout, so
        // this fragment works only inside that activity.
        context = container.getContext();
        dm = PhoneUtil.getDisplayMetrics(context);

        baseToActivity = new BaseToActivity(context);
        mImageDownLoader = new ImageDownLoader(context);
        io = new IOUtils(context);

        db = new XCOSUserInfoHistoryDB(Application_Add_BaiduPusher.getInstance());
        mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        fragmentLayout = inflater.inflate(R.layout.fragment_image_designer_tag, container, false);
        img_baseImage = (ImageView) fragmentLayout.findViewById(R.id.fragment_image_designer_tag_image_img);
        tag_Container = (RelativeLayout) fragmentLayout.findViewById(R.id.fragment_image_designer_tag_image_tagsContainer);
        img_sticker=(ImageView) fragmentLayout.findViewById(R.id.fragment_image_designer_tag_image_sticker);

        // Both listeners are set on the image: onTouch sees ACTION_DOWN before the click fires, so
        // positionX and positionY hold the tap point by the time onClick leads to addTag.
        img_baseImage.setOnClickListener(this);
        img_baseImage.setOnTouchListener(this);

        scrollview=(MyScrollView) fragmentLayout.findViewById(R.id.fragment_image_designer_tag_body_scrollView);
        scrollview.setScrollable(true);
        return fragmentLayout;
    }

    /**
     * Uses getX and getY, which are relative to the touched view, so the point matches the tag
     * container's coordinates only while the image and container share an origin.
     */
    public boolean onTouch(View arg0, MotionEvent arg1) {

        switch (arg0.getId()) {
            case R.id.fragment_image_designer_tag_image_img:
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        positionX = arg1.getX();
                        positionY = arg1.getY();
                        break;
                }
                break;       }
        // Returning false leaves the event unconsumed, so the image's click listener still
        // receives the tap.
        return false;
    }


    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.fragment_image_designer_tag_image_img:
                // At 5 or more tags a tip dialog shows instead, and only if one is not already up;
                // below 5 the type dialog opens unless it is already showing.
                if (tagsCount >= 5) {
                    if (!HGTipsDlg.hasDlg((ImageDesignerActivity) context)) {
                        tipsDlg = HGTipsDlg.showDlg("最多添加5个标签~", (ImageDesignerActivity) context);
                    }
                }
                else {
                    if (tagTypeView == null) {
                        tagTypeView = HGTagTypeView.showDlg(fragmentLayout, this);
                    }
                }
                break;}}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The base image and sticker are re-read from the activity on every resume, so edits made
        // on other tabs show here.
        img_baseImage.setImageBitmap(((ImageDesignerActivity) context).filter_bm);

        if ( ((ImageDesignerActivity) context).sticker_bm != null )
        {

            int imagewidth=img_sticker.getWidth();
            int imageHeight=img_sticker.getHeight();

            img_sticker.setImageBitmap(((ImageDesignerActivity) context).sticker_bm);
        }

        // The container, the list and the count are cleared before rebuilding, so a second resume
        // does not duplicate tags.
        tag_Container.removeAllViews();
        tagsCount = 0;
        tagViews.clear();

        for (int i = 0; i < ((ImageDesignerActivity) context).tagInfos.size(); i++) {
            tagsCount++;

            TagInfo tagInfo = ((ImageDesignerActivity) context).tagInfos.get(i);
            TagView tagView;
            // Each direction maps to its own TagView subclass; a direction that matches none falls
            // back to a left tag.
            if (tagInfo.direct == TagInfo.Direction.Left) {
                tagView = new TagViewLeft(context, null);
            } else if (tagInfo.direct == TagInfo.Direction.Top) {
                tagView = new TagViewTop(context, null);
            } else if (tagInfo.direct == TagInfo.Direction.Right) {
                tagView = new TagViewRight(context, null);
            } else if (tagInfo.direct == TagInfo.Direction.Bottom) {
                tagView = new TagViewBottom(context, null);
            } else {
                tagView = new TagViewLeft(context, null);
            }
            tagView.setData(tagInfo);
            tagView.setTagViewListener(this);
            tagView.setTagViewLongListener(this);
            // Drag handler: each ACTION_MOVE moves the view by the change since the previous
            // event, then resets the start point, so deltas are per step; a press at raw (300,400)
            // then a move to (310,395) moves the tag by dx=10, dy=-5.
            tagView.setOnTouchListener(new View.OnTouchListener() {
                int startx = 0;
                int starty = 0;
                long t_down=0;
                long t_up=0;
                public boolean onTouch(View v, MotionEvent event) {
                    // Keeps the enclosing scroll view from taking over the gesture, so a vertical
                    // drag moves the tag rather than scrolling the page.
                    scrollview.requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            t_down = System.currentTimeMillis();//设置手指按下的时间为当前时间
                            startx = (int) event.getRawX();
                            starty = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            blockLongClick = true;
                            // 获得移动后的X，Y坐标
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();
                            // 计算坐标变化量
                            int dx = x - startx;
                            int dy = y - starty;

                            setTagViewPosition(v, dx, dy);

                            startx = (int) event.getRawX();
                            starty = (int) event.getRawY();

                            break;
                        case MotionEvent.ACTION_UP:
                            t_up = System.currentTimeMillis();
                            blockLongClick = false;

                            break;
                    }
                    // After ACTION_UP the difference is the press length, so a press from 1000 ms
                    // to 1080 ms gives 80 and counts as a click while one ending at 1250 ms does
                    // not; on ACTION_DOWN t_up still holds an older time, so the difference is
                    // negative and isClick is true.
                    if ((t_up - t_down) < 100)
                    {
                        isClick = true;
                    }
                    else 	{
                        isClick = false;
                    }
                    // Returning false lets the tag view's own touch handling run as well, which is
                    // where its click and long-click callbacks come from.
                    return false;
                }
            });

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // On this path the stored margins are the tag's top-left corner in the container, as
            // left there by adjustTagView or setTagViewPosition.
            params.leftMargin = tagInfo.leftMargin;
            params.topMargin = tagInfo.topMargin;
            tagViews.add(tagView);
            tag_Container.addView(tagView, params);

        }

        if (mustAddTag == true) {
            // The half screen width is used for both coordinates of the new tag's point.
            addMustTag(0, true, PhoneUtil.getDisplayMetrics(context).widthPixels / 2);
        }

    }


    @Override
    public void onPause() {
        super.onPause();

        ((ImageDesignerActivity) context).tagInfos.clear();
        for(int i=0;i<tagViews.size();i++)
        {
            ((ImageDesignerActivity) context).tagInfos.add(tagViews.get(i).getData());
        }

        // Hides the soft keyboard the picker may have opened, using the picker's window token.
        if (tagPickerView != null) {
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(tagPickerView.getWindowToken(), 0);
        }
    }

    /**
     * Converts each tag's stored top-left margins into its anchor point and adds the data to the
     * activity's list without clearing it first, then returns how many tags were added.
     */
    public int getTagInfos()
    {
        for(int i=0;i<tagViews.size();i++)
        {   adjustXYValue(tagViews.get(i));
            ((ImageDesignerActivity) context).tagInfos.add(tagViews.get(i).getData());
        }
        return tagViews.size();
	}
	
	/**
	 * Turns the top-left margins into the centre of the tag's icon frame; a left tag at (100,200)
	 * with a 20-wide icon and 40-high view gives (110,220). It reads laid-out sizes, so it needs
	 * views already measured, and it overwrites the margins in the tag's data.
	 */
	private void adjustXYValue(TagView tagView)
	{

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tagView.getLayoutParams();
		FrameLayout f=(FrameLayout) tagView.findViewById(R.id.tag_icon_framelayout);
		if(tagView.getData().direct==Direction.Left)
		{
			tagView.getData().leftMargin=params.leftMargin+f.getWidth()/2;
			tagView.getData().topMargin=params.topMargin+tagView.getHeight()/2;
		}	
		if(tagView.getData().direct==Direction.Right)
		{
			tagView.getData().leftMargin=params.leftMargin+tagView.getWidth()-f.getWidth()/2;
			tagView.getData().topMargin=params.topMargin+tagView.getHeight()/2;
		}	
		if(tagView.getData().direct==Direction.Top)
		{
			tagView.getData().leftMargin=params.leftMargin+tagView.getWidth()/2;
			tagView.getData().topMargin=params.topMargin+f.getHeight()/2;
		}
		if(tagView.getData().direct==Direction.Bottom)
		{
			tagView.getData().leftMargin=params.leftMargin+tagView.getWidth()/2;
			tagView.getData().topMargin=params.topMargin+tagView.getHeight()-f.getHeight()/2;
		}

	}

    @Override
    public void onStop() {
        super.onStop();
        L.i("TAB_PublicSquare____onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (big_bp != null) {
            big_bp.recycle();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * On confirm, with no picker showing, opens the picker filled from the activity's json_tags;
     * tagTypeView is cleared in every case so the next tap can show the type dialog again.
     */
    public void onTagTypeViewClicked(int type, boolean isConfirm) {

        if (isConfirm == true && tagPickerView == null) {
            if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
                mSpUtil.getLoginUserstatue().getUserid();
            }
            tagPickerView = HGTagPickerView.showDlg(((ImageDesignerActivity) context).json_tags, fragmentLayout, this);
        }
        tagTypeView = null;
    }

    /**
     * Same path as a confirmed type dialog, but with the tag point set to x on both axes instead
     * of a tap.
     */
    public void addMustTag(int type, boolean isConfirm, float x) {
        positionY = x;
        positionX = x;

        if (isConfirm == true && tagPickerView == null) {
            tagPickerView = HGTagPickerView.showDlg(((ImageDesignerActivity) context).json_tags, fragmentLayout, this);
        }
        tagTypeView = null;
    }

    /**
     * Hides the keyboard when the picker still has a window, adds a tag for non-empty confirmed
     * text, and records the text in the tag history of a user whose id is not empty; tagPickerView
     * is cleared either way.
     */
    public void onTagPickerViewClicked(String content, boolean isConfirm) {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (tagPickerView.getWindowToken() != null) {
            im.hideSoftInputFromWindow(tagPickerView.getWindowToken(), 0);
        }
        if (isConfirm == true && !"".equals(content)) {
            this.content = content;
            addTag();
            if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
                db.putNewTagHistoryByUserid(mSpUtil.getLoginUserstatue().getUserid(), content);
            }
        }

        tagPickerView = null;
    }

    /**
     * Chooses the tag direction from the tap point with a 150 px margin, tested in this order:
     * left edge, right edge, bottom edge, otherwise top; in a 1080x1000 container, x=100 gives
     * Left, x=1000 gives Right, and x=500 with y=900 gives Bottom, while a tap near the
     * bottom-left corner gives Left.
     */
    private void addTag() {
        tagsCount++;

        TagInfo tagInfo = new TagInfo();
        tagInfo.bid = 2;
        tagInfo.bname = content;
        tagInfo.pic_x = 50;
        tagInfo.pic_y = 50;
        tagInfo.type = Type.CustomPoint;
        // For now the margins hold the tap point itself; adjustTagView later turns them into the
        // top-left corner.
        tagInfo.leftMargin = (int) positionX;
        tagInfo.topMargin = (int) positionY;

        TagView tagView;
        // 靠近左边，添加左标签，靠近右边，添加右标签...
        if (positionX < 150) {
            tagView = new TagViewLeft(context, null);
            tagInfo.direct = Direction.Left;
        } else if (positionX > tag_Container.getWidth() - 150) {
            tagView = new TagViewRight(context, null);
            tagInfo.direct = Direction.Right;
        } else if (positionY > tag_Container.getHeight() - 150) {
            tagView = new TagViewBottom(context, null);
            tagInfo.direct = Direction.Bottom;
        } else {
            tagView = new TagViewTop(context, null);
            tagInfo.direct = Direction.Top;
        }
        tagView.setData(tagInfo);
        tagView.setTagViewListener(this);
        tagView.setTagViewLongListener(this);
        tagView.setOnTouchListener(new View.OnTouchListener() {
            int startx = 0;
            int starty = 0;
            long t_down=0;
            long t_up=0;
            public boolean onTouch(View v, MotionEvent event) {
                scrollview.requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        t_down = System.currentTimeMillis();//设置手指按下的时间为当前时间
                        startx = (int) event.getRawX();
                        starty = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        blockLongClick = true;
                        // 获得移动后的X，Y坐标
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        // 计算坐标变化量
                        int dx = x - startx;
                        int dy = y - starty;

                        setTagViewPosition(v, dx, dy);
                        startx = (int) event.getRawX();
                        starty = (int) event.getRawY();

                        break;
                    case MotionEvent.ACTION_UP:
                        t_up = System.currentTimeMillis();
                        blockLongClick = false;
                        break;

                }
                if ((t_up - t_down) < 100)
                {
                    isClick = true;
                }
                else 	{
                    isClick = false;
                }
                return false;
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The view goes in at the container origin first because its size is unknown until it has
        // been measured.
        params.leftMargin = 0;
        params.topMargin = 0;
        tagViews.add(tagView);
        tag_Container.addView(tagView, params);
        final TagView view= tagView;
        // 要调整getHeight，getWidth只能在控件绘制完成后才能获取到。
        tagView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        adjustTagView(view);
                    }
                });
    }

    /**
     * Offsets the stored tap point by the measured size so the arrow tip lands on it: Right
     * subtracts the width, Top subtracts half the width, Bottom subtracts half the width and the
     * full height, Left keeps it; a 200x60 bottom tag at (500,900) gets its top-left at (400,840).
     * The result is written back, so from then on the data holds top-left margins.
     */
    private void adjustTagView(TagView tagView) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tagView.getLayoutParams();

        if(tagView.getData().direct==Direction.Left)
        {params.leftMargin=tagView.getData().leftMargin;
            params.topMargin=tagView.getData().topMargin;
        }
        if(tagView.getData().direct==Direction.Right)
        {params.leftMargin=tagView.getData().leftMargin-tagView.getMeasuredWidth();
            params.topMargin=tagView.getData().topMargin;
        }
        if(tagView.getData().direct==Direction.Top)
        {params.leftMargin=tagView.getData().leftMargin-tagView.getMeasuredWidth()/2;
            params.topMargin=tagView.getData().topMargin;
        }
        if(tagView.getData().direct==Direction.Bottom)
        {params.leftMargin=tagView.getData().leftMargin-tagView.getMeasuredWidth()/2;
            params.topMargin=tagView.getData().topMargin-tagView.getMeasuredHeight();
        }

        tagView.getData().leftMargin = params.leftMargin;
        tagView.getData().topMargin = params.topMargin;
        tagView.setLayoutParams(params);
    }

    /**
     * Moves the view by the given step and clamps it inside the container; with a 1080-wide
     * container and a 200-wide tag at left 900, dx=50 gives 950, which overflows and is clamped to
     * 880. layout() moves it at once, the new params keep it there through the next layout pass,
     * and the data update lets onPause keep the spot.
     */
    private void setTagViewPosition(View tagView, int dx, int dy) {
        // 获得控件父容器的宽高
        int parentWidth =  tag_Container.getWidth();
        int parentHeight =  tag_Container.getHeight();

        // 设置移动后的X，Y坐标，及移动后的坐标
        int left = tagView.getLeft() + dx;
        int top = tagView.getTop() + dy;

        // 限制View进行越界控制
        if (left < 0) {
            left = 0;
        } else if  (left + tagView.getWidth() >= parentWidth) {
            left = parentWidth - tagView.getWidth();
        }
        if (top < 0) {
            top = 0;
        } else if (top + tagView.getHeight() >= parentHeight) {
            top = parentHeight - tagView.getHeight();
        }
        int right = left + tagView.getWidth();
        int bottom = top + tagView.getHeight();

        tagView.layout(left, top, right, bottom);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = left;
        params.topMargin = top;
        ((TagView)tagView).getData().leftMargin = left;
        ((TagView)tagView).getData().topMargin = top;
        tagView.setLayoutParams(params);
    }


	/**
	 * Removes destView from the list and the container together, keeping tagsCount, tagViews and
	 * the children in step.
	 */
	private void removeTag() {
		tagsCount--;
        tagViews.remove(destView);
		tag_Container.removeView(destView);
	}

	@Override
	public void onTagViewClicked(View view, TagInfo info) {
		if(isClick)
		{
			destView = view;
			removeTag(); 		//删除
            reCreateTag();		//重新创建
		}
	}
    /**
     * Builds a replacement that reuses the old tag's data and turns its arrow one step clockwise
     * (Left to Top to Right to Bottom to Left), keeping the same top-left margins. The count rises
     * here after removeTag lowered it, so it ends unchanged, but the new view goes to the end of
     * tagViews.
     */
    private void reCreateTag() {
        tagsCount++;

        TagInfo tagInfo =((TagView) destView).getData();    //直接获取原来view中的TagInfo
        TagView reCreatetagView;
        // 根据原来标签的方向，创建箭头方向顺时针转向90度的标签。
        if (tagInfo.direct == Direction.Left) {
            reCreatetagView = new TagViewTop(context, null);
            tagInfo.direct = Direction.Top;
        } else if (tagInfo.direct == Direction.Top) {
            reCreatetagView = new TagViewRight(context, null);
            tagInfo.direct = Direction.Right;
        } else if (tagInfo.direct == Direction.Right) {
            reCreatetagView = new TagViewBottom(context, null);
            tagInfo.direct = Direction.Bottom;
        }else if (tagInfo.direct == Direction.Bottom) {
            reCreatetagView = new TagViewLeft(context, null);
            tagInfo.direct = Direction.Left;
        } else {
            reCreatetagView = new TagViewLeft(context, null);
            tagInfo.direct = Direction.Left;
        }

        reCreatetagView.setData(tagInfo);          //对原来的TAGINFO数据进行单纯的替换,
        reCreatetagView.setTagViewListener(this);
        reCreatetagView.setTagViewLongListener(this);
        reCreatetagView.setOnTouchListener(new View.OnTouchListener() {
            int startx = 0;
            int starty = 0;
            long t_down = 0;
            long t_up = 0;
            public boolean onTouch(View v, MotionEvent event) {
                scrollview.requestDisallowInterceptTouchEvent(true);//拦截父控件的手势
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        t_down = System.currentTimeMillis();//设置手指按下的时间为当前时间
                        startx = (int) event.getRawX();
                        starty = (int) event.getRawY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        blockLongClick = true;

                        // 获得移动后的X，Y坐标
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        // 计算坐标变化量
                        int dx = x - startx;
                        int dy = y - starty;

                        setTagViewPosition(v, dx, dy);

                        startx = (int) event.getRawX();
                        starty = (int) event.getRawY();

                        break;
                    case MotionEvent.ACTION_UP:
                        t_up = System.currentTimeMillis();
                        blockLongClick = false;
                        break;
                }
                if ((t_up - t_down) < 100)
                {
                    isClick = true;
                }
                else 	{
                    isClick = false;
                }
                return false;
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = tagInfo.leftMargin;
        params.topMargin = tagInfo.topMargin;
        tagViews.add(reCreatetagView);
        tag_Container.addView(reCreatetagView, params);



    }



    @Override
	public void onTagViewLongClicked(View view, TagInfo info) {
		// destView is set even when no dialog opens, and a later confirm removes whichever view it
		// names at that moment.
		destView = view;
		// 拖动标签时不弹出删除对话框。
		if (dlg == null&&blockLongClick==false) {
			dlg = HGAlertDlg.showDlg(context.getResources()
					.getString(R.string.delete_tag_notice_title), null,(ImageDesignerActivity) context, this);
		}
	}

	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
        // Only a confirm removes the tag; dlg is cleared either way so the next long press can ask
        // again.
        if (isConfirm) {
			removeTag();
		}
		dlg = null;
	}

}
