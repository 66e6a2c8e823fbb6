/*
 * Binds a flat list of photo and video posts to a list widget, packing several posts into each
 * row. getCount rounds the post count up to whole rows, and getView maps row r to flat indexes r*n
 * through r*n+n-1, hiding the slots that fall past the end. Each image view is tagged with its
 * flat index, its bitmap is fetched on a new worker thread, and the result is sent as a Message to
 * the handler, which finds the view by that tag in the list and sets either the bitmap or a
 * placeholder. Image clicks go through BaseToActivity. Avatar and like clicks first check for a
 * non-empty logged-in user id and otherwise open LoginActivity. The change* methods toggle flags
 * on posts in the shared list by flat index and do not redraw the list themselves.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.model.JD_PhotoAndVideo;
import com.valrirel.view.XListView;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Adapter whose rows each hold itme_type posts from jsonDigestLists. Row positions and list
 * indexes differ, so every index handed to the handler, to the activity's setUp or to the change*
 * methods is a flat list index, not a row position.
 */
@SuppressLint("NewApi")
public class SearchSameTagsActivity_Adapter extends BaseAdapter {

    /**
     * Message codes read by the handler: FILL_IMG fills the view tagged "pic" plus the index, and
     * FILL_HEAD_IMG fills the view tagged "head" plus the index.
     */
    private final int FILL_IMG = 0, FILL_HEAD_IMG = 1;

    /**
     * Flat list of posts held by reference. The constructor and refreshJsonList store the caller's
     * list itself rather than a copy, and loadMoreDigestList and the change* methods modify it in
     * place.
     */
    private ArrayList<JD_PhotoAndVideo> jsonDigestLists;
    private SearchSameTagsActivity tagPostListActivity;
    /**
     * The list widget that the handler searches with findViewWithTag. It must be the widget this
     * adapter fills, or loaded images never find their target views.
     */
    private XListView communityXList;
    /**
     * Its logged-in user id decides, at click time, whether avatar and like clicks go ahead or
     * open LoginActivity.
     */
    private SharePreferenceUtil mSpUtil;
    private ImageDownLoader mImageDownLoader;
    /**
     * Screen metrics; only widthPixels is read, in cacheDigestImg.
     */
    private DisplayMetrics dm;
    private BaseToActivity baseToActivity;

    // Number of items shown per list row
    protected static final int itme_type = 3;

    /**
     * Captures the activity for inflation, resources, starting activities and like requests. The
     * preference helper comes from the application singleton, so that singleton must already exist
     * when the adapter is built.
     */
    public SearchSameTagsActivity_Adapter(SearchSameTagsActivity tagPostListActivity,
            ArrayList<JD_PhotoAndVideo> jsonDigestLists, XListView communityXList) {
        this.jsonDigestLists = jsonDigestLists;
        this.communityXList = communityXList;
        this.tagPostListActivity = tagPostListActivity;
        mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
        // One downloader serves both the memory-cache checks in getView and the worker threads'
        // fetches, so both read the same cache.
        mImageDownLoader = new ImageDownLoader(tagPostListActivity);
        dm = PhoneUtil.getDisplayMetrics(tagPostListActivity);
        // Routes image clicks by post type and url.
        baseToActivity = new BaseToActivity(tagPostListActivity);
    }

    /**
     * Swaps in a new list reference without notifying the list widget; getCount and getView use
     * the new list on their next call.
     */
    public void refreshJsonList(ArrayList<JD_PhotoAndVideo> jsonDigestLists) {
        this.jsonDigestLists = jsonDigestLists;
    }

    /**
     * Appends each new post to the end of the current list in order, so existing flat indexes stay
     * valid, and so do the tags already set on visible views. A null argument throws at size().
     */
    public void loadMoreDigestList(ArrayList<JD_PhotoAndVideo> jsonDigestLists) {
        for (int i = 0; i < jsonDigestLists.size(); i++) {
            this.jsonDigestLists.add(jsonDigestLists.get(i));
        }
    }

