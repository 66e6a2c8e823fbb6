/*
 * Backs a list of nearby people. It holds a list of NearPeople and builds one row per person
 * showing the name, the content text, a gender icon and the distance. When the list is empty it
 * shows a single notice row instead. Avatars load off the main thread: getView tags each avatar
 * view with a position-based key and starts a thread that fetches the bitmap, then posts it to the
 * handler. The handler finds the view by that tag inside the list and fills it. The list is shared
 * with the caller and is replaced or extended through refreshJsonList and loadMoreList; neither
 * method notifies the list view, so the caller must refresh it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.model.NearPeople;
import com.valrirel.view.XListView;

import java.net.URLDecoder;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class NearPeopleActivity_Adapter extends BaseAdapter {

    private NearPeopleActivity context;
    /**
     * Row data. This is the same list object the caller passed in, so loadMoreList also appends
     * into the caller's list. A null list makes getCount throw.
     */
    private ArrayList<NearPeople> j_List_1;// 数据源
    /**
     * List view that the handler searches by tag to find a row's avatar view; a row that is no
     * longer attached gives no match.
     */
    private XListView browse_list;

    private String type = "";
    private String url = "";
    private String title = "";

    private ImageDownLoader mImageDownLoader;
    /**
     * Screen metrics, read once in the constructor; only widthPixels is used, as the width passed
     * in cacheDigestImg.
     */
    private DisplayMetrics dm;

    /**
     * Message codes for the handler. Each code selects the tag prefix used to find the target
     * ImageView; getView posts FILL_LIST_1_HEAD_IMG.
     */
    private final int FILL_IMG = 0;
    private final int FILL_FACE_IMG = 1;
    private final int FILL_UPLIST_IMG = 2;
    private final int FILL_LIST_1_HEAD_IMG = 3;
    private final int FILL_LIST_1_IMG = 4;
    private final int FILL_LIST_2_IMG = 5;
    private final int FILL_LIST_3_HEAD_IMG = 7;
    private final int FILL_LIST_3_IMG = 8;

    private BaseToActivity baseToActivity;
    /**
     * Preference helper taken from the application singleton; the login user id is read from it
     * each time an avatar is tapped.
     */
    private SharePreferenceUtil mSpUtil;

    public NearPeopleActivity_Adapter(NearPeopleActivity userInfoFansActivity,
                                      ArrayList<NearPeople> j_List_1,
                                      XListView browse_list) {
        this.context = userInfoFansActivity;
        this.j_List_1 = j_List_1;// 数据源
        this.browse_list = browse_list;
        mImageDownLoader = new ImageDownLoader(context);// 初始化图片库
        dm = PhoneUtil.getDisplayMetrics(context);
        baseToActivity = new BaseToActivity(context);
        mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
    }

    // 下拉刷新 或搜索
    public void refreshJsonList(ArrayList<NearPeople> j_List_1) {
        // Swaps the list reference without copying and leaves the old list untouched. Call
        // notifyDataSetChanged afterwards so the rows rebind.
        this.j_List_1 = j_List_1;
    }

    // 上拉读取更多
    public void loadMoreList(ArrayList<NearPeople> j_List_1) {
        // Appends each new item in order to the held list, which is also the caller's list object.
        // An empty argument changes nothing, and a null argument throws.
        for (int i = 0; i < j_List_1.size(); i++) {
            this.j_List_1.add(j_List_1.get(i));
        }
    }

    @Override
    public int getCount() {
        // Reports one row for an empty list so that getView can show the notice row. For example,
        // 0 items gives 1 row and 5 items give 5 rows.
        return j_List_1.size() == 0 ? 1 : j_List_1.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the NearPeople; getView reads items straight from
        // j_List_1.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the child views of one person row, stored as the row's tag so recycled rows skip
     * findViewById.
     */
    public static class ViewHolder_List_1 {
        ImageView img_userheader,img_gender;
        TextView txt_username, txt_num;
        RelativeLayout rel_btn_follow;
        TextView txt_follow;
        View v_line;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Empty list: the single row reported by getCount becomes a notice row inflated from the
        // footer layout.
        if (j_List_1.isEmpty()) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check_user_detail_and_send_message_footer, null);
            TextView txt = (TextView) convertView.findViewById(R.id.item_check_user_detail_and_send_message_footer_txt);
            txt.setText(context.getResources().getString(R.string.userinfo_care_null_notice));
            // Marks this view as the notice row. It carries no ViewHolder tag, so the id check
            // below must run before getTag is trusted.
            convertView.setId(R.id.item1000);
        } else {
            ViewHolder_List_1 viewHolder_List_1;
            // A brand-new view needs a row inflated together with its holder; only recycled person
            // rows reuse their tag.
            if (convertView == null) {
                viewHolder_List_1 = new ViewHolder_List_1();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_near_people_list, null);
                viewHolder_List_1.img_userheader = (ImageView) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_user_header_img);
                viewHolder_List_1.img_gender = (ImageView) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_user_gender_img);
                viewHolder_List_1.txt_username = (TextView) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_username_txt);
                viewHolder_List_1.txt_num = (TextView) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_num_txt);
                viewHolder_List_1.rel_btn_follow = (RelativeLayout) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_follow_rel);
                viewHolder_List_1.txt_follow = (TextView) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_follow_txt);
                convertView.setTag(viewHolder_List_1);
            } else if (convertView.getId() == R.id.item1000) {
                viewHolder_List_1 = new ViewHolder_List_1();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_near_people_list, null);
                viewHolder_List_1.img_userheader = (ImageView) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_user_header_img);
                viewHolder_List_1.img_gender = (ImageView) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_user_gender_img);
                viewHolder_List_1.txt_username = (TextView) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_username_txt);
                viewHolder_List_1.txt_num = (TextView) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_num_txt);
                viewHolder_List_1.rel_btn_follow = (RelativeLayout) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_follow_rel);
                viewHolder_List_1.txt_follow = (TextView) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_follow_txt);
                convertView.setTag(viewHolder_List_1);
            } else {
                viewHolder_List_1 = (ViewHolder_List_1) convertView.getTag();
            }
            try {// 填入内容
                // Links this view to the background load. For example, position 3 gives the tag
                // "head_13", the same string the handler rebuilds from msg.arg1. A recycled view
                // gets its new position's tag, so a late result for its old position no longer
                // finds it.
                viewHolder_List_1.img_userheader.setTag("head_1" + position);
                // Shows the loading placeholder when the avatar is not in the memory cache, so a
                // recycled row does not show the previous person's avatar while the thread runs.
                if (mImageDownLoader.getBitmapFromMemCache(j_List_1.get(position).getAvatar()) == null) {
                    viewHolder_List_1.img_userheader.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
                }
                final String avatar = j_List_1.get(position).getAvatar();
                // A thread starts on every getView call, whether the avatar is cached or not. It
                // fetches the bitmap off the main thread and hands it to the handler, with the
                // position in arg1 and the bitmap, which may be null, in obj.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = handler.obtainMessage(FILL_LIST_1_HEAD_IMG, position, 0,
                                mImageDownLoader.showCacheOriginalBitmap(avatar));
                        handler.sendMessage(msg);
                    }
                }).start();

                viewHolder_List_1.img_userheader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A stored user id that is not empty counts as logged in; otherwise the
                        // tap opens the login screen instead of the detail screen.
                        if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
                            Intent intent = new Intent(context, CheckUserDetialAndSendMessageActivity.class);
                            // The position is captured when the row is bound, and the item is
                            // looked up at tap time. If the list was replaced in between, the tap
                            // reads whatever the new list holds at that index.
                            intent.putExtra("toUserID", j_List_1.get(position).getUid());
                            intent.putExtra("faceimg", j_List_1.get(position).getAvatar());
                            intent.putExtra("nickname", j_List_1.get(position).getUsername());
                            intent.putExtra("gender", "");
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });

                // Names, content and distance arrive URL-encoded and are decoded as UTF-8, so
                // "a+b" shows as "a b". A null field throws inside decode; the catch below then
                // leaves the remaining fields of this row with whatever the recycled view held.
                viewHolder_List_1.txt_username.setText(URLDecoder.decode(j_List_1.get(position).getUsername(), "UTF-8"));
                viewHolder_List_1.txt_num.setText(URLDecoder.decode(j_List_1.get(position).getContent(), "UTF-8"));



                // Gender code "1" picks the male icon, "2" picks the female icon, and any other
                // value, including null, picks the unknown icon.
                if ("1".equals(j_List_1.get(position).getGender())){
                    viewHolder_List_1.img_gender.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_round_gender_man));
                }else if("2".equals(j_List_1.get(position).getGender())){
                    viewHolder_List_1.img_gender.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_round_gender_woman));
                }else{
                    viewHolder_List_1.img_gender.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_round_gender_unknow));
                }

                // The follow text view shows the decoded distance string.
                viewHolder_List_1.txt_follow.setText(URLDecoder.decode(j_List_1.get(position).getDistance(), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    // 将后台线程加载好的图片填入带对应tag的ImageView
    private Handler handler = new Handler() {
        // Handler() takes the looper of the thread that runs the field initializer, so the adapter
        // must be built on the main thread for these view updates to be allowed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ImageView mImageView;
            ImageView face_ImageView;
            ImageView uplist_ImageView;
            ImageView l1_h_ImageView;
            ImageView l1_mImageView;
            ImageView l2_mImageView;
            ImageView l3_h_ImageView;
            ImageView l3_mImageView;
            // Each case rebuilds the tag from its prefix and msg.arg1 and does nothing if no
            // attached view has that tag. A null bitmap shows a placeholder scaled CENTER_INSIDE.
            switch (msg.what) {
                case FILL_IMG:
                    mImageView = (ImageView) browse_list.findViewWithTag("pic" + msg.arg1);
                    if (mImageView != null) {
                        if (msg.obj == null) {
                            mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
                        } else {
                            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mImageView.setImageBitmap((Bitmap) msg.obj);
                        }
                    }
                    break;
                case FILL_FACE_IMG:
                    face_ImageView = (ImageView) browse_list.findViewWithTag("head" + msg.arg1);
                    if (face_ImageView != null) {
                        if (msg.obj == null) {
                            face_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            face_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
                        } else {
                            face_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            face_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300));
                        }
                    }
                    break;
                case FILL_UPLIST_IMG:
                    uplist_ImageView = (ImageView) browse_list.findViewWithTag("uplist" + msg.arg1);
                    if (uplist_ImageView != null) {
                        if (msg.obj == null) {
                            uplist_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            uplist_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
                        } else {
                            // Unlike the other avatar cases, a loaded uplist image keeps
                            // CENTER_INSIDE scaling.
                            uplist_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            uplist_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300));
                        }
                    }
                    break;
                case FILL_LIST_1_HEAD_IMG:
                    l1_h_ImageView = (ImageView) browse_list.findViewWithTag("head_1" + msg.arg1);
                    if (l1_h_ImageView != null) {
                        if (msg.obj == null) {
                            l1_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            l1_h_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
                        } else {
                            l1_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // Avatars are redrawn through createFramedPhoto at 150 by 150 before
                            // display, while plain pictures in the other cases are set as loaded.
                            l1_h_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300));
                        }
                    }
                    break;
                case FILL_LIST_1_IMG:
                    l1_mImageView = (ImageView) browse_list.findViewWithTag("pic_1" + msg.arg1);
                    if (l1_mImageView != null) {
                        if (msg.obj == null) {
                            l1_mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            l1_mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
                        } else {
                            l1_mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            l1_mImageView.setImageBitmap((Bitmap) msg.obj);
                        }
                    }
                    break;
                case FILL_LIST_2_IMG:
                    l2_mImageView = (ImageView) browse_list.findViewWithTag("pic_2" + msg.arg1);
                    if (l2_mImageView != null) {
                        if (msg.obj == null) {
                            l2_mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            l2_mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
                        } else {
                            l2_mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            l2_mImageView.setImageBitmap((Bitmap) msg.obj);
                        }
                    }
                    break;

                case FILL_LIST_3_HEAD_IMG:
                    l3_h_ImageView = (ImageView) browse_list.findViewWithTag("head_3" + msg.arg1);
                    if (l3_h_ImageView != null) {
                        if (msg.obj == null) {
                            l3_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            l3_h_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
                        } else {
                            l3_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            l3_h_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300));
                        }
                    }
                    break;
                case FILL_LIST_3_IMG:
                    l3_mImageView = (ImageView) browse_list.findViewWithTag("pic_3" + msg.arg1);
                    if (l3_mImageView != null) {
                        if (msg.obj == null) {
                            l3_mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            l3_mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
                        } else {
                            l3_mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            l3_mImageView.setImageBitmap((Bitmap) msg.obj);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public void cacheDigestImg(String url) {
        // Asks the downloader for the image at url, passing the screen width in pixels. The return
        // value is ignored, so the call only has the downloader's own effects, such as caching.
        mImageDownLoader.showCacheBitmap(url, dm.widthPixels, 1);
    }

}
