/*
 * Shows a tab of three banner images, a list of category rows and a list of recommend rows, all
 * built from one JSON string kept in shared preferences. When the view is created, the stored JSON
 * is parsed, the lists are sent to DownLoadImageService, the views are filled from cached bitmaps,
 * and a background GET fetches fresh JSON if a connection exists. Every view change goes through
 * the handler: worker threads post bitmaps or the fetched JSON, and service callbacks post refresh
 * codes that rebuild one section. Listeners are registered in onResume and removed in onPause,
 * which also sets the service's stop flag.
 */
package com.valrirel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.L;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.model.PublicSquareCategory;
import com.valrirel.model.PublicSquareRecommend;
import com.valrirel.model.PublicSquareTop;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadImageService;

import java.util.ArrayList;

public class Fragment_TAB_PublicSquare extends Fragment implements
        ConnectionChangeReceiver.onNetChangeListener,
        DownLoadImageService.onPublicSquareTopListListener,
        DownLoadImageService.onPublicSquareRecommendListListener,
        DownLoadImageService.onPublicSquareCategoryListListener {
    /**
     * Set from the container in onCreateView and used for inflating rows, reading resources and
     * starting the service.
     */
    private Context context;
    private View fragmentLayout;

    /**
     * Base URL parsed from the same JSON and sent as the "hosturl" extra with every download
     * request.
     */
    private String hosturl;

    private BaseToActivity baseToActivity;
    /**
     * Last network type reported by onNetChange; -1 is the value this class treats as no
     * connection.
     */
    private int netTypeRightNow = -1;
    private SharePreferenceUtil mSpUtil;
    /**
     * Set when onCreateView finds no connection, so that a later onNetChange with a connection
     * starts the fetch instead.
     */
    private boolean downLoadTaskDefeat = false;

    private ImageDownLoader mImageDownLoader;
    /**
     * These lists hold the parsed sections: onCreateView fills them from the stored JSON, and
     * REFRESH_FINISHED replaces them when the fetched JSON differs.
     */
    private ArrayList<PublicSquareTop> j_top;
    private ImageView topImg1, topImg2, topImg3;
    /**
     * Message codes for the handler. FILL_TOP_IMG also carries category icons, because the handler
     * finds the target view by its tag alone; each REFRESH code rebuilds one section.
     */
    private final int FILL_TOP_IMG = 0;
    private final int REFRESH_C = 1;
    private final int REFRESH_R = 2;
    private final int REFRESH_T = 3;
    private final int REFRESH_FINISHED = 5;
    private final int FILL_RECOMMEND_IMG = 6;

    private LinearLayout ll_category;
    private ArrayList<PublicSquareCategory> j_category;
    private LinearLayout ll_recommend;
    private ArrayList<PublicSquareRecommend> j_recommend;

    /**
     * Screen metrics; widthPixels sets the banner sizes and the target width passed to
     * showCacheBitmap.
     */
    private DisplayMetrics dm;

    @Override
    @SuppressWarnings("deprecation")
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        L.i("TAB_PublicSquare____onCreateView");
        // The context is taken from the container, so this view needs a non-null container.
        context = container.getContext();
        dm = PhoneUtil.getDisplayMetrics(context);
        baseToActivity = new BaseToActivity(context);
        mImageDownLoader = new ImageDownLoader(context);
        fragmentLayout = inflater.inflate(
                R.layout.fragment_tab_public_square, container, false);
        // The last JSON that was saved, possibly in an earlier session, lets the tab show content
        // before any network fetch returns.
        mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
        String last_time_json = mSpUtil.getPublicSquareLastTimeJsonString();
        j_top = JsonUtil.getPublicSquareTop(last_time_json);
        j_category = JsonUtil.getPublicSquareCategory(last_time_json);
        j_recommend = JsonUtil.getPublicSquareRecommend(last_time_json);
        hosturl = JsonUtil.getBaseUrlFromJson(last_time_json);

        topImg1 = (ImageView) fragmentLayout
                .findViewById(R.id.fragment_tab_public_square_top1_img);
        topImg2 = (ImageView) fragmentLayout
                .findViewById(R.id.fragment_tab_public_square_top2_img);
        topImg3 = (ImageView) fragmentLayout
                .findViewById(R.id.fragment_tab_public_square_top3_img);

        ll_category = (LinearLayout) fragmentLayout.findViewById(R.id.fragment_tab_public_square_category_ll);
        ll_recommend = (LinearLayout) fragmentLayout.findViewById(R.id.fragment_tab_public_square_recommend_ll);

        /**
         * start DownLoadImageService for top\category\recommend,
         * then inflate them from the locally stored json
         */

        /** downLoadThread TASK */
        Intent intent = new Intent(context, DownLoadImageService.class);
        // One intent is reused for all three requests. Each startService call sends the extras as
        // they stand at that moment, so key and value are overwritten between calls while hosturl
        // carries over to all three.
        intent.putExtra("key", DownLoadImageService.PublicSquareTopList);
        intent.putExtra("hosturl", hosturl);
        intent.putExtra("value", j_top);
        context.startService(intent);

        intent.putExtra("key", DownLoadImageService.PublicSquareCategoryList);
        intent.putExtra("value", j_category);
        context.startService(intent);

        intent.putExtra("key", DownLoadImageService.PublicSquareRecommendList);
        intent.putExtra("value", j_recommend);
        context.startService(intent);
        /** downLoadThread TASK */

        setTop();
        setCategory();
        setRecommend();

        // A result of -1 is treated as no connection: the fetch is skipped, and onNetChange starts
        // it later.
        if (NetUtil.getAPNType(getActivity()) == -1) {
            downLoadTaskDefeat = true;
        } else {
            // The GET runs off the main thread, and its result comes back as REFRESH_FINISHED.
            new Thread(refresh_Runnable).start();
        }
        return fragmentLayout;
    }

    private void setRecommend() {
        // Old rows are cleared so a refresh replaces them rather than appending to them. An empty
        // list leaves one unfilled row as a placeholder.
        ll_recommend.removeAllViews();
        if (j_recommend.size() > 0) {
            for (int i = 0; i < j_recommend.size(); i++) {
                // i_tag is a final copy of i so the thread and the click listener can capture it.
                final int i_tag = i;
                View r = LayoutInflater.from(context).inflate(R.layout.item_tab_public_square_recommend, null);

                ImageView icon = (ImageView) r.findViewById(R.id.tab_public_square_recommend_img);
                TextView c_title = (TextView) r.findViewById(R.id.tab_public_square_recommend_txt_title);

                // The tag 2000 + index lets the handler find this icon with findViewWithTag once
                // its bitmap is ready. Category icons use 1000 + index and banners use 1, 2 and 3,
                // so the ranges stay apart for lists under 1000 rows.
                icon.setTag(i + 2000);
                // Each row reads its bitmap on its own thread and hands it to the handler as
                // FILL_RECOMMEND_IMG, with the tag in arg1, because views may only be changed on
                // the handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = handler.obtainMessage(FILL_RECOMMEND_IMG, i_tag + 2000, 0,
                                mImageDownLoader.showCacheBitmap(j_recommend.get(i_tag).getPic(), dm.widthPixels - 20, 1));
                        handler.sendMessage(msg);
                    }
                }).start();
                c_title.setText(j_recommend.get(i).getTitle());
                // The click reads j_recommend when it happens and passes type, url and title of
                // the entry at this row's index.
                r.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        baseToActivity.OnClickListener(
                                j_recommend.get(i_tag).getType(),
                                j_recommend.get(i_tag).getUrl(),
                                j_recommend.get(i_tag).getTitle());
                    }
                });
                ll_recommend.addView(r);
            }
        } else {
            View r = LayoutInflater.from(context).inflate(R.layout.item_tab_public_square_recommend, null);
            ll_recommend.addView(r);
        }
    }

    private void setCategory() {
        // Same rule as the recommend list: all rows are replaced, and an empty list leaves one
        // placeholder row.
        ll_category.removeAllViews();
        if (j_category.size() > 0) {
            for (int i = 0; i < j_category.size(); i++) {
                final int i_tag = i;
                View c = LayoutInflater.from(context).inflate(R.layout.item_tab_public_square_category, null);

                ImageView icon = (ImageView) c.findViewById(R.id.tab_public_square_category_img);
                TextView c_title = (TextView) c.findViewById(R.id.tab_public_square_category_txt_title);
                TextView c_dec = (TextView) c.findViewById(R.id.tab_public_square_category_txt_dec);

                // The tag 1000 + index marks a category icon. Its bitmap comes back as
                // FILL_TOP_IMG, so it is shown like a banner, centre-cropped and without a frame.
                icon.setTag(i + 1000);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = handler.obtainMessage(FILL_TOP_IMG, i_tag + 1000, 0,
                                mImageDownLoader.showCacheBitmap(j_category.get(i_tag).getPic(), dm.widthPixels - 20, 1));
                        handler.sendMessage(msg);
                    }
                }).start();
                c_title.setText(j_category.get(i).getTitle());
                // The content holds a literal backslash-r-backslash-n pair, which becomes a real
                // line break: "a\r\nb" as stored shows as "a" and "b" on two lines.
                c_dec.setText(j_category.get(i).getContent().replace("\\r\\n", "\n"));
                c.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        baseToActivity.OnClickListener(
                                j_category.get(i_tag).getType(),
                                j_category.get(i_tag).getUrl(),
                                j_category.get(i_tag).getTitle());
                    }
                });
                ll_category.addView(c);
            }
        } else {
            View c = LayoutInflater.from(context).inflate(R.layout.item_tab_public_square_category, null);
            ll_category.addView(c);
        }
    }

    /**
     * Sizes the three banners from the screen width and shows the loading drawable until their
     * bitmaps arrive. The large banner is the full width less 20 px of margins, at a 1080:305
     * ratio; on a 1080 px screen it is 1060 wide and 1060*305/1080 = 299 high.
     */
    private void setTop() {
        topImg1.setTag(1);
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(dm.widthPixels - 20,
                (dm.widthPixels - 20) * 305 / 1080);
        para.setMargins(10, 10, 10, 10);
        topImg1.setLayoutParams(para);
        topImg1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        topImg1.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
        topImg2.setTag(2);
        // The two small banners split the width less 30 px (margins of 10 + 5 + 5 + 10) at a
        // 610:310 ratio. On 1080 px each is 525 wide and 525*310/610 = 266 high, with the division
        // done left to right.
        LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(
                (dm.widthPixels - 30) / 2,
                (dm.widthPixels - 30) / 2 * 310 / 610);
        para2.setMargins(10, 0, 5, 0);
        topImg2.setLayoutParams(para2);
        topImg2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        topImg2.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
        topImg3.setTag(3);
        LinearLayout.LayoutParams para3 = new LinearLayout.LayoutParams(
                (dm.widthPixels - 30) / 2,
                (dm.widthPixels - 30) / 2 * 310 / 610);
        para3.setMargins(5, 0, 10, 0);
        topImg3.setLayoutParams(para3);
        topImg3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        topImg3.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));

        // A non-empty list is read at indexes 0, 1 and 2, so it must hold at least three entries.
        // All three bitmaps load on one thread, each sent as FILL_TOP_IMG with its tag from 1 to
        // 3.
        if (j_top.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage(FILL_TOP_IMG, 1, 0,
                            mImageDownLoader.showCacheBitmap(j_top.get(0)
                                    .getPic(), dm.widthPixels - 20, 1));
                    handler.sendMessage(msg);
                    msg = handler.obtainMessage(FILL_TOP_IMG, 2, 0,
                            mImageDownLoader.showCacheBitmap(j_top.get(1)
                                    .getPic(), (dm.widthPixels - 30) / 2, 1));
                    handler.sendMessage(msg);
                    msg = handler.obtainMessage(FILL_TOP_IMG, 3, 0,
                            mImageDownLoader.showCacheBitmap(j_top.get(2)
                                    .getPic(), (dm.widthPixels - 30) / 2, 1));
                    handler.sendMessage(msg);
                }
            }).start();

            topImg1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    baseToActivity.OnClickListener(j_top.get(0).getType(),
                            j_top.get(0).getUrl(), "");
                }
            });

            topImg2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    baseToActivity.OnClickListener(j_top.get(1).getType(),
                            j_top.get(1).getUrl(), "");
                }
            });

            topImg3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    baseToActivity.OnClickListener(j_top.get(2).getType(),
                            j_top.get(2).getUrl(), "");

                }
            });
        } else {
            // With no entries, the click listeners are cleared so listeners from an earlier list
            // can't fire on the loading images.
            topImg1.setOnClickListener(null);
            topImg2.setOnClickListener(null);
            topImg3.setOnClickListener(null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i("TAB_PublicSquare____onActivityCreated");

    }

    @Override
    public void onStart() {
        super.onStart();
        L.i("TAB_PublicSquare____onStart");

    }

    @Override
    public void onResume() {
        super.onResume();
        L.i("TAB_PublicSquare____onResume");
        // Registers in the static listener lists of the receiver and the service. onPause removes
        // the same entries, so the two must stay paired, or callbacks will reach a paused
        // fragment.
        ConnectionChangeReceiver.netListeners.add(this);
        DownLoadImageService.publicSquareTopListListeners.add(this);
        DownLoadImageService.publicSquareCategoryListListeners.add(this);
        DownLoadImageService.publicSquareRecommendListListeners.add(this);
        // Clears the stop flag that onPause sets and requests the three downloads again with the
        // current lists and hosturl.
        DownLoadImageService.stopPublicSquaredownload = false;
        Intent intent = new Intent(context, DownLoadImageService.class);
        intent.putExtra("key", DownLoadImageService.PublicSquareTopList);
        intent.putExtra("hosturl", hosturl);
        intent.putExtra("value", j_top);
        context.startService(intent);

        intent.putExtra("key", DownLoadImageService.PublicSquareCategoryList);
        intent.putExtra("value", j_category);
        context.startService(intent);

        intent.putExtra("key", DownLoadImageService.PublicSquareRecommendList);
        intent.putExtra("value", j_recommend);
        context.startService(intent);

    }

    @Override
    public void onPause() {
        super.onPause();
        L.i("TAB_PublicSquare____onPause");
        ConnectionChangeReceiver.netListeners.remove(this);
        DownLoadImageService.publicSquareTopListListeners.remove(this);
        DownLoadImageService.publicSquareCategoryListListeners.remove(this);
        DownLoadImageService.publicSquareRecommendListListeners.remove(this);
        // Sets the service's public square stop flag while the tab is paused; onResume clears it
        // and resends the requests.
        DownLoadImageService.stopPublicSquaredownload = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        L.i("TAB_PublicSquare____onStop");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.i("TAB_PublicSquare____onDestroyView");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.i("TAB_PublicSquare____onDestroy");

    }

    @Override
    public void onDetach() {
        super.onDetach();
        L.i("TAB_PublicSquare____onDetach");

    }

    @Override
    public void onNetChange(int netType) {
        netTypeRightNow = netType;
        if (netTypeRightNow != -1) {
            /** 下载失败时 自动重试 */
            if (downLoadTaskDefeat) {
                new Thread(refresh_Runnable).start();
            }
        }
    }

    /**
     * Runs on a worker thread; the GET result, which may be null, goes to the handler as
     * REFRESH_FINISHED with the body in obj.
     */
    private Runnable refresh_Runnable = new Runnable() {
        @Override
        public void run() {
            Message msg = handler.obtainMessage(REFRESH_FINISHED, 0, 0,
                    HttpGetData.sendGet(CommonHostAddress
                            .getPublicSquareUrlByPage()));
            handler.sendMessage(msg);
        }
    };
    /**
     * Bound to the looper of the thread that creates the fragment, so all view updates posted by
     * worker threads and service callbacks run there, one at a time and in order.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case FILL_TOP_IMG: {
                // The lookup matches the boxed Integer tag set earlier. If no view holds the tag,
                // for example after a section was rebuilt, the message is dropped. A null bitmap
                // restores the loading drawable.
                ImageView mImageView = (ImageView) fragmentLayout.findViewWithTag(msg.arg1);
                if (mImageView != null) {
                    if (msg.obj == null) {
                        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        mImageView.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.img_loading_bg));
                    } else {
                        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mImageView.setImageBitmap((Bitmap) msg.obj);
                    }
                }
                break;
            }
            case REFRESH_C:
                setCategory();
                break;
            case REFRESH_R:
                setRecommend();
                break;
            case REFRESH_T:
                setTop();
                break;
            // The fetched JSON is applied only when it is non-null and differs from the saved
            // string; it is then parsed, saved, sent to the service, and all three sections are
            // rebuilt. A failed or unchanged fetch leaves everything as it was.
            case REFRESH_FINISHED: {
                String str_refresh_json = (String) msg.obj;
                if (str_refresh_json != null
                        && !str_refresh_json.equals(mSpUtil
                                .getPublicSquareLastTimeJsonString())) {
                    j_top = JsonUtil.getPublicSquareTop(str_refresh_json);
                    j_category = JsonUtil.getPublicSquareCategory(str_refresh_json);
                    j_recommend = JsonUtil.getPublicSquareRecommend(str_refresh_json);

                    hosturl = JsonUtil.getBaseUrlFromJson(str_refresh_json);
                    // Saving it makes the next identical fetch a no-op and gives the next
                    // onCreateView this content.
                    mSpUtil.setPublicSquareLastTimeJsonString(str_refresh_json);
                    Intent intent = new Intent(context, DownLoadImageService.class);
                    intent.putExtra("key", DownLoadImageService.PublicSquareTopList);
                    intent.putExtra("hosturl", hosturl);
                    intent.putExtra("value", j_top);
                    context.startService(intent);

                    intent.putExtra("key", DownLoadImageService.PublicSquareCategoryList);
                    intent.putExtra("value", j_category);
                    context.startService(intent);

                    intent.putExtra("key", DownLoadImageService.PublicSquareRecommendList);
                    intent.putExtra("value", j_recommend);
                    context.startService(intent);

                    setTop();
                    setCategory();
                    setRecommend();
                }
                break;
            }
            case FILL_RECOMMEND_IMG: {
                ImageView mImageView = (ImageView) fragmentLayout.findViewWithTag(msg.arg1);
                if (mImageView != null) {
                    if (msg.obj == null) {
                        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        mImageView.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.img_loading_bg));
                    } else {
                        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Recommend images get a white background and are drawn through
                        // ImageUtils.createFramedPhoto at 300 by 300 with 45.0F, unlike banner and
                        // category images, which are set directly.
                        mImageView.setBackgroundResource(R.color.main_theme_bg_white);
                        mImageView.setImageBitmap(ImageUtils.createFramedPhoto(300, 300, (Bitmap) msg.obj, 45.0F));
                    }
                }
                break;
            }
            default:
                break;
            }
        }
    };

    @Override
    public void onPublicSquareCategoryListFinish(boolean success, String url) {
        // Service callbacks only post a code, so the rebuild runs on the handler's thread; a
        // failed download changes nothing.
        if (success) {
            handler.sendEmptyMessage(REFRESH_C);
        }
    }

    @Override
    public void onPublicSquareRecommendListFinish(boolean success, String url) {
        if (success) {
            handler.sendEmptyMessage(REFRESH_R);
        }
    }

    @Override
    public void onPublicSquareTopListFinish(boolean success, String url) {
        // A successful banner download rebuilds the banners through REFRESH_T, which calls setTop
        // again to reload the cached bitmaps.
        if (success) {
            handler.sendEmptyMessage(REFRESH_T);
        }
    }

}