    public ArrayList<JD_PhotoAndVideo> getJsonDigestLists() {
        return jsonDigestLists;
    }

    /**
     * Rounds the post count up to whole rows of itme_type. With 7 posts and 3 per row, 7 / 3 is 2
     * with remainder 1, giving 3 rows; 6 posts give exactly 2 rows; an empty list gives 0. Because
     * of this rounding, the first index of every row (r*3) always lies inside the list, while the
     * later slots of the last row may not.
     */
    @Override
    public int getCount() {
        int n = 0;
        switch (itme_type) {
            case 2:
                if (jsonDigestLists.size() % 2 == 0) {
                    n = jsonDigestLists.size() / 2;
                } else {
                    n = jsonDigestLists.size() / 2 + 1;
                }
                break;
            case 3:
                if (jsonDigestLists.size() % 3 == 0) {
                    n = jsonDigestLists.size() / 3;
                } else {
                    n = jsonDigestLists.size() / 3 + 1;
                }
                break;
        }
        return n;
    }

    /**
     * Indexes the flat list directly with the row position passed in.
     */
    @Override
    public Object getItem(int position) {
        return jsonDigestLists.get(position);
    }

    /**
     * The item id is the row position itself.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses the view for one row, choosing the layout by itme_type; with the constant
     * at 3, the three-image branch runs. Reused views bring along the holder stored in their tag,
     * so every property a previous row may have changed (visibility, tag, listener, placeholder)
     * is set again here. Each image loads on its own new thread and is delivered later by the
     * handler, so getView returns before any bitmap is in place.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (itme_type) {
            case 2:
                ViewHolder viewHolder = null;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(tagPostListActivity).inflate(
                            R.layout.item_tag_post_double_list, null);
                    viewHolder.img_userheader = (ImageView) convertView
                            .findViewById(R.id.tagpost_double_list_item_user_header_img);
                    viewHolder.txt_username = (TextView) convertView
                            .findViewById(R.id.tagpost_double_list_item_username_txt);
                    viewHolder.txt_time = (TextView) convertView
                            .findViewById(R.id.tagpost_double_list_item_time_txt);
                    viewHolder.img_pic = (ImageView) convertView
                            .findViewById(R.id.tagpost_double_list_item_tag_image_img);
                    viewHolder.rel_btn_up = (RelativeLayout) convertView
                            .findViewById(R.id.tagpost_double_list_item_options_up_rel);
                    viewHolder.img_up = (ImageView) convertView
                            .findViewById(R.id.tagpost_double_list_item_options_icon_up_img);
                    viewHolder.txt_up = (TextView) convertView
                            .findViewById(R.id.tagpost_double_list_item_options_up_txt);
                    viewHolder.img_userheader_2 = (ImageView) convertView
                            .findViewById(R.id.tagpost_double_list_item_user_header_img_2);
                    viewHolder.txt_username_2 = (TextView) convertView
                            .findViewById(R.id.tagpost_double_list_item_username_txt_2);
                    viewHolder.txt_time_2 = (TextView) convertView
                            .findViewById(R.id.tagpost_double_list_item_time_txt_2);
                    viewHolder.img_pic_2 = (ImageView) convertView
                            .findViewById(R.id.tagpost_double_list_item_tag_image_img_2);
                    viewHolder.rel_btn_up_2 = (RelativeLayout) convertView
                            .findViewById(R.id.tagpost_double_list_item_options_up_rel_2);
                    viewHolder.img_up_2 = (ImageView) convertView
                            .findViewById(R.id.tagpost_double_list_item_options_icon_up_img_2);
                    viewHolder.txt_up_2 = (TextView) convertView
                            .findViewById(R.id.tagpost_double_list_item_options_up_txt_2);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Two posts per row: row 4 covers flat indexes 8 and 9.
                final int p_Left = position * 2;
                final int p_Right = position * 2 + 1;
                // URLDecoder.decode declares UnsupportedEncodingException, and list lookups can go
                // out of range. Any exception is printed, and the rest of the row stays as it was
                // when the exception hit.
                try {
                    // The tag carries the flat index so the handler can find this view later. If
                    // the view is recycled for another row before the image arrives, its tag
                    // changes and the old image no longer matches it.
                    viewHolder.img_userheader.setTag("head" + p_Left);
                    // Shows a placeholder only on a memory-cache miss. On a hit, the view keeps
                    // its current drawable until the worker's message arrives.
                    if (mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(p_Left).getFaceimg()) == null) {
                        viewHolder.img_userheader.setImageDrawable(tagPostListActivity.getResources().getDrawable(
                                R.drawable.img_loading_userheader));
                    }
                    // The url is read into a final local on the main thread, so the worker
                    // captures the string and does not touch the list.
                    final String faceimg_Left = jsonDigestLists.get(p_Left).getFaceimg();
                    // The worker fetches the bitmap off the main thread and posts it with the flat
                    // index in arg1 and the bitmap, or null, in obj.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = handler.obtainMessage(FILL_HEAD_IMG, p_Left, 0,
                                    mImageDownLoader.showCacheOriginalBitmap(faceimg_Left));
                            handler.sendMessage(msg);
                        }
                    }).start();
                    viewHolder.img_userheader.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The login check reads a non-empty user id when the click happens,
                            // not when the row is bound, so a login made after the row was drawn
                            // is seen.
                            if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
                                Intent intent = new Intent(tagPostListActivity,
                                        CheckUserDetialAndSendMessageActivity.class);
                                // Reads the post from the list by index at click time, so the
                                // extras come from whatever post is at p_Left then.
                                intent.putExtra("toUserID", jsonDigestLists.get(p_Left).getUid());
                                intent.putExtra("faceimg", jsonDigestLists.get(p_Left).getFaceimg());
                                intent.putExtra("nickname", jsonDigestLists.get(p_Left).getUsername());
                                intent.putExtra("gender", "");
                                tagPostListActivity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(tagPostListActivity, LoginActivity.class);
                                tagPostListActivity.startActivity(intent);
                            }
                        }
                    });
                    // Username and time arrive URL-encoded and are decoded as UTF-8 before
                    // display.
                    viewHolder.txt_username.setText(URLDecoder.decode(jsonDigestLists.get(p_Left).getUsername(),
                            "UTF-8"));
                    viewHolder.txt_time.setText(URLDecoder.decode(jsonDigestLists.get(p_Left).getTime(), "UTF-8"));
                    viewHolder.img_pic.setTag("pic" + p_Left);
                    if (mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(p_Left).getPic()) == null) {
                        viewHolder.img_pic.setImageDrawable(tagPostListActivity.getResources().getDrawable(
                                R.drawable.img_loading_bg));
                    }
                    final String pic_Left = jsonDigestLists.get(p_Left).getPic();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = handler.obtainMessage(FILL_IMG, p_Left, 0,
                                    mImageDownLoader.showCacheOriginalBitmap(pic_Left));
                            handler.sendMessage(msg);
                        }
                    }).start();
                    // Type and url are captured at bind time, so the image click uses those
                    // values, unlike the avatar click, which reads the list again.
                    final String tag = jsonDigestLists.get(p_Left).getType();
                    final String httpurl = jsonDigestLists.get(p_Left).getUrl();
                    viewHolder.img_pic.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseToActivity.OnClickListener(tag, httpurl, "");
                        }
                    });
                    viewHolder.rel_btn_up.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
                                // Passes the post id, its current isup flag and the flat index to
                                // the activity's setUp.
                                tagPostListActivity.setUp(jsonDigestLists.get(p_Left).getId(), jsonDigestLists
                                        .get(p_Left).getIsup(), p_Left);
                            } else {
                                Intent intent = new Intent(tagPostListActivity, LoginActivity.class);
                                tagPostListActivity.startActivity(intent);
                            }
                        }
                    });
                    // An isup of "0" means not yet liked: grey heart, the "up" label and grey
                    // text. Any other value shows the pink heart and the "isup" label in pink. The
                    // count after the label is URL-decoded from getUp.
                    if ("0".equals(jsonDigestLists.get(p_Left).getIsup())) {
                        viewHolder.img_up.setImageResource(R.drawable.icon_grey_heart);
                        viewHolder.txt_up.setText(tagPostListActivity.getResources().getString(R.string.tab_homepage_up)
                                + " " + URLDecoder.decode(jsonDigestLists.get(p_Left).getUp(), "UTF-8"));
                        viewHolder.txt_up.setTextColor(tagPostListActivity.getResources().getColor(R.color.txt_grey_1));
                    } else {
                        viewHolder.img_up.setImageResource(R.drawable.icon_pink_heart);
                        viewHolder.txt_up.setText(tagPostListActivity.getResources()
                                .getString(R.string.tab_homepage_isup)
                                + " "
                                + URLDecoder.decode(jsonDigestLists.get(p_Left).getUp(), "UTF-8"));
                        viewHolder.txt_up.setTextColor(tagPostListActivity.getResources().getColor(R.color.txt_pink));
                    }
                    if (p_Right <= jsonDigestLists.size()) {
                        viewHolder.img_userheader_2.setTag("head" + p_Right);
                        if (mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(p_Right).getFaceimg()) == null) {
                            viewHolder.img_userheader_2.setImageDrawable(tagPostListActivity.getResources().getDrawable(
                                    R.drawable.img_loading_userheader));
                        }
                        // Binds the right-hand post the same way as the left, with p_Right in the
                        // tags, messages and listeners.
                        final String faceimg_Right = jsonDigestLists.get(p_Right).getFaceimg();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = handler.obtainMessage(FILL_HEAD_IMG, p_Right, 0,
                                        mImageDownLoader.showCacheOriginalBitmap(faceimg_Right));
                                handler.sendMessage(msg);
                            }
                        }).start();
                        viewHolder.img_userheader_2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
                                    Intent intent = new Intent(tagPostListActivity,
                                            CheckUserDetialAndSendMessageActivity.class);
                                    intent.putExtra("toUserID", jsonDigestLists.get(p_Right).getUid());
                                    intent.putExtra("faceimg", jsonDigestLists.get(p_Right).getFaceimg());
                                    intent.putExtra("nickname", jsonDigestLists.get(p_Right).getUsername());
                                    intent.putExtra("gender", "");
                                    tagPostListActivity.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(tagPostListActivity, LoginActivity.class);
                                    tagPostListActivity.startActivity(intent);
                                }
                            }
                        });
                        viewHolder.txt_username_2.setText(URLDecoder.decode(jsonDigestLists.get(p_Right).getUsername(),
                                "UTF-8"));
                        viewHolder.txt_time_2.setText(URLDecoder.decode(jsonDigestLists.get(p_Right).getTime(), "UTF-8"));
                        viewHolder.img_pic_2.setTag("pic" + p_Right);
                        if (mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(p_Right).getPic()) == null) {
                            viewHolder.img_pic_2.setImageDrawable(tagPostListActivity.getResources().getDrawable(
                                    R.drawable.img_loading_bg));
                        }
                        final String pic_Right = jsonDigestLists.get(p_Right).getPic();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = handler.obtainMessage(FILL_IMG, p_Right, 0,
                                        mImageDownLoader.showCacheOriginalBitmap(pic_Right));
                                handler.sendMessage(msg);
                            }
                        }).start();
                        final String tag_2 = jsonDigestLists.get(p_Right).getType();
                        final String httpurl_2 = jsonDigestLists.get(p_Right).getUrl();
                        viewHolder.img_pic_2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                baseToActivity.OnClickListener(tag_2, httpurl_2, "");
                            }
                        });
                        viewHolder.rel_btn_up_2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
                                    tagPostListActivity.setUp(jsonDigestLists.get(p_Right).getId(), jsonDigestLists
                                            .get(p_Right).getIsup(), p_Right);
                                } else {
                                    Intent intent = new Intent(tagPostListActivity, LoginActivity.class);
                                    tagPostListActivity.startActivity(intent);
                                }
                            }
                        });
                        if ("0".equals(jsonDigestLists.get(p_Right).getIsup())) {
                            viewHolder.img_up_2.setImageResource(R.drawable.icon_grey_heart);
                            viewHolder.txt_up_2.setText(tagPostListActivity.getResources().getString(
                                    R.string.tab_homepage_up)
                                    + " "
                                    + URLDecoder.decode(jsonDigestLists.get(p_Right).getUp(), "UTF-8"));
                            viewHolder.txt_up_2.setTextColor(tagPostListActivity.getResources().getColor(
                                    R.color.txt_grey_1));
                        } else {
                            viewHolder.img_up_2.setImageResource(R.drawable.icon_pink_heart);
                            viewHolder.txt_up_2.setText(tagPostListActivity.getResources().getString(
                                    R.string.tab_homepage_isup)
                                    + " "
                                    + URLDecoder.decode(jsonDigestLists.get(p_Right).getUp(), "UTF-8"));
                            viewHolder.txt_up_2
                                    .setTextColor(tagPostListActivity.getResources().getColor(R.color.txt_pink));
                        }
                    } else {
                        // Hides each right-half view when the row has no second post to show.
                        viewHolder.img_userheader_2.setVisibility(View.INVISIBLE);
                        viewHolder.txt_username_2.setVisibility(View.INVISIBLE);
                        viewHolder.txt_time_2.setVisibility(View.INVISIBLE);
                        viewHolder.img_pic_2.setVisibility(View.INVISIBLE);
                        viewHolder.rel_btn_up_2.setVisibility(View.INVISIBLE);
                        viewHolder.img_up_2.setVisibility(View.INVISIBLE);
                        viewHolder.txt_up_2.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                // Holder for the three-image layout, created once per inflated view and then
                // reused through the view tag.
                ViewHolder_3 viewHolder_3 = null;
                if (convertView == null) {
                    viewHolder_3 = new ViewHolder_3();
                    convertView = LayoutInflater.from(tagPostListActivity).inflate(
                            R.layout.item_search_same_tag_trible_list, null);
                    viewHolder_3.img_pic_1 = (ImageView) convertView
                            .findViewById(R.id.trible_list_item_tag_image_img);
                    viewHolder_3.img_pic_2 = (ImageView) convertView
                            .findViewById(R.id.trible_list_item_tag_image_img_2);
                    viewHolder_3.img_pic_3 = (ImageView) convertView
                            .findViewById(R.id.trible_list_item_tag_image_img_3);
                    convertView.setTag(viewHolder_3);
                } else {
                    viewHolder_3 = (ViewHolder_3) convertView.getTag();
                }
                // Three posts per row: row 2 covers flat indexes 6, 7 and 8. With 7 posts, index 6
                // is bound, and 7 and 8 are hidden below.
                final int p_Left_3 = position * 3;
                final int p_mid_3 = position * 3 + 1;
                final int p_Right_3 = position * 3 + 2;
                try {
                    // Uses the same "pic" tag scheme as the two-post layout, so one FILL_IMG
                    // handler case serves both layouts.
                    viewHolder_3.img_pic_1.setTag("pic" + p_Left_3);
                    if (mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(p_Left_3).getPic()) == null) {
                        viewHolder_3.img_pic_1.setImageDrawable(tagPostListActivity.getResources().getDrawable(
                                R.drawable.img_loading_bg));
                    }
                    // Read into a final local on the main thread so the worker captures only the
                    // url string.
                    final String pic_Left_3 = jsonDigestLists.get(p_Left_3).getPic();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = handler.obtainMessage(FILL_IMG, p_Left_3, 0,
                                    mImageDownLoader.showCacheOriginalBitmap(pic_Left_3));
                            handler.sendMessage(msg);
                        }
                    }).start();
                    // Type and url are captured at bind time for the click handler of the left
                    // image.
                    final String tag = jsonDigestLists.get(p_Left_3).getType();
                    final String httpurl = jsonDigestLists.get(p_Left_3).getUrl();
                    viewHolder_3.img_pic_1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseToActivity.OnClickListener(tag, httpurl, "");
                        }
                    });
                    // The middle slot exists only if its index is below the list size. VISIBLE is
                    // set again because a recycled view may come from a short last row where this
                    // slot was hidden.
                    if (p_mid_3 < jsonDigestLists.size()) {
                        viewHolder_3.img_pic_2.setVisibility(View.VISIBLE);
                        viewHolder_3.img_pic_2.setTag("pic" + p_mid_3);
                        if (mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(p_mid_3).getPic()) == null) {
                            viewHolder_3.img_pic_2.setImageDrawable(tagPostListActivity.getResources().getDrawable(
                                    R.drawable.img_loading_bg));
                        }
                        final String pic_mid_3 = jsonDigestLists.get(p_mid_3).getPic();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = handler.obtainMessage(FILL_IMG, p_mid_3, 0,
                                        mImageDownLoader.showCacheOriginalBitmap(pic_mid_3));
                                handler.sendMessage(msg);
                            }
                        }).start();
                        final String tag_2 = jsonDigestLists.get(p_mid_3).getType();
                        final String httpurl_2 = jsonDigestLists.get(p_mid_3).getUrl();
                        viewHolder_3.img_pic_2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                baseToActivity.OnClickListener(tag_2, httpurl_2, "");
                            }
                        });
                    } else {
                        // INVISIBLE rather than GONE keeps the slot's space in the layout.
                        viewHolder_3.img_pic_2.setVisibility(View.INVISIBLE);
                    }
                    // Same rule for the right slot: with 7 posts, row 2 has index 8, which is not
                    // below 7, so the slot is hidden.
                    if (p_Right_3 < jsonDigestLists.size()) {
                        viewHolder_3.img_pic_3.setVisibility(View.VISIBLE);
                        viewHolder_3.img_pic_3.setTag("pic" + p_Right_3);
                        if (mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(p_Right_3).getPic()) == null) {
                            viewHolder_3.img_pic_3.setImageDrawable(tagPostListActivity.getResources().getDrawable(
                                    R.drawable.img_loading_bg));
                        }
                        final String pic_Right_3 = jsonDigestLists.get(p_Right_3).getPic();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = handler.obtainMessage(FILL_IMG, p_Right_3, 0,
                                        mImageDownLoader.showCacheOriginalBitmap(pic_Right_3));
                                handler.sendMessage(msg);
                            }
                        }).start();
                        final String tag_3 = jsonDigestLists.get(p_Right_3).getType();
                        final String httpurl_3 = jsonDigestLists.get(p_Right_3).getUrl();
                        viewHolder_3.img_pic_3.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                baseToActivity.OnClickListener(tag_3, httpurl_3, "");
                            }
                        });
                    } else {
                        viewHolder_3.img_pic_3.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return convertView;
    }

    /**
     * Asks the downloader to cache the image at url, passing the screen width in pixels and 300.
     * Nothing is returned or displayed here.
     */
    public void cacheDigestImg(String url) {
        mImageDownLoader.showCacheBitmap(url, dm.widthPixels, 300);
    }

