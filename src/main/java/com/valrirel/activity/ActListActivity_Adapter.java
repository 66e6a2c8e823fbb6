/*
 * Turns a list of groups into flat rows for a list view, where each ActList group gives one header
 * row followed by one row per content item. getCount adds one plus the content size for each
 * group, and getView walks the groups in the same order to map a flat position back to a group and
 * item, then binds a header layout or a content layout. A content row tags its image view with its
 * position and starts a background thread to fetch the bitmap. The handler, on the adapter's
 * thread, finds the image view by that tag inside browse_list and fills it, so a row recycled for
 * another position is not touched. loadMoreActList appends a further page and merges its first
 * group into the last group when their titles match.
 */
package com.valrirel.activity;

import android.content.Context;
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
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.model.ActList;
import com.valrirel.model.ActListContent;
import com.valrirel.view.XListView;

import java.util.ArrayList;

public class ActListActivity_Adapter extends BaseAdapter {

    /**
     * datas
     */
    private ArrayList<ActList> jsonActLists;

    private BaseToActivity baseToActivity;

    private Context context;
    private XListView browse_list;
    private String type = "", url = "", title = "";


    private DisplayMetrics dm;
    private int bbsbbslist_position;

    private ImageDownLoader mImageDownLoader;
    /**
     * Target height in pixels from the size80 dimension, used with new_w only by cacheDigestImg.
     */
    private int h;
    /**
     * One third of the screen width in pixels, the width passed to the image loader by
     * cacheDigestImg.
     */
    private int new_w;
    private final int FILL_IMG = 0;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates it, so the adapter must
     * be built on the UI thread for the image views to be updated there. In FILL_IMG messages,
     * arg1 is the row position and obj is the bitmap or null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FILL_IMG:
                    // The tag is the boxed position set in getView, and the match uses equals. If
                    // the row was rebound to another position, this finds no view and the message
                    // is dropped.
                    ImageView mImageView = (ImageView) browse_list.findViewWithTag(msg.arg1);
                    if (mImageView != null) {
                        // A null result puts the loading placeholder back, centered and unscaled,
                        // instead of leaving an old image in place.
                        if (msg.obj == null) {
                            mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
                        } else {
                            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mImageView.setImageBitmap((Bitmap) msg.obj);
                        }
                    }
                    break;
            }
        }
    };

    public ActListActivity_Adapter(Context context, ArrayList<ActList> jsonActLists, XListView browse_list) {
        super();
        this.context = context;
        this.jsonActLists = jsonActLists;
        this.browse_list = browse_list;

        mImageDownLoader = new ImageDownLoader(context);
        dm = PhoneUtil.getDisplayMetrics(context);
        baseToActivity = new BaseToActivity(context);

        // Both sizes are fixed at construction, so a later rotation does not change them.
        h = context.getResources().getDimensionPixelSize(R.dimen.size80);
        new_w = dm.widthPixels / 3;
    }


    /**
     * Only swaps the list reference. The caller must call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void refreshJsonList(ArrayList<ActList> jsonActLists) {
        this.jsonActLists = jsonActLists;
    }

    /**
     * 加载更多
     */
    public synchronized void loadMoreActList(ArrayList<ActList> jsonActLists) {
        // Only the first incoming group can merge. If the current last group has a non-empty title
        // equal to it, its items are appended to that group; otherwise it becomes a new group.
        // Example: the last group has title T and 2 items, and the incoming groups are T with 3
        // items and U with 1 item; the result is T with 5 items, then U. The current list must not
        // be empty, because get(size() - 1) would throw.
        for (int i = 0; i < jsonActLists.size(); i++) {

            if (i == 0) {
                // Untitled groups never absorb the next page, even when the next page also starts
                // untitled.
                if (!"".equals(this.jsonActLists.get(this.jsonActLists.size() - 1).getTitle())) {
                    if (jsonActLists.get(0).getTitle().equals(this.jsonActLists.get(this.jsonActLists.size() - 1).getTitle())) {
                        for (int j = 0; j < jsonActLists.get(0).getContent().size(); j++) {
                            this.jsonActLists.get(this.jsonActLists.size() - 1).getContent().add(jsonActLists.get(0).getContent().get(j));
                        }
                    } else {
                        this.jsonActLists.add(jsonActLists.get(0));
                    }
                } else {
                    this.jsonActLists.add(jsonActLists.get(0));
                }
            } else {
                this.jsonActLists.add(jsonActLists.get(i));
            }
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect what the adapter
     * shows.
     */
    public ArrayList<ActList> getJsonActLists() {
        return jsonActLists;
    }

    /**
     * Header-row views; bottomline and topline frame the month and year body.
     */
    public static class ViewActTitleHolder {
        TextView txt_month;
        TextView txt_year;
        View topline;
        RelativeLayout body;
        View bottomline;
    }

    public static class ViewActContentHolder {
        ImageView img_hot;
        TextView txt_title;
        TextView txt_dec;
        TextView txt_time;
        TextView txt_loc;
        ImageView img_pic;
    }

    @Override
    public int getCount() {
        // Example: groups with 2 and 3 items give 1 + 2 + 1 + 3 = 7 rows. Empty groups still count
        // one header row each.
        int num = 0;
        for (int i = 0; i < jsonActLists.size(); i++) {
            num = num + 1;
            num = num + jsonActLists.get(i).getContent().size();
        }
        return num;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the data object behind it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewActTitleHolder viewActTitleHolder;
        ViewActContentHolder viewActContentHolder;

        // num is the flat position of the row being visited. With groups of 2 and 3 items,
        // position 0 is the first header, 1 and 2 are its items, 3 is the second header, and 4 to
        // 6 are its items.
        int num = 0;
        for (int i = 0; i < jsonActLists.size(); i++) {
            if (position == num) {
                // Both row kinds arrive through the same convertView, so the id item1000 is set on
                // header views as the only marker of which layout a recycled view holds.
                if (convertView == null) {
                    viewActTitleHolder = new ViewActTitleHolder();

                    convertView = LayoutInflater.from(context).inflate(R.layout.item_actlist_top, null);

                    viewActTitleHolder.txt_month = (TextView) convertView.findViewById(R.id.act_list_the_month);
                    viewActTitleHolder.txt_year = (TextView) convertView.findViewById(R.id.act_list_the_year);
                    viewActTitleHolder.topline = (View) convertView.findViewById(R.id.act_list_cell_grey_line_bg);
                    viewActTitleHolder.body = (RelativeLayout) convertView.findViewById(R.id.act_list_body_rel);
                    viewActTitleHolder.bottomline = (View) convertView.findViewById(R.id.act_list_cell_grey_line_buttom_bg);

                    convertView.setId(R.id.item1000);
                    convertView.setTag(viewActTitleHolder);
                } else {
                    // A recycled view without the header id holds the content layout, so a fresh
                    // header is inflated instead of casting its tag.
                    switch (convertView.getId()) {
                        case R.id.item1000:
                            viewActTitleHolder = (ViewActTitleHolder) convertView.getTag();
                            break;
                        default:
                            viewActTitleHolder = new ViewActTitleHolder();

                            convertView = LayoutInflater.from(context).inflate(R.layout.item_actlist_top, null);

                            viewActTitleHolder.txt_month = (TextView) convertView.findViewById(R.id.act_list_the_month);
                            viewActTitleHolder.txt_year = (TextView) convertView.findViewById(R.id.act_list_the_year);
                            viewActTitleHolder.topline = (View) convertView.findViewById(R.id.act_list_cell_grey_line_bg);
                            viewActTitleHolder.body = (RelativeLayout) convertView.findViewById(R.id.act_list_body_rel);
                            viewActTitleHolder.bottomline = (View) convertView.findViewById(R.id.act_list_cell_grey_line_buttom_bg);

                            convertView.setId(R.id.item1000);
                            convertView.setTag(viewActTitleHolder);
                            break;
                    }
                }

                // An untitled group's header row stays in the count but shows nothing, so its
                // items appear with no visible heading.
                if ("".equals(jsonActLists.get(i).getTitle())) {
                    viewActTitleHolder.topline.setVisibility(View.GONE);
                    viewActTitleHolder.body.setVisibility(View.GONE);
                    viewActTitleHolder.bottomline.setVisibility(View.GONE);
                } else {
                    viewActTitleHolder.topline.setVisibility(View.VISIBLE);
                    viewActTitleHolder.body.setVisibility(View.VISIBLE);
                    viewActTitleHolder.bottomline.setVisibility(View.VISIBLE);
                    // The title is split on "-": a title "x-y" shows x as the year and y as the
                    // month. A title with no "-" makes titleParts[1] throw.
                    String[] titleParts = jsonActLists.get(i).getTitle().split("-");
                    viewActTitleHolder.txt_month.setText(titleParts[1]);
                    viewActTitleHolder.txt_year.setText(titleParts[0]);
                }

                // This runs after the visibility block above, so the very first row never shows a
                // top separator, even when the title is non-empty.
                if (position == 0) {
                    viewActTitleHolder.topline.setVisibility(View.GONE);
                } else {
                    viewActTitleHolder.topline.setVisibility(View.VISIBLE);
                }

                return convertView;
            } else {
                num = num + 1;
            }

            // Content rows of group i; each step that does not match advances num by one.
            for (int j = 0; j < jsonActLists.get(i).getContent().size(); j++) {
                if (position == num) {
                    if (convertView == null) {
                        viewActContentHolder = new ViewActContentHolder();

                        convertView = LayoutInflater.from(context).inflate(R.layout.item_actlist_content, null);

                        viewActContentHolder.img_hot = (ImageView) convertView.findViewById(R.id.actlist_content_hot_img);
                        viewActContentHolder.txt_title = (TextView) convertView.findViewById(R.id.actlist_content_title);
                        viewActContentHolder.txt_dec = (TextView) convertView.findViewById(R.id.actlist_content_dec);
                        viewActContentHolder.txt_time = (TextView) convertView.findViewById(R.id.actlist_content_time);
                        viewActContentHolder.txt_loc = (TextView) convertView.findViewById(R.id.actlist_content_loc);
                        viewActContentHolder.img_pic = (ImageView) convertView.findViewById(R.id.actlist_content_img);

                        convertView.setTag(viewActContentHolder);
                    } else {
                        // A recycled header view cannot hold content fields, so a content layout
                        // is inflated. Content views keep their inflated id, which keeps them
                        // distinct from item1000.
                        if (convertView.getId() == R.id.item1000) {
                            viewActContentHolder = new ViewActContentHolder();

                            convertView = LayoutInflater.from(context).inflate(R.layout.item_actlist_content, null);

                            viewActContentHolder.img_hot = (ImageView) convertView.findViewById(R.id.actlist_content_hot_img);
                            viewActContentHolder.txt_title = (TextView) convertView.findViewById(R.id.actlist_content_title);
                            viewActContentHolder.txt_dec = (TextView) convertView.findViewById(R.id.actlist_content_dec);
                            viewActContentHolder.txt_time = (TextView) convertView.findViewById(R.id.actlist_content_time);
                            viewActContentHolder.txt_loc = (TextView) convertView.findViewById(R.id.actlist_content_loc);
                            viewActContentHolder.img_pic = (ImageView) convertView.findViewById(R.id.actlist_content_img);

                            convertView.setTag(viewActContentHolder);
                        } else {
                            viewActContentHolder = (ViewActContentHolder) convertView.getTag();
                        }
                    }


                    // Only the exact string "0" hides the hot badge; any other value, including
                    // null, shows it.
                    if ("0".equals(jsonActLists.get(i).getContent().get(j).getHot())) {
                        viewActContentHolder.img_hot.setVisibility(View.GONE);
                    } else {
                        viewActContentHolder.img_hot.setVisibility(View.VISIBLE);
                    }
                    viewActContentHolder.txt_title.setText(jsonActLists.get(i).getContent().get(j).getTitle());
                    viewActContentHolder.txt_dec.setText(jsonActLists.get(i).getContent().get(j).getContent());
                    viewActContentHolder.txt_time.setText(jsonActLists.get(i).getContent().get(j).getTime());
                    viewActContentHolder.txt_loc.setText(jsonActLists.get(i).getContent().get(j).getDistrict());

                    //设置每个item的img
                    viewActContentHolder.img_pic.setTag(position);
                    // The placeholder is set only on a memory-cache miss. On a hit, the recycled
                    // view keeps its previous image until the background message replaces it.
                    if (mImageDownLoader.getBitmapFromMemCache(jsonActLists.get(i).getContent().get(j).getPic()) == null) {
                        viewActContentHolder.img_pic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        viewActContentHolder.img_pic.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
                    }
                    // Every bind starts a new thread, including rebinding while scrolling. The
                    // fetch uses a fifth of the screen width, and the result is posted with the
                    // position as arg1.
                    final String pic = jsonActLists.get(i).getContent().get(j).getPic();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = handler.obtainMessage(FILL_IMG, position, 0, mImageDownLoader.showCacheBitmap(pic, dm.widthPixels / 5, 1));
                            handler.sendMessage(msg);
                        }
                    }).start();
                    /**
                     * 设置item点击事件
                     */
                    final String intent_tag = jsonActLists.get(i).getContent().get(j).getType();
                    // The click target is copied into finals, so the listener opens the item this
                    // row shows now.
                    final String intent_url = jsonActLists.get(i).getContent().get(j).getUrl();
                    final String intent_title = jsonActLists.get(i).getContent().get(j).getTitle();
                    // The listener is replaced on every bind, so a recycled row does not keep the
                    // click target of its previous item.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseToActivity.OnClickListener(intent_tag, intent_url, intent_title);
                        }
                    });

                    return convertView;
                } else {
                    num = num + 1;
                }
            }
        }


        // Reached only when position is not below getCount; convertView is returned unchanged.
        return convertView;
    }

    /**
     * Loads the URL through the image loader at one third of the screen width by the size80
     * height, on the caller's thread. The returned bitmap is discarded, so only the loader's own
     * caching has an effect.
     */
    public void cacheDigestImg(String url) {
        mImageDownLoader.showCacheBitmap(url, new_w, h);
    }
}
