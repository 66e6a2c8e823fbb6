/*
 * Shows the logged-in user's personal-center tab: the stored user name and framed header image,
 * plus rows that open other activities, clear the cache or log out. Cache clearing, logout and
 * header-image downloads finish off the UI thread and report back through one Handler, which
 * applies the result to the views. onResume adds the fragment to three static listener lists
 * (image download, network change, push notice) and onPause removes it. A successful logout blanks
 * the stored user and switches the host activity back to tab 0.
 */
package com.valrirel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.http.IOUtils;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.L;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.model.LoginUser;
import com.valrirel.model.ResultUtil;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.receiver.PushMessageReceiver;
import com.valrirel.service.DownLoadImageService;
import com.valrirel.view.BottomShowDialog;

public class Fragment_TAB_IndividualCenter extends Fragment implements DownLoadImageService.onSingleImgFinishListener, View.OnClickListener, ConnectionChangeReceiver.onNetChangeListener, PushMessageReceiver.hasNoticeListener {
    private TextView txt_username, notice_msg_point;
    private ImageView img_header;

    private View fragmentLayout, v_abovelineofchangepassword;
    private Context context;

    private ImageDownLoader mImageDownLoader;

    /**
     * Message codes for the handler below; their values only need to differ from each other.
     */
    private final int CHANGE_HEADER = 0, DELETE_CACHE = 1, OUTLOGIN_FINISHED = 2;
    /**
     * Request code passed to startActivityForResult when opening the personal-info screen.
     */
    private static final int modifyPersonalInfo = 1;
    private RelativeLayout rel_myself_info, rel_changepassword, rel_about_us, rel_clearcache, rel_my_post, rel_my_favorite, rel_private_message;
    private Button btn_outlogin;

    private SharePreferenceUtil mSpUtil;

    /**
     * Starts as NetUtil.getAPNType at view creation and is updated by onNetChange; -1 is treated
     * as no network in onClick.
     */
    private int networkStatus;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        L.i("Fragment_TAB_IndividualCenter____onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("Fragment_TAB_IndividualCenter____onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i("Fragment_TAB_IndividualCenter____onCreateView");
        // The logout branch of the handler casts this context to MainActivity_v_1_1_x, so the
        // fragment relies on being inflated into that activity's container.
        context = container.getContext();
        fragmentLayout = inflater.inflate(R.layout.fragment_tab_individual_center, container, false);
        txt_username = (TextView) fragmentLayout.findViewById(R.id.fragment_tab_individual_center_myself_info_username);
        img_header = (ImageView) fragmentLayout.findViewById(R.id.fragment_tab_individual_center_myself_info_header_img);
        rel_myself_info = (RelativeLayout) fragmentLayout.findViewById(R.id.fragment_tab_individual_center_myself_info_rel);
        rel_about_us = (RelativeLayout) fragmentLayout.findViewById(R.id.fragment_tab_individual_center_about_rel);
        rel_clearcache = (RelativeLayout) fragmentLayout.findViewById(R.id.fragment_tab_individual_center_clean_cache_rel);
        rel_changepassword = (RelativeLayout) fragmentLayout.findViewById(R.id.fragment_tab_individual_center_change_password_rel);
        rel_my_post = (RelativeLayout) fragmentLayout.findViewById(R.id.fragment_tab_individual_center_myself_posts_rel);
        rel_my_favorite = (RelativeLayout) fragmentLayout.findViewById(R.id.fragment_tab_individual_center_myself_favorites_rel);
        rel_private_message = (RelativeLayout) fragmentLayout.findViewById(R.id.fragment_tab_individual_center_private_message_rel);
        btn_outlogin = (Button) fragmentLayout.findViewById(R.id.fragment_tab_individual_out_login_btn);
        notice_msg_point = (TextView) fragmentLayout.findViewById(R.id.fragment_tab_individual_center_private_message_notice_red_point);

        // Shared preference wrapper from the application singleton; it is the source of the login
        // user read by onResume, the handler and the logout request.
        mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
        networkStatus = NetUtil.getAPNType(context);
        mImageDownLoader = new ImageDownLoader(context);
        v_abovelineofchangepassword = (View) fragmentLayout.findViewById(R.id.fragment_tab_individual_center_change_password_above_line);
        rel_clearcache.setOnClickListener(this);
        rel_myself_info.setOnClickListener(this);
        rel_about_us.setOnClickListener(this);
        rel_clearcache.setOnClickListener(this);
        rel_changepassword.setOnClickListener(this);
        rel_my_post.setOnClickListener(this);
        rel_my_favorite.setOnClickListener(this);
        rel_private_message.setOnClickListener(this);
        btn_outlogin.setOnClickListener(this);
        return fragmentLayout;
    }

