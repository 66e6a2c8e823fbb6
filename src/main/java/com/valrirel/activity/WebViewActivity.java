/*
 * Shows a web page whose URL and title come from the launching intent, and intercepts two custom
 * link schemes in the WebView client. A "paster:" link is split into key/value pairs and saved as
 * a sticker row for the logged-in user. Its images are then downloaded on a background thread,
 * after which the handler calls back into the page through JavaScript. An "xcos:" link either
 * hands a value back to the caller as a result or is passed to BaseToActivity. When a page whose
 * URL contains "pasterview?" finishes loading, the stickers already stored for its category are
 * reported to the page. Between onResume and onPause the activity listens for network changes and
 * reloads the current URL or shows an error tip.
 */
package com.valrirel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.db.XCOSUserInfoHistoryDB;
import com.valrirel.http.IOUtils;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.model.StickerCategory;
import com.valrirel.model.StickerContent;
import com.valrirel.receiver.ConnectionChangeReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends NoticeListenerActivity implements
        View.OnClickListener, ConnectionChangeReceiver.onNetChangeListener {

    private WebView webview;
    private RelativeLayout navigation_btn_back;// 返回按钮
    /**
     * baseurl starts as the intent's "url" extra and is replaced by every ordinary link followed,
     * so a network recovery reloads the last page visited rather than the first.
     */
    private String baseurl, title;
    private TextView txt_title;
    /**
     * Holds the value from NetUtil or the latest network callback; -1 is the only value treated as
     * offline.
     */
    private int networkStatus;
    private XCOSUserInfoHistoryDB db;
    private SharePreferenceUtil mSpUtil;
    /**
     * Set from the most recent paster link on the UI thread and read by the download thread that
     * link starts.
     */
    private String url_sticker, url_logo, url_id;
    private IOUtils io;
    /**
     * Message code the download thread posts once both sticker images are saved.
     */
    private final int PASTER = 0;
    // handler 处理部分
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String url_js = "";
            switch (msg.what) {
                case PASTER:
                    // 第二个参数表示列表下载成功
                    // 第三个参数表示此贴图下载成功
                    url_js = String
                            .format("javascript:pasterFinishDownload(" + (String) msg.obj
                                    + ", 1, 1);");
                    webview.loadUrl(url_js);
                    break;
                default:
                    break;
            }

        }
    };
    private boolean isCameFromImageDesigner;//设置标识符记录是否由图片设计者进入
    private BaseToActivity baseToActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        io = new IOUtils(getApplication());
        baseToActivity = new BaseToActivity(this);
        db = new XCOSUserInfoHistoryDB(Application_Add_BaiduPusher.getInstance());
        setContentView(R.layout.activity_about_us);// 绑定xml文件
        mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
        networkStatus = NetUtil.getAPNType(this);
        navigation_btn_back = (RelativeLayout) findViewById(R.id.activity_about_us_rel_back);
        webview = (WebView) findViewById(R.id.activity_about_us_webview);
        txt_title = (TextView) findViewById(R.id.activity_about_us_txt_title_name);
        baseurl = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // Defaults to false when the extra is absent, which sends xcos links to BaseToActivity
        // instead of returning a result.
        isCameFromImageDesigner = getIntent().getBooleanExtra("isdesigner", false);
        txt_title.setText(title);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 设置网页内容自适应的屏幕/
        webSettings.setUseWideViewPort(true);// 设置网页自适应屏幕大小
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// WebView滑动条的风格
        webview.setHorizontalScrollbarOverlay(true);
        webview.setHorizontalScrollBarEnabled(true); // 设置水品滚动条是否启用
        webview.requestFocus();
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                view.getUrl();
                return true;
            }
        });
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {

                if (url.startsWith("paster:")) {// 如果是表情
                    // BaseToActivity receives the raw link before it is URL-decoded.
                    baseToActivity.OnClickListener("paster",url,"");
                    String utf8url = StringAnalyseUtil.getDecodeStringByUTF8(url);
                    String params[] = utf8url.substring(9,
                            utf8url.length()).split("&");
                    HashMap<String, String> map = new HashMap<String, String>();
                    for (int i = 0; i < params.length; i++) {
                        // A pair with no '=' keeps an empty value; for "a=b=c" the split gives [a,
                        // b, c], so key "a" gets only "b".
                        String value = "";
                        String key = params[i].split("=")[0];
                        try {
                            value = params[i].split("=")[1];
                        }catch (Exception e){
                        }
                        map.put(key, value);
                    }
                    // Keys absent from the link come back as null from the map and are passed to
                    // the database as null.
                    db.putNewStickerByUserid(mSpUtil.getLoginUserstatue().getUserid(),
                            map.get("logo"), map.get("pic"), map.get("id"), map.get("name"),
                            map.get("fullscreen"), map.get("word"), map.get("token"), map.get("cid"),map.get("ctitle"));
                    url_sticker = map.get("pic");
                    url_logo = map.get("logo");
                    url_id = map.get("id");
                    // Downloads the picture and then the logo, and only after both calls return
                    // posts PASTER with the id, so the page hears of completion last.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            io.savaStickerToSd(url_sticker, "");
                            io.savaStickerToSd(url_logo, "");
                            // 告诉网页，图片下载完成了
                            Message msg = handler.obtainMessage(PASTER, 0, 0, url_id);
                            handler.sendMessage(msg);
                        }
                    }).start();
                    Intent intent = new Intent();
                    intent.putExtra("cid", map.get("cid"));
                    // Result code 2007 carries the category id, but the activity stays open, so
                    // the caller receives it only when the user leaves.
                    setResult(2007, intent);
                    // 设置returnResult 跳转
                } else if (url.startsWith("xcos:")) {
                    String utf8url = StringAnalyseUtil.getDecodeStringByUTF8(url);
                    Pattern p = Pattern.compile(".*type=(.*?)&.*");
                    Matcher m = p.matcher(utf8url);
                    // A link without a matching type or url is still consumed, so nothing loads
                    // and nothing is launched.
                    if (!m.find()) return true;
                    String b_type = m.group(1);
                    p = Pattern.compile(".*url=(.*?)$");
                    m = p.matcher(utf8url);
                    if (!m.find()) return true;
                    String b_url = m.group(1);
                    // When opened from the image designer, the url value is returned to the caller
                    // under "cid" with code 2007 and the screen closes.
                    if (isCameFromImageDesigner){
                        Intent intent = new Intent();
                        intent.putExtra("cid", b_url);
                        setResult(2007, intent);
                        finish();
                    }else {

                        baseToActivity.OnClickListener(b_type,b_url, "");
                    }
                }else {
                    // Any other link loads in this same WebView, and it becomes the page reloaded
                    // on network recovery.
                    baseurl = url;
                    view.loadUrl(url);
                }
                // Returning true for every link means the WebView never navigates on its own; all
                // loading goes through the branches above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    if (url.indexOf("pasterview?") != -1) {
                        // If no '&' follows the cid value, find fails and group throws, and the
                        // empty catch below ends the method without calling the page.
                        Pattern p = Pattern.compile(".*cid=(.*?)&.*");
                        Matcher m = p.matcher(url);
                        m.find();
                        String cid = m.group(1);
                        // A fresh database helper is created here and shadows the field of the
                        // same name for the rest of the block.
                        final XCOSUserInfoHistoryDB db = new XCOSUserInfoHistoryDB(
                                Application_Add_BaiduPusher.getInstance());
                        ArrayList<StickerCategory> scategorylist = db.getStickerCategoryByUserid(Application_Add_BaiduPusher.getInstance()
                                .getSpUtil().getLoginUserstatue().getUserid()
                        );
                        for (int i = 0; i < scategorylist.size(); i++) {
                            if (cid.equals(scategorylist.get(i).getCid())) {
                                final ArrayList<StickerContent> sclist = scategorylist.get(i)
                                        .getContent();
                                for (int j = 0; j < sclist.size(); j++) {
                                    String temp = "";
                                    // Only the last sticker gets a third argument of 1; for stored
                                    // ids 4, 7 and 9 the page receives (4,1,0), (7,1,0) and
                                    // (9,1,1).
                                    if (j == sclist.size() - 1) {
                                        temp = String.format("javascript:pasterFinishDownload("
                                                + sclist.get(j).getId() + ", 1, 1);");
                                        // 第二个参数表示列表下载成功
                                        // 第三个参数表示此贴图下载成功
                                    } else {
                                        temp = String.format("javascript:pasterFinishDownload("
                                                + sclist.get(j).getId() + ", 1, 0);");
                                    }
                                    final String url_js = temp;
                                    view.loadUrl(url_js);
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

        });

        // When offline at start, only the tip is shown; the page first loads when onNetChange
        // reports a connection.
        if (networkStatus == -1) {
            T.showShort(WebViewActivity.this,
                    R.string.net_error_tip);
        } else {
            webview.loadUrl(baseurl);
        }
        this.navigation_btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.activity_about_us_rel_back:
                // The back button steps through the WebView history first and closes the activity
                // only when no history is left.
                if (webview.canGoBack()) {
                    webview.goBack();
                    return;
                } else {
                    this.finish();
                }
                break;
        }

        if (networkStatus == -1) {
            T.showShort(WebViewActivity.this,
                    R.string.net_error_tip);
        } else {
            switch (v.getId()) {
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered only while the activity is in the foreground, so network
        // changes in the background do not reload the page.
        ConnectionChangeReceiver.netListeners.add(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectionChangeReceiver.netListeners.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key also walks the page history and falls through to the default
        // behaviour once no history is left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) { // 表示按返回键
            webview.goBack(); // 后退
            return true; // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNetChange(int netMobile) {
        // Any value other than -1 reloads baseurl, so a switch from one connection type to another
        // also reloads the page.
        networkStatus = netMobile;
        if (networkStatus == -1) {
            T.showShort(WebViewActivity.this,
                    R.string.net_error_tip);
        } else {
            webview.loadUrl(baseurl);
        }
    }

}