    /**
     * Holder for the two-post layout: fields with the _2 suffix belong to the right-hand post, the
     * others to the left.
     */
    public static class ViewHolder {
        ImageView img_userheader, img_pic, img_up;
        TextView txt_username, txt_time, txt_up;
        ImageView img_userheader_2, img_pic_2, img_up_2;
        TextView txt_username_2, txt_time_2, txt_up_2;
        RelativeLayout rel_btn_up, rel_btn_up_2;
    }

    /**
     * Holder for the three-post layout, one image view per slot from left to right.
     */
    public static class ViewHolder_3 {
        ImageView img_pic_1, img_pic_2, img_pic_3;
    }

    /**
     * Flips the follow flag of the post at position ("0" becomes "1", any other value becomes
     * "0"), then writes that flag to every post with the same uid, so all posts by one author
     * agree. Example: posts 0 and 5 share a uid and both have iscare "0"; changeCareStatus(0) sets
     * both to "1".
     */
    public void changeCareStatus(int position) {
        String uid = "";
        String mark = "0";
        if (jsonDigestLists.size() > position) {
            uid = jsonDigestLists.get(position).getUid();
            if ("0".equals(jsonDigestLists.get(position).getIscare())) {
                mark = "1";
                jsonDigestLists.get(position).setIscare("1");
            } else {
                mark = "0";
                jsonDigestLists.get(position).setIscare("0");
            }
        }
        for (JD_PhotoAndVideo homePageList : jsonDigestLists) {
            if (uid.equals(homePageList.getUid())) {
                homePageList.setIscare(mark);
            }
        }
    }