    @Override
    public void onClick(View v) {
        // With no network only a toast is shown; the switch below still runs, so every row still
        // opens.
        if (networkStatus == -1) {
            T.showShort(context, R.string.net_error_tip);
        }
        switch (v.getId()) {
            case R.id.fragment_tab_individual_center_myself_info_rel:
                Intent intent = new Intent(context, ModifyPersonalInfoActivity.class);
                startActivityForResult(intent, modifyPersonalInfo);
                break;
            case R.id.fragment_tab_individual_center_myself_posts_rel:
                Intent intent_myself_posts = new Intent(context, MyPostOrMyFavoriteListActivity.class);
                // The same list activity serves both posts and favorites; the "title" extra is the
                // only difference between the two launches.
                intent_myself_posts.putExtra("title", "我的帖子");
                startActivity(intent_myself_posts);
                break;
            case R.id.fragment_tab_individual_center_private_message_rel:
                Intent intent_private_message = new Intent(context, XCOSPrivateMessageUserListActivity.class);
                startActivity(intent_private_message);
                break;
            case R.id.fragment_tab_individual_center_myself_favorites_rel:
                Intent intent_myself_favorites = new Intent(context, MyPostOrMyFavoriteListActivity.class);
                intent_myself_favorites.putExtra("title", "我的收藏");
                startActivity(intent_myself_favorites);
                break;
            case R.id.fragment_tab_individual_center_change_password_rel:
                Intent intent_change_password = new Intent(context, ChangePasswordActivity.class);
                startActivity(intent_change_password);
                break;
            case R.id.fragment_tab_individual_center_clean_cache_rel:
                T.showShort(context, R.string.individual_clean_cache_start);
                // Deletion runs on a worker thread; the finish toast comes later through the
                // DELETE_CACHE message.
                new Thread(delete_Cache_Runnable).start();
                break;
            case R.id.fragment_tab_individual_center_about_rel:
                Intent intent_about = new Intent(context, AboutUsActivity.class);
                startActivity(intent_about);
                break;
            case R.id.fragment_tab_individual_out_login_btn:
                String[] items2 = {getResources().getString(R.string.Are_you_sure_you_want_to_exit)};
                // Confirming the single dialog item starts the logout request on a worker thread,
                // because the HTTP call cannot run on the UI thread.
                BottomShowDialog.createDialog(context, items2, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            // first dialog item confirms the logout
                            case 0:
                                new Thread(outlogin_Runnable).start();
                                break;
                        }
                    }
                }).show();
                break;
        }
    }

    /**
     * Created in a field initializer, so it binds to the looper of the thread that builds the
     * fragment; the worker runnables post here so view changes happen on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHANGE_HEADER:
                    // showCacheBitmap is queried twice, once to test and once to draw; when the
                    // image is not cached it yields null and the current header is left as is.
                    if (mImageDownLoader.showCacheBitmap(mSpUtil.getLoginUserstatue().getFaceimg(), 150, 150) != null) {
                        img_header.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, mImageDownLoader.showCacheBitmap(mSpUtil.getLoginUserstatue().getFaceimg(), 150, 150), 300.00f));
                    }
                    break;
                case DELETE_CACHE:
                    T.showShort(context, R.string.individual_clean_cache_finish);
                    break;
                case OUTLOGIN_FINISHED:
                    // obj holds the raw response from HttpGetData.sendGet; a null response skips
                    // parsing and shows nothing.
                    String result = (String) msg.obj;
                    if (result != null) {
                        ResultUtil resultUtil = JsonUtil.getResultUtil(result);
                        T.showShort(context, resultUtil.getContent());
                        // Status "1" marks a successful logout; any other status only shows the
                        // server's content text.
                        if (resultUtil.getStatus().equals("1")) {
                            // Storing a user whose fields are all empty strings replaces the saved
                            // login, so later reads see an empty user id and auth.
                            LoginUser user = new LoginUser();
                            user.setAuth("");
                            user.setContent("");
                            user.setFaceimg("");
                            user.setSex("");
                            user.setStatus("");
                            user.setUserid("");
                            user.setUsername("");
                            mSpUtil.setLoginUserstatue(user);
                            // The transaction is only committed in the branch that adds the
                            // fragment; if the fragment is already added it is left unused.
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            ((MainActivity_v_1_1_x) context).getTabAdapter().showTab(0);
                            ((MainActivity_v_1_1_x) context).getTabAdapter().changeBackground(0);
                            // Tab 0 becomes the shown tab, so its button is made non-clickable and
                            // every other tab button clickable again.
                            for (int i = 0; i < ((MainActivity_v_1_1_x) context).getCustomTab_Btn_Group().size(); i++) {
                                if (i == 0) {
                                    ((RelativeLayout) ((MainActivity_v_1_1_x) context).getCustomTab_Btn_Group().get(i)).setClickable(false);
                                } else {
                                    ((RelativeLayout) ((MainActivity_v_1_1_x) context).getCustomTab_Btn_Group().get(i)).setClickable(true);
                                }
                            }
                            Fragment fragment = ((MainActivity_v_1_1_x) context).getTabAdapter().getCurrentFragment();
                            // An already added fragment is refreshed by calling onResume directly;
                            // otherwise it is added to tab_content and committed.
                            if (fragment.isAdded()) {
                                fragment.onResume();
                            } else {
                                ft.add(R.id.tab_content, fragment);
                                ft.commit();
                            }

                        }

                    }
                    break;
            }
        }
    };

    private Runnable delete_Cache_Runnable = new Runnable() {
        @Override
        public void run() {
            IOUtils io = new IOUtils(context);
            io.deleteFile();
            // The object argument 0 is boxed into an Integer and never read; the handler only
            // checks what.
            Message msg = handler.obtainMessage(DELETE_CACHE, 0, 0, 0);
            handler.sendMessage(msg);
        }
    };
    private Runnable outlogin_Runnable = new Runnable() {
        @Override
        public void run() {
            // The logout URL is built from the stored user id and auth, and the blocking GET runs
            // here on the worker thread; its response string travels as the message object.
            Message msg = handler.obtainMessage(OUTLOGIN_FINISHED, 0, 0, HttpGetData.sendGet(CommonHostAddress.getLogout(
                    mSpUtil.getLoginUserstatue().getUserid(), mSpUtil.getLoginUserstatue().getAuth()
            )));
            handler.sendMessage(msg);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i("Fragment_TAB_IndividualCenter____onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        L.i("Fragment_TAB_IndividualCenter____onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i("Fragment_TAB_IndividualCenter____onResume");
        // These static lists keep a reference to the fragment until onPause removes it, so
        // registration and removal must stay paired.
        DownLoadImageService.singleImgListeners.add(this);
        ConnectionChangeReceiver.netListeners.add(this);
        // An empty getFirst value shows the change-password row and the line above it; any other
        // value hides both.
        if ("".equals(mSpUtil.getLoginUserstatue().getFirst())) {
            v_abovelineofchangepassword.setVisibility(View.VISIBLE);
            rel_changepassword.setVisibility(View.VISIBLE);
        } else {
            v_abovelineofchangepassword.setVisibility(View.GONE);
            rel_changepassword.setVisibility(View.GONE);
        }
        PushMessageReceiver.noticeListeners.add(this);
        // The red point follows a flag persisted in preferences, which hasNotice sets, so it
        // survives leaving and returning to the tab.
        if (mSpUtil.needNoticePointOnTab()) {
            notice_msg_point.setVisibility(View.VISIBLE);
        } else {
            notice_msg_point.setVisibility(View.GONE);
        }
        txt_username.setText(StringAnalyseUtil.getDecodeStringByUTF8(mSpUtil.getLoginUserstatue().getUsername()));
        // The cache is checked at 300x300 but drawn from a 150x150 lookup.
        if (mImageDownLoader.showCacheBitmap(mSpUtil.getLoginUserstatue().getFaceimg(), 300, 300) != null) {
            img_header.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, mImageDownLoader.showCacheBitmap(mSpUtil.getLoginUserstatue().getFaceimg(), 150, 150), 300.00f));
        }
        // The download service is started on every resume with the header image URL; when it
        // reports success, onSingleImgFinish posts CHANGE_HEADER to redraw from the cache.
        Intent intent = new Intent(context, DownLoadImageService.class);
        intent.putExtra("key", DownLoadImageService.SingleImg);
        intent.putExtra("value", mSpUtil.getLoginUserstatue().getFaceimg());
        context.startService(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        L.i("Fragment_TAB_IndividualCenter____onPause");
        DownLoadImageService.singleImgListeners.remove(this);
        ConnectionChangeReceiver.netListeners.remove(this);
        PushMessageReceiver.noticeListeners.remove(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        L.i("Fragment_TAB_IndividualCenter____onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.i("Fragment_TAB_IndividualCenter____onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.i("Fragment_TAB_IndividualCenter____onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        L.i("Fragment_TAB_IndividualCenter____onDetach");
    }

    @Override
    public void onSingleImgFinish(boolean success, String url) {
        // Going through the handler puts the header update on the handler's thread no matter which
        // thread reports the download; failures change nothing.
        if (success) {
            handler.sendEmptyMessage(CHANGE_HEADER);
        }
    }

    @Override
    public void onNetChange(int netType) {
        // Only stores the type; onClick reads it on the next tap.
        networkStatus = netType;
    }

    @Override
    public void hasNotice() {
        // The flag is saved first so onResume shows the point again later; the view change is made
        // directly, so this call must arrive on the UI thread.
        mSpUtil.setNoticePointOnTab(true);
        notice_msg_point.setVisibility(View.VISIBLE);
    }
}
