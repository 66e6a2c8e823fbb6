/*
 * Shows the details of one ticket order, first from JSON cached for that order id and then from a
 * server fetch, and keeps re-fetching about every three seconds while the order status is "0" or
 * "1". Fetch threads post the JSON to the handler as REFRESH_FINISHED; the handler caches and
 * parses it, asks DownLoadImageService for the code picture and logo, and calls fillView. fillView
 * starts worker threads that load images and post them back as HEADER_PIC messages, which set the
 * views on the main thread. When the service finishes an image, onSingleImgFinish posts
 * LOADING_PIC, and the images are reloaded from cache. The destroyed flag, checked by the handler
 * and the delayed fetch, stops this work after onDestroy.
 */
package com.valrirel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.model.TicketDetailInfo;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadImageService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Network-change and single-image callbacks reach this activity only between onResume and onPause,
 * because that is when it sits in the static listener lists.
 */
public class TicketDetailActivity extends NoticeListenerActivity implements View.OnClickListener,
        ConnectionChangeReceiver.onNetChangeListener, DownLoadImageService.onSingleImgFinishListener {
    /**
     * Stores the detail JSON per order id and supplies the logged-in user's id and auth for the
     * fetch URL.
     */
    private SharePreferenceUtil mSpUtil;

    private boolean downLoadTaskDefeat = false;

    private RelativeLayout navigation_btn_back;

    private TextView txt_title, txt_subtitle, txt_bottomtitle, txt_orderid, txt_code, txt_available, txt_content_get;

    private ImageView img_status, img_logo;

    private ImageView img_2code;

    private GifView gif_2code;

    private ImageDownLoader mImageDownLoader;

    private BaseToActivity baseToActivity;

    /**
     * Replaced on the main thread after each successful fetch, and read by the worker threads that
     * fillView and the LOADING_PIC case start.
     */
    private TicketDetailInfo j_ticket_info;

    /**
     * Both come from intent extras and both go into the fetch URL; the order id is also the cache
     * key.
     */
    private String str_orderId, str_pay;

    private DisplayMetrics dm;

    /**
     * -1 means no network, as in the onCreate check; kept current by onNetChange and read only by
     * onClick.
     */
    private int networkStatus;

    /**
     * HEADER_PIC (0) is the what code for every image delivery, and as arg1 it picks the logo;
     * LOADING_PIC (1) is the what code posted when the service finishes an image; USER_HEAD_PIC
     * (2) as arg1 picks the static code image.
     */
    private final int HEADER_PIC = 0, USER_HEAD_PIC = 2, LOADING_PIC = 1;
    /**
     * REFRESH_PIC (1) as arg1 marks animated code bytes; REFRESH_FINISHED (5) is the what code
     * carrying a fetched JSON string.
     */
    private final int FILL_IMG = 0, REFRESH_PIC = 1, REFRESH_FINISHED = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tickets_detail);

        mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
        mImageDownLoader = new ImageDownLoader(this);
        dm = PhoneUtil.getDisplayMetrics(TicketDetailActivity.this);
        networkStatus = NetUtil.getAPNType(TicketDetailActivity.this);
        baseToActivity = new BaseToActivity(TicketDetailActivity.this);

        initView();

        str_pay = getIntent().getStringExtra("pay");
        str_orderId = getIntent().getStringExtra("orderid");

        // Any stored JSON other than the empty string is shown at once, before the network fetch
        // returns.
        String last_time_json = mSpUtil.getTicketDetailJsonStringBy(str_orderId);

        if (!"".equals(last_time_json)) {
            j_ticket_info = JsonUtil.getTicketDetail(last_time_json);
            fillView();

            // One Intent is reused: the second putExtra replaces "value", so the service gets two
            // requests with the same host URL, first for the code picture and then for the logo.
            Intent intent = new Intent(TicketDetailActivity.this, DownLoadImageService.class);
            intent.putExtra("key", DownLoadImageService.SingleImg);
            intent.putExtra("hosturl", j_ticket_info.getImgurl());
            intent.putExtra("value", j_ticket_info.getPic());
            startService(intent);

            intent.putExtra("value", j_ticket_info.getLogo());
            startService(intent);
        }

        // With no network, no fetch starts and the screen keeps whatever the cache supplied, which
        // is nothing if the order was never cached.
        if (NetUtil.getAPNType(TicketDetailActivity.this) == -1) {
            downLoadTaskDefeat = true;
        } else {
            new Thread(refresh_Runnable).start();
        }
    }

    /**
     * Created during activity construction on the main thread, so it runs there; worker threads
     * only post their results to it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops deliveries from worker threads that finish after onDestroy.
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                default:
                    break;
                // This is the LOADING_PIC code from onSingleImgFinish. It reloads all three images
                // from cache, and the animated-code message carries arg2 1 so that this reload
                // does not schedule another detail fetch.
                case 1:
                    new Thread(new Runnable() {
                        public void run() {
                            Message msg = handler.obtainMessage(HEADER_PIC, 0, 0, mImageDownLoader.showCacheBitmap(
                                    j_ticket_info.getLogo(), dm.widthPixels / 5, LOADING_PIC));
                            handler.sendMessage(msg);
                        }
                    }).start();

                    new Thread(new Runnable() {
                        public void run() {
                            Message msg = handler.obtainMessage(HEADER_PIC, USER_HEAD_PIC, 0,
                                    mImageDownLoader.showCacheOriginalBitmap(j_ticket_info.getPic()));
                            handler.sendMessage(msg);
                        }
                    }).start();

                    new Thread(new Runnable() {
                        public void run() {
                            Message msg = handler.obtainMessage(HEADER_PIC, REFRESH_PIC, 1,
                                    mImageDownLoader.showInputStream(j_ticket_info.getPic()));
                            handler.sendMessage(msg);
                        }
                    }).start();

                    break;
                case HEADER_PIC:

                    // arg1 picks the target view: 0 for the logo, 1 for the animated code, 2 for
                    // the static code image.
                    switch (msg.arg1) {
                        default:
                            break;
                        case 0:
                            if (img_logo != null) {
                                // A null bitmap, for example when the logo is not yet downloaded,
                                // shows the centred loading placeholder, and a real bitmap is
                                // cropped to fill.
                                if (msg.obj == null) {
                                    img_logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    img_logo.setImageDrawable(getResources().getDrawable(R.drawable.img_loading_bg));
                                } else {
                                    img_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    img_logo.setImageBitmap((Bitmap) msg.obj);
                                }
                            }
                            break;
                        case 1:
                            // The animated code is set only once per activity; later deliveries
                            // leave the first image in place but still reach the scheduling check
                            // below.
                            if (msg.obj != null && !isRun) {
                                gif_2code.setGifImage((byte[]) msg.obj);
                                isRun = true;
                            }
                            // Every frame delivery requested by fillView (arg2 0) schedules another
                            // detail fetch three seconds later. Its result comes back as
                            // REFRESH_FINISHED, runs fillView, and for order status "0" or "1"
                            // loads the frames again. This repeats roughly every three seconds
                            // while the status stays "0" or "1" and the fetch returns non-null.
                            if (msg.arg2 == 0) {
                                new Thread(dely_refresh_Runnable).start();
                            }
                            break;
                        case 2:
                            if (msg.obj == null) {
                                img_2code.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                img_2code.setImageDrawable(getResources().getDrawable(R.drawable.img_loading_bg));
                            } else {
                                img_2code.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                img_2code.setImageBitmap((Bitmap) msg.obj);
                            }
                            break;
                    }

                    break;
                case REFRESH_FINISHED:

                    String str_refresh_json = (String) msg.obj;
                    // A null result from a failed fetch leaves both the cache and the screen
                    // unchanged.
                    if (str_refresh_json != null) {
                        // The cache is written before parsing, so the next time this order is
                        // opened it starts from this state.
                        mSpUtil.setTicketDetailJsonStringBy(str_orderId, str_refresh_json);
                        j_ticket_info = JsonUtil.getTicketDetail(str_refresh_json);
                        Intent intent = new Intent(TicketDetailActivity.this, DownLoadImageService.class);
                        intent.putExtra("key", DownLoadImageService.SingleImg);
                        intent.putExtra("hosturl", j_ticket_info.getImgurl());
                        intent.putExtra("value", j_ticket_info.getPic());
                        startService(intent);
                        intent.putExtra("value", j_ticket_info.getLogo());
                        startService(intent);
                        fillView();
                    }

                    break;
            }
        }

    };

    private void initView() {
        navigation_btn_back = (RelativeLayout) findViewById(R.id.tickets_detail_rel_back);

        img_logo = (ImageView) findViewById(R.id.tickets_detail_logo_img);

        img_status = (ImageView) findViewById(R.id.tickets_detail_ticket_status_img);

        img_2code = (ImageView) findViewById(R.id.tickets_detail_content_code_img);

        gif_2code = (GifView) findViewById(R.id.tickets_detail_content_code_gif);

        txt_title = (TextView) findViewById(R.id.tickets_detail_title_txt);
        txt_subtitle = (TextView) findViewById(R.id.tickets_detail_sub_title_txt);
        txt_bottomtitle = (TextView) findViewById(R.id.tickets_detail_bottom_txt);
        txt_orderid = (TextView) findViewById(R.id.tickets_detail_orderid_txt);
        txt_code = (TextView) findViewById(R.id.tickets_detail_code_txt);
        txt_available = (TextView) findViewById(R.id.tickets_detail_available_txt);
        txt_content_get = (TextView) findViewById(R.id.tickets_detail_get_ticket_content);

        // Both code views get one shared square, centred layout that is 100 px narrower than the
        // screen; on a 1080 px screen that is 980 by 980. They overlap, and visibility decides
        // which one shows.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(dm.widthPixels - 100, dm.widthPixels - 100);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        p.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        img_2code.setLayoutParams(p);
        gif_2code.setLayoutParams(p);

        // The GIF drawing size matches the layout square, so frames scale to the same 980 by 980
        // in that example.
        gif_2code.setShowDimension(dm.widthPixels - 100, dm.widthPixels - 100);
        gif_2code.setGifImageType(GifView.GifImageType.COVER);

        navigation_btn_back.setOnClickListener(this);
    }

    private boolean isRun = false;

    private volatile boolean destroyed = false;

    /**
     * Needs a non-null j_ticket_info and runs on the main thread; it is called for the cached JSON
     * and again after every successful fetch.
     */
    private void fillView() {
        img_logo.setTag(HEADER_PIC);
        // The placeholder is set only on a memory-cache miss, so an already cached logo does not
        // flicker while the worker reloads it.
        if (mImageDownLoader.getBitmapFromMemCache(j_ticket_info.getLogo()) == null) {
            img_logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            img_logo.setImageDrawable(getResources().getDrawable(R.drawable.img_loading_bg));
        }
        new Thread(new Runnable() {
            public void run() {
                Message msg = handler.obtainMessage(HEADER_PIC, 0, 0, mImageDownLoader.showCacheBitmap(
                        j_ticket_info.getLogo(), dm.widthPixels / 5, LOADING_PIC));
                handler.sendMessage(msg);
            }
        }).start();

        // The listener reads j_ticket_info at click time, so it opens the activity page of the
        // latest fetched details.
        img_logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baseToActivity.OnClickListener("actview", j_ticket_info.getActurl(),
                        j_ticket_info.getTitle());
            }
        });

        // The server sends these fields URL-encoded; URLDecoder turns %XX sequences into UTF-8
        // characters and '+' into spaces.
        try {
            txt_title.setText(URLDecoder.decode(j_ticket_info.getTitle(), "UTF-8"));
            txt_subtitle.setText("时间: " + URLDecoder.decode(j_ticket_info.getTime(), "UTF-8"));
            txt_bottomtitle.setText("地点: " + URLDecoder.decode(j_ticket_info.getAddress(), "UTF-8"));
            txt_orderid.setText("订单号: " + URLDecoder.decode(j_ticket_info.getOrderid(), "UTF-8"));
            txt_code.setText("验证码: " + URLDecoder.decode(j_ticket_info.getVerify(), "UTF-8"));
            txt_available.setText("可用票数: " + URLDecoder.decode(j_ticket_info.getAvailable(), "UTF-8") + "张");

            img_status.setVisibility(View.VISIBLE);
            txt_available.setVisibility(View.VISIBLE);

            // Statuses "0" and "1" show the animated code. Its delivery uses arg2 0, which
            // schedules the delayed re-fetch that keeps the status updating.
            if ("1".equals(j_ticket_info.getOrderstatus()) || "0".equals(j_ticket_info.getOrderstatus())) {
                img_2code.setVisibility(View.INVISIBLE);
                gif_2code.setVisibility(View.VISIBLE);
                gif_2code.setTag(REFRESH_PIC);
                if (mImageDownLoader.getBitmapFromMemCache(j_ticket_info.getPic()) == null) {
                }
                new Thread(new Runnable() {
                    public void run() {
                        Message msg = handler.obtainMessage(HEADER_PIC, REFRESH_PIC, 0,
                                mImageDownLoader.showInputStream(j_ticket_info.getPic()));
                        handler.sendMessage(msg);
                    }
                }).start();
            } else {
                img_2code.setVisibility(View.VISIBLE);
                gif_2code.setVisibility(View.INVISIBLE);
            }

            // "3" and "4" get their own status badge and hide the available-ticket count; every
            // other status removes the badge from the layout.
            if ("3".equals(j_ticket_info.getOrderstatus())) {
                img_status.setImageDrawable(getResources().getDrawable(R.drawable.ticket_finish));
                txt_available.setVisibility(View.INVISIBLE);
            } else if ("4".equals(j_ticket_info.getOrderstatus())) {
                img_status.setImageDrawable(getResources().getDrawable(R.drawable.ticket_over));
                txt_available.setVisibility(View.INVISIBLE);
            } else {
                img_status.setVisibility(View.GONE);
            }

            txt_content_get.setText(URLDecoder.decode(j_ticket_info.getContent(), "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The static code image is loaded for every status, even when it is hidden behind the
        // animated one.
        img_2code.setTag(USER_HEAD_PIC);
        if (mImageDownLoader.getBitmapFromMemCache(j_ticket_info.getPic()) == null) {
            img_2code.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            img_2code.setImageDrawable(getResources().getDrawable(R.drawable.img_loading_bg));
        }
        new Thread(new Runnable() {
            public void run() {
                Message msg = handler.obtainMessage(HEADER_PIC, USER_HEAD_PIC, 0,
                        mImageDownLoader.showCacheOriginalBitmap(j_ticket_info.getPic()));
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // There is no return after finish, so the network check below still runs for the back
        // button.
        if (v.getId() == R.id.tickets_detail_rel_back) {
            finish();
        }

        // While the network is recorded as unavailable, any click, back included, shows the
        // network error toast.
        if (networkStatus == -1) {
            T.showShort(TicketDetailActivity.this, R.string.net_error_tip);
        } else {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    }

    private Runnable refresh_Runnable = new Runnable() {
        public void run() {
            // Runs on a background thread because it makes a network request; the URL is built
            // from user id, auth, order id and pay flag.
            String str = HttpGetData.sendGet(CommonHostAddress.getTicketDetailUrlBy(mSpUtil.getLoginUserstatue()
                    .getUserid(), mSpUtil.getLoginUserstatue().getAuth(), str_orderId, str_pay));
            Message msg = handler.obtainMessage(REFRESH_FINISHED, 0, 0, str);
            handler.sendMessage(msg);
        }
    };

    // Fetches the ticket detail again after a short pause, so the status keeps updating
    private Runnable dely_refresh_Runnable = new Runnable() {
        public void run() {
            try {
                // An interrupt is only logged; the fetch still goes ahead after the pause.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Checked after the pause so that no request is sent for an activity destroyed while
            // this thread slept.
            if (destroyed) {
                return;
            }
            String str = HttpGetData.sendGet(CommonHostAddress.getTicketDetailUrlBy(mSpUtil.getLoginUserstatue()
                    .getUserid(), mSpUtil.getLoginUserstatue().getAuth(), str_orderId, str_pay));
            Message msg = handler.obtainMessage(REFRESH_FINISHED, 0, 0, str);
            handler.sendMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The lists are static, so the matching removal in onPause keeps a paused activity from
        // still receiving callbacks.
        ConnectionChangeReceiver.netListeners.add(this);
        DownLoadImageService.singleImgListeners.add(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectionChangeReceiver.netListeners.remove(this);
        DownLoadImageService.singleImgListeners.remove(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before the queue is cleared because worker threads that are still
        // running can post new messages afterwards, and the handler drops those by checking it.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNetChange(int netType) {
        networkStatus = netType;
    }

    @Override
    public void onSingleImgFinish(boolean success, String url) {
        // A failed download posts nothing, so the view keeps its placeholder until a later fetch
        // asks the service again.
        if (success) {
            handler.sendEmptyMessage(LOADING_PIC);
        }
    }

}