    /**
     * Toggles the like flag at position and moves the count with it: up "5" with isup "0" becomes
     * isup "1" and up "6", and toggling again gives "0" and "5". getUp must parse as an integer,
     * or Integer.valueOf throws NumberFormatException. A position at or past the list size changes
     * nothing.
     */
    public void changeUpStatus(int position) {
        int n = 0;
        if (jsonDigestLists.size() > position) {
            n = Integer.valueOf(jsonDigestLists.get(position).getUp());
            if ("0".equals(jsonDigestLists.get(position).getIsup())) {
                jsonDigestLists.get(position).setIsup("1");
                jsonDigestLists.get(position).setUp(String.valueOf(n + 1));
            } else {
                jsonDigestLists.get(position).setIsup("0");
                jsonDigestLists.get(position).setUp(String.valueOf(n - 1));
            }
        }
    }

    /**
     * Toggles the collect flag in the same way: "0" becomes "1" and any other value becomes "0".
     * Positions at or past the list size are ignored.
     */
    public void changeFavoriteStatus(int position) {
        if (jsonDigestLists.size() > position) {
            if ("0".equals(jsonDigestLists.get(position).getIscollect())) {
                jsonDigestLists.get(position).setIscollect("1");
            } else {
                jsonDigestLists.get(position).setIscollect("0");
            }
        }
    }

