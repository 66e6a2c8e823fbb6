/*
 * Shows a grid of photos whose paths and host URL come from the intent extras. For each path it
 * starts DownLoadImageService with key SingleImg, the host URL and that path. When the service
 * reports a finished image through its static listener list, the activity has the adapter cache
 * that URL and posts a message so the grid redraws on the UI thread. If there is no network at
 * creation, a flag records this and the same requests are sent when onNetChange reports a network.
 * Listeners are added in onResume and removed in onPause, and onDestroy stops the service.
 */
package com.valrirel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.valrirel.R;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadImageService;
import com.valrirel.view.XListView;

import java.util.ArrayList;

public class ActViewPhotosActivity extends NoticeListenerActivity implements View.OnClickListener, ConnectionChangeReceiver.onNetChangeListener, XListView.IXListViewListener, DownLoadImageService.onSingleImgFinishListener {

    /**
     * xml俩个
     */
    private RelativeLayout navigation_btn_back;
    private GridView browse_list;
    /**
     * Set only when onCreate finds no network. Nothing here clears it, so each later network
     * report resends every download request.
     */
    private boolean downLoadTaskDefeat = false;
    private int networkStatus;
    private SharePreferenceUtil mSpUtil;

    private ArrayList<String> pics;
    private String hosturl;
    private ActViewPhotosActivity_Adapter adapter;
    private DisplayMetrics dm;

    private final int REFRESH = 0;
    /**
     * The grid is redrawn through this handler, so notifyDataSetChanged runs on the UI thread
     * whichever thread delivers the finish callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_view_photos);

        mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
        dm = PhoneUtil.getDisplayMetrics(this);

        /**
         * whether has network
         */
        networkStatus = NetUtil.getAPNType(this);

        /**
         * 获取xml对象
         */
        navigation_btn_back = (RelativeLayout) findViewById(R.id.activity_act_view_photos_rel_back);

        Bundle bundle = getIntent().getExtras();
        // "pics" must be present; with a network available, pics.size() is called below.
        pics = (ArrayList<String>) bundle.get("pics");
        hosturl = bundle.getString("hosturl");

        /**
         * init browse gridview
         */
        browse_list = (GridView) findViewById(R.id.browse_list);
        adapter = new ActViewPhotosActivity_Adapter(this, pics, hosturl, browse_list);

        if (NetUtil.getAPNType(this) == -1) {
            downLoadTaskDefeat = true;
        } else {
            // One Intent is reused, and "value" is overwritten before each startService, so each
            // call carries one path. Three paths give three service starts.
            Intent intent = new Intent(this, DownLoadImageService.class);
            intent.putExtra("key", DownLoadImageService.SingleImg);
            intent.putExtra("hosturl", hosturl);
            for(int i = 0; i < pics.size(); i++) {
                intent.putExtra("value", pics.get(i));
                startService(intent);
            }

        }

        browse_list.setAdapter(adapter);
        browse_list.setCacheColorHint(0);

        /**
         * add click listener
         */
        navigation_btn_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_act_view_photos_rel_back:
                finish();
                break;
        }
        if(networkStatus == -1) {
            T.showShort(this, R.string.net_error_tip);
        } else {
            switch (v.getId()) {
                case R.id.activity_act_view_photos_rel_back:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConnectionChangeReceiver.netListeners.add(this);
        DownLoadImageService.singleImgListeners.add(this);
        // Redraws on return, because completions reported while paused do not reach this activity.
        adapter.notifyDataSetChanged();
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
        Intent intent = new Intent(this, DownLoadImageService.class);
        // Stops the download service when the screen is destroyed.
        stopService(intent);
    }

    @Override
    public void onNetChange(int netType) {
        networkStatus = netType;
        // Requests are resent only if the first attempt was skipped for lack of a network.
        if (networkStatus != -1) {
            //网络状态改变原状态不能继续请求的时候启用
            if (downLoadTaskDefeat) {
                Intent intent = new Intent(this, DownLoadImageService.class);
                intent.putExtra("key", DownLoadImageService.SingleImg);
                intent.putExtra("hosturl", hosturl);
                for(int i = 0; i < pics.size(); i++) {
                    intent.putExtra("value", pics.get(i));
                    startService(intent);
                }
            }
        }
    }

    /**
     * Nothing to reload; the photo list comes only from the intent extras.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onSingleImgFinish(boolean success, String url) {
        if(success){
            adapter.cacheDigestImg(url);
            handler.sendEmptyMessage(REFRESH);
        }
    }
}
