/*
 * Binds a list of NoticeModel entries to rows of an XListView, and shows one placeholder row with
 * a "list empty" message when there are no entries. For each data row, getView fills the text
 * fields at once and starts one background thread per image. Each thread fetches a bitmap through
 * ImageDownLoader and posts it to the handler, which finds the target ImageView by a
 * position-based tag and sets the image on the handler's thread. Taps on the avatar, the picture
 * or the whole row go to BaseToActivity when the stored login user id is non-empty, and to
 * LoginActivity otherwise. The caller owns the backing list, swaps it with refreshJsonList or
 * extends it with loadMoreList, and must then notify the adapter so the list redraws.
 */
package com.valrirel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.model.NoticeModel;
import com.valrirel.view.XListView;

import java.net.URLDecoder;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class NoticeFriendsActivity_Adapter extends BaseAdapter {
    /**
     * Used to inflate rows, read resources and start LoginActivity, so every click path depends on
     * it.
     */
    private NoticeFriendsActivity context;
    private ArrayList<NoticeModel> j_List_1;
    /**
     * The handler searches this list with findViewWithTag to reach the ImageView that a finished
     * download belongs to.
     */
    private XListView browse_list;
    private String type = "";
    private String url = "";
    private String title = "";
    /**
     * Message "what" codes for the handler's switch; each value must stay distinct so every result
     * reaches the right case, and this adapter only posts FILL_LIST_1_HEAD_IMG and
     * FILL_LIST_1_IMG.
     */
    private final int FILL_IMG = 0;
    private final int FILL_FACE_IMG = 1;
    private final int FILL_UPLIST_IMG = 2;
    private final int FILL_LIST_1_HEAD_IMG = 3;
    private final int FILL_LIST_1_IMG = 4;
    private final int FILL_LIST_2_IMG = 5;
    private final int FILL_LIST_3_HEAD_IMG = 7;
    private final int FILL_LIST_3_IMG = 8;
    /**
     * Shared by getView's memory-cache checks, the download threads and cacheDigestImg.
     */
    private ImageDownLoader mImageDownLoader;
    /**
     * Screen metrics, read only by cacheDigestImg for the width passed to the downloader.
     */
    private DisplayMetrics dm;
    /**
     * Source of the login state that each click listener checks at tap time, not at bind time, so
     * a login made after binding is honoured.
     */
    private SharePreferenceUtil mSpUtil;
    private BaseToActivity baseToActivity;

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list, and
     * appends made here, show up on both sides.
     */
    public NoticeFriendsActivity_Adapter(NoticeFriendsActivity userInfoCareActivity, ArrayList<NoticeModel> j_List_1, XListView browse_list) {
        context = userInfoCareActivity;
        this.j_List_1 = j_List_1;
        this.browse_list = browse_list;
        mImageDownLoader = new ImageDownLoader(context);
        dm = PhoneUtil.getDisplayMetrics(context);
        baseToActivity = new BaseToActivity(context);
        mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
    }

    /**
     * Only swaps the reference; the rows change only after the caller triggers a redraw.
     */
    public void refreshJsonList(ArrayList<NoticeModel> j_List_1) {
        this.j_List_1 = j_List_1;
    }

    /**
     * Appends in order to the current list, which is also the caller's list if it came from the
     * constructor or refreshJsonList; an empty argument leaves it unchanged.
     */
    public void loadMoreList(ArrayList<NoticeModel> j_List_1) {
        for (int i = 0; i < j_List_1.size(); i++) {
            this.j_List_1.add(j_List_1.get(i));
        }
    }

    @Override
    public int getCount() {
        // Reports one row when the list is empty, so getView can draw the placeholder; for
        // example, 0 entries gives a count of 1 and 5 entries gives 5.
        return j_List_1.size() == 0 ? 1 : j_List_1.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the NoticeModel at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This branch runs for the single placeholder row that getCount provides when there is no
        // data.
        if (j_List_1.isEmpty()) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check_user_detail_and_send_message_footer, null);
            TextView txt = (TextView) convertView.findViewById(R.id.item_check_user_detail_and_send_message_footer_txt);
            txt.setText(context.getResources().getString(R.string.notice_activity_list_null));
            // Marks the placeholder view so that, once data arrives, a recycled placeholder is
            // recognised and not reused as a data row.
            convertView.setId(R.id.item1000);
        } else {
            ViewHolder_List_1 viewHolder_List_1;
            // A fresh view gets a new holder stored in its tag, so later recycling can skip the
            // findViewById lookups.
            if (convertView == null) {
                viewHolder_List_1 = new ViewHolder_List_1();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_model_list, null);
                viewHolder_List_1.img_userheader = (ImageView) convertView.findViewById(R.id.notice_model_item_user_header_img);
                viewHolder_List_1.img_pic = (ImageView) convertView.findViewById(R.id.notice_model_item_pic_img);
                viewHolder_List_1.txt_username = (TextView) convertView.findViewById(R.id.notice_model_item_username_txt);
                viewHolder_List_1.txt_content = (TextView) convertView.findViewById(R.id.notice_model_item_content_txt);
                viewHolder_List_1.txt_time = (TextView) convertView.findViewById(R.id.notice_model_item_txt_time_txt);
                convertView.setTag(viewHolder_List_1);
            } else {
                // A recycled placeholder has no holder in its tag, so casting getTag would not
                // give a usable holder; it is inflated anew instead.
                if (convertView.getId() == R.id.item1000) {
                    viewHolder_List_1 = new ViewHolder_List_1();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_model_list, null);
                    viewHolder_List_1.img_userheader = (ImageView) convertView.findViewById(R.id.notice_model_item_user_header_img);
                    viewHolder_List_1.img_pic = (ImageView) convertView.findViewById(R.id.notice_model_item_pic_img);
                    viewHolder_List_1.txt_username = (TextView) convertView.findViewById(R.id.notice_model_item_username_txt);
                    viewHolder_List_1.txt_content = (TextView) convertView.findViewById(R.id.notice_model_item_content_txt);
                    viewHolder_List_1.txt_time = (TextView) convertView.findViewById(R.id.notice_model_item_txt_time_txt);
                    convertView.setTag(viewHolder_List_1);
                } else {
                    viewHolder_List_1 = (ViewHolder_List_1) convertView.getTag();
                }
            }
            try {
                //显示头像
                viewHolder_List_1.img_userheader.setTag("head_1" + position);
                // Shows the loading picture only when the bitmap is not already in the memory
                // cache, so cached rows do not flash the placeholder; the fetch below still runs
                // either way.
                if (mImageDownLoader.getBitmapFromMemCache(j_List_1.get(position).getFaceimg()) == null) {
                    viewHolder_List_1.img_userheader.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
                }
                final String faceimg = j_List_1.get(position).getFaceimg();
                // The bitmap is fetched off the main thread; the URL is copied into a final local
                // first so the thread does not read the list after it may have changed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Packs the row position in arg1 and the bitmap, which may be null, in
                        // obj; the handler uses arg1 to rebuild the tag and null to choose the
                        // placeholder.
                        Message msg = handler.obtainMessage(FILL_LIST_1_HEAD_IMG, position, 0, mImageDownLoader.showCacheOriginalBitmap(faceimg));
                        handler.sendMessage(msg);
                    }
                }).start();
                final String type = j_List_1.get(position).getType();
                final String url = j_List_1.get(position).getUrl();
                // The user id from getUid is passed as the third argument to BaseToActivity for
                // avatar taps; the picture and row taps pass an empty string there.
                final String title = j_List_1.get(position).getUid();
                viewHolder_List_1.img_userheader.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // An empty user id means nobody is logged in, so the tap opens
                        // LoginActivity instead of the target.
                        if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
                            baseToActivity.OnClickListener(type, url, title);
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
                //显示图片
                final String logo_type = j_List_1.get(position).getLogo().getType();
                final String logo_url = j_List_1.get(position).getLogo().getUrl();
                // An empty picture URL hides the image view, and that row starts no download; a
                // recycled row is set visible again on the other branch.
                if ("".equals(j_List_1.get(position).getLogo().getPic())) {
                    viewHolder_List_1.img_pic.setVisibility(View.GONE);
                } else {
                    viewHolder_List_1.img_pic.setVisibility(View.VISIBLE);
                    viewHolder_List_1.img_pic.setTag("pic_1" + position);
                    // Same cache check and tag scheme as the avatar, with the "pic_1" prefix; for
                    // example, position 3 gets "pic_13".
                    if (mImageDownLoader.getBitmapFromMemCache(j_List_1.get(position).getLogo().getPic()) == null) {
                        viewHolder_List_1.img_pic.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
                    }
                    final String logoPic = j_List_1.get(position).getLogo().getPic();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = handler.obtainMessage(FILL_LIST_1_IMG, position, 0, mImageDownLoader.showCacheOriginalBitmap(logoPic));
                            handler.sendMessage(msg);
                        }
                    }).start();
                    viewHolder_List_1.img_pic.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
                                baseToActivity.OnClickListener(logo_type, logo_url, "");
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                }
                // Tapping anywhere else on the row does the same as tapping the picture, using the
                // logo's type and url, even when the picture is hidden.
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
                            baseToActivity.OnClickListener(logo_type, logo_url, "");
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
                //显示数据
                viewHolder_List_1.txt_username.setText(URLDecoder.decode(j_List_1.get(position).getUsername(), "UTF-8"));
                // Text fields are URL-decoded as UTF-8, so for example "a+b%20c" is shown as "a b
                // c".
                viewHolder_List_1.txt_content.setText(URLDecoder.decode(j_List_1.get(position).getContent(), "UTF-8"));
                viewHolder_List_1.txt_time.setText(URLDecoder.decode(j_List_1.get(position).getTime(), "UTF-8"));
            } catch (Exception e) {
                // Any failure while binding, such as a missing logo or a decode error, is only
                // printed, and the row is returned with whatever fields were already set.
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the adapter; that must
     * be the main thread for the ImageView updates to be allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every case uses the same pattern: look up the view by prefix plus arg1, do nothing
            // if it is no longer on screen, show a centered loading image when the bitmap is null,
            // and otherwise show the bitmap.
            switch (msg.what) {
                case FILL_IMG:
                    // 显示图片的配置
                    ImageView mImageView = (ImageView) browse_list.findViewWithTag("pic" + msg.arg1);
                    if (mImageView != null) {
                        // A null bitmap means the fetch gave nothing, so the loading picture stays
                        // up, centered instead of cropped.
                        if (msg.obj == null) {
                            mImageView.setScaleType(ScaleType.CENTER_INSIDE);
                            mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
                        } else {
                            mImageView.setScaleType(ScaleType.CENTER_CROP);
                            mImageView.setImageBitmap((Bitmap) msg.obj);
                        }
                    }
                    break;
                case FILL_FACE_IMG:
                    // 显示图片的配置
                    ImageView face_ImageView = (ImageView) browse_list.findViewWithTag("head" + msg.arg1);
                    if (face_ImageView != null) {
                        if (msg.obj == null) {
                            face_ImageView.setScaleType(ScaleType.CENTER_INSIDE);
                            face_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
                        } else {
                            face_ImageView.setScaleType(ScaleType.CENTER_CROP);
                            // Avatar-style cases pass the bitmap through
                            // ImageUtils.createFramedPhoto with sizes 150 by 150 and 300f before
                            // showing it; picture cases show the raw bitmap.
                            face_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300f));
                        }
                    }
                    break;
                case FILL_UPLIST_IMG:
                    // 显示图片的配置
                    ImageView uplist_ImageView = (ImageView) browse_list.findViewWithTag("uplist" + msg.arg1);
                    if (uplist_ImageView != null) {
                        if (msg.obj == null) {
                            uplist_ImageView.setScaleType(ScaleType.CENTER_INSIDE);
                            uplist_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
                        } else {
                            uplist_ImageView.setScaleType(ScaleType.CENTER_INSIDE);
                            uplist_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300f));
                        }
                    }
                    break;
                case FILL_LIST_1_HEAD_IMG:
                    // Receives the avatar results posted by getView; the "head_1" prefix here must
                    // match the tag set on the avatar in getView.
                    ImageView l1_h_ImageView = (ImageView) browse_list.findViewWithTag("head_1" + msg.arg1);
                    if (l1_h_ImageView != null) {
                        if (msg.obj == null) {
                            l1_h_ImageView.setScaleType(ScaleType.CENTER_INSIDE);
                            l1_h_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
                        } else {
                            l1_h_ImageView.setScaleType(ScaleType.CENTER_CROP);
                            l1_h_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300f));
                        }
                    }
                    break;
                case FILL_LIST_1_IMG:
                    // Receives the picture results posted by getView; the "pic_1" prefix must
                    // match the tag set on the picture view.
                    ImageView l1_mImageView = (ImageView) browse_list.findViewWithTag("pic_1" + msg.arg1);
                    if (l1_mImageView != null) {
                        if (msg.obj == null) {
                            l1_mImageView.setScaleType(ScaleType.CENTER_INSIDE);
                            l1_mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
                        } else {
                            l1_mImageView.setScaleType(ScaleType.CENTER_CROP);
                            l1_mImageView.setImageBitmap((Bitmap) msg.obj);
                        }
                    }
                    break;
                case FILL_LIST_2_IMG:
                    ImageView l2_mImageView = (ImageView) browse_list.findViewWithTag("pic_2" + msg.arg1);
                    if (l2_mImageView != null) {
                        if (msg.obj == null) {
                            l2_mImageView.setScaleType(ScaleType.CENTER_INSIDE);
                            l2_mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
                        } else {
                            l2_mImageView.setScaleType(ScaleType.CENTER_CROP);
                            l2_mImageView.setImageBitmap((Bitmap) msg.obj);
                        }
                    }
                    break;
                case FILL_LIST_3_HEAD_IMG:
                    ImageView l3_h_ImageView = (ImageView) browse_list.findViewWithTag("head_3" + msg.arg1);
                    if (l3_h_ImageView != null) {
                        if (msg.obj == null) {
                            l3_h_ImageView.setScaleType(ScaleType.CENTER_INSIDE);
                            l3_h_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
                        } else {
                            l3_h_ImageView.setScaleType(ScaleType.CENTER_CROP);
                            l3_h_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300f));
                        }
                    }
                    break;
                case FILL_LIST_3_IMG:
                    ImageView l3_mImageView = (ImageView) browse_list.findViewWithTag("pic_3" + msg.arg1);
                    if (l3_mImageView != null) {
                        if (msg.obj == null) {
                            l3_mImageView.setScaleType(ScaleType.CENTER_INSIDE);
                            l3_mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
                        } else {
                            l3_mImageView.setScaleType(ScaleType.CENTER_CROP);
                            l3_mImageView.setImageBitmap((Bitmap) msg.obj);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 缓存文章图片
     */
    public void cacheDigestImg(String url) {
        // Loads the image into the downloader's cache using the screen width in pixels; it does
        // not touch any row or the handler.
        mImageDownLoader.showCacheBitmap(url, dm.widthPixels, 1);
    }

    /**
     * Holds the row's views in the row's tag so recycled rows skip findViewById; getView fills all
     * fields except v_line.
     */
    public static class ViewHolder_List_1 {
        ImageView img_userheader;
        ImageView img_pic;
        TextView txt_username;
        TextView txt_content;
        TextView txt_time;
        View v_line;
    }
}