    // Puts images loaded on worker threads into the views tagged with their list position
    private Handler handler = new Handler() {
        // Handler() binds to the looper of the thread that creates the adapter, so these view
        // updates run on that thread. Views are looked up by tag only when a message arrives, so a
        // row that was scrolled away or rebound to other posts simply gets no match and the bitmap
        // is dropped.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FILL_IMG:
                    ImageView mImageView = (ImageView) communityXList.findViewWithTag("pic" + msg.arg1);
                    if (mImageView != null) {
                        // A null bitmap restores the placeholder, centred inside the view; a
                        // loaded bitmap is cropped to fill the view.
                        if (msg.obj == null) {
                            mImageView.setScaleType(ScaleType.CENTER_INSIDE);
                            mImageView.setImageDrawable(tagPostListActivity.getResources().getDrawable(
                                    R.drawable.img_loading_bg));
                        } else {
                            mImageView.setScaleType(ScaleType.CENTER_CROP);
                            mImageView.setImageBitmap((Bitmap) msg.obj);
                        }
                    }
                    break;
                case FILL_HEAD_IMG:
                    // Avatars are redrawn through ImageUtils.createFramedPhoto with the arguments
                    // 150, 150 and 300. A null bitmap restores the avatar placeholder instead.
                    ImageView mImageView_1 = (ImageView) communityXList.findViewWithTag("head" + msg.arg1);
                    if (mImageView_1 != null) {
                        if (msg.obj == null) {
                            mImageView_1.setImageDrawable(tagPostListActivity.getResources().getDrawable(
                                    R.drawable.img_loading_userheader));
                        } else {
                            mImageView_1.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300));
                        }
                    }
                    break;
            }
        }
    };
}
