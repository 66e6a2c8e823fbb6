/*
 * Shows HTML content fetched from the URL passed in the intent. A worker thread sends a GET to
 * that URL and posts the response to the handler, which parses it as a result object and, when the
 * status is "1", loads its content into the WebView. The title also comes from the intent. A fetch
 * starts on create when a network is present, and again whenever the connectivity listener reports
 * a network; that listener is registered only between onResume and onPause.
 */
package com.valrirel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.HttpGetData;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.model.ResultUtil;
import com.valrirel.receiver.ConnectionChangeReceiver;

public class ActViewHtmlActivity extends NoticeListenerActivity implements View.OnClickListener, ConnectionChangeReceiver.onNetChangeListener {

    /**
     * -1 is treated as no network, both here and in onNetChange.
     */
    private int networkStatus;
    private RelativeLayout navigation_btn_back;
    private WebView webview;
    private TextView txt_title;
    private String str_url;
    private String str_title;
    private SharePreferenceUtil mSpUtil;

    private final int REFRESH_FINISHED = 5;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_FINISHED:
                    String str_refresh_json = (String) msg.obj;
                    // A null response leaves the page as it was.
                    if(str_refresh_json != null) {
                        ResultUtil res = JsonUtil.getResultUtil(str_refresh_json);
                        if("1".equals(res.getStatus())) {
                            // Every backslash is removed before loading, so escaped text such as
                            // "<\/p>" becomes "</p>". The base URL is null.
                            webview.loadData(res.getContent().replace("\\", ""), "text/html; charset=UTF-8", null);
                        }
                    }
                    break;
            }
        }
    };
    private Runnable refresh_Runnable = new Runnable() {
        @Override
        public void run() {
            // Runs on a worker thread and posts the response even when it is null, leaving that
            // check to the handler.
            String str_json = HttpGetData.sendGet(str_url);
            Message msg = handler.obtainMessage(REFRESH_FINISHED, 0, 0, str_json);
            handler.sendMessage(msg);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();

        networkStatus = NetUtil.getAPNType(this);

        navigation_btn_back = (RelativeLayout) findViewById(R.id.activity_about_us_rel_back);
        webview = (WebView) findViewById(R.id.activity_about_us_webview);
        txt_title = (TextView) findViewById(R.id.activity_about_us_txt_title_name);

        /**
         * get data
         */
        str_url = getIntent().getStringExtra("url");
        str_title = getIntent().getStringExtra("title");

        txt_title.setText(str_title);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");

        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);

        // Every link is loaded inside this same WebView. Returning true tells the WebView the
        // navigation is already handled.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果不需要其他对点击链接事件的处理则return true，否则返回false
                view.loadUrl(url);
                return true;
            }
        });

        // Offline at start means no fetch now; the page is fetched later, when onNetChange reports
        // a network.
        if(networkStatus == -1) {
            T.showShort(this, R.string.net_error_tip);
        } else {
            new Thread(refresh_Runnable).start();
        }

        navigation_btn_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_about_us_rel_back:
                finish();
                break;
        }
        // Runs after the back branch, so pressing back while offline still shows the network toast
        // as the screen closes.
        if(networkStatus == -1) {
            T.showShort(this, R.string.net_error_tip);
        } else {
            switch (v.getId()) {
                case R.id.activity_about_us_rel_back:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while visible, so network changes while paused do not start fetches.
        ConnectionChangeReceiver.netListeners.add(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectionChangeReceiver.netListeners.remove(this);
    }

    @Override
    public void onNetChange(int netType) {
        // Every report other than -1 starts a new fetch, even when the page has already loaded, so
        // the content is fetched and loaded again.
        networkStatus = netType;
        if(networkStatus == -1) {
            T.showShort(this, R.string.net_error_tip);
        } else {
            new Thread(refresh_Runnable).start();
        }
    }
}
