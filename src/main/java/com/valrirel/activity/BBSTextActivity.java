/*
 * Shows the plain text of one forum item. onCreate reads the "url" and "title" extras. If the
 * device is online, a background thread fetches host plus url, stores the response in
 * str_refresh_json and signals handler. The handler then parses the JSON on the UI thread and
 * fills txt_whole_text with its "content" field.
 */
package com.valrirel.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrirel.R;
import com.valrirel.http.HttpGetData;
import com.valrirel.kevin.utils.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSTextActivity extends NoticeListenerActivity implements View.OnClickListener {
	private Context context;
	private TextView txt_title,txt_whole_text;
	private RelativeLayout rel_back_btn;
	private final int PULL_JSON_STR_FINISHED = 0;
	private String url;
	private String title;
	/**
	 * Created as a field while the activity is constructed on the main thread, so it is bound to
	 * the main looper and handleMessage may touch views.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PULL_JSON_STR_FINISHED:
				try {
					// A null response becomes the empty string, which JSONObject rejects, so that
					// case lands in the catch and clears the text.
					JSONObject jsonObject = new JSONObject(str_refresh_json == null ? "" : str_refresh_json);
					// Only status "1" fills the body; any other status leaves the blank text set
					// in init, and a missing key throws into the catch.
					if ("1".equals(jsonObject.getString("status"))) {
						txt_whole_text.setText(jsonObject.getString("content"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					txt_whole_text.setText("");
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_pure_text);
		context = this;
		init();
		// When offline, nothing is fetched and only the toast appears, so the body stays empty.
		if (NetUtil.isNetConnected(context)) {
			new Thread(refresh_Runnable).start();
		} else {
			Toast.makeText(context, "无网络，请链接网络", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void init() {
		rel_back_btn=(RelativeLayout)findViewById(R.id.rel_newcases_back_img);
		txt_title=(TextView)findViewById(R.id.list_title_name);
		txt_whole_text=(TextView)findViewById(R.id.txt_whole_text);
		txt_whole_text.setText("");

		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		
		txt_title.setText(title);
		
		rel_back_btn.setOnClickListener(this);
	}

	private String str_refresh_json = "";
	private Runnable refresh_Runnable = new Runnable() {
		@Override
		public void run() {
			// The host comes from the system property valrirel.host.forum, falling back to the
			// built-in address, and the url extra is appended as is; a missing extra appends
			// "null".
			str_refresh_json = HttpGetData
					.sendGet(System.getProperty("valrirel.host.forum", "http://api.sample-forum.example") + url);
			// Sent only after the field is written, so the handler parses this response.
			handler.sendEmptyMessage(PULL_JSON_STR_FINISHED);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_newcases_back_img:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
