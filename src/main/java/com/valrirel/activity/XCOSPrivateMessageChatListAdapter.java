/*
 * Binds chat messages to two bubble layouts chosen by direction. It fills in each bubble's text,
 * its time, and a face taken only from the image cache. The view-type methods keep recycled rows
 * on the matching layout. The failed mark, where the layout has one, calls back into the owning
 * activity to resend the message it was bound to.
 */
package com.valrirel.activity;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.TimeUtil;
import com.valrirel.model.ChatMessage;

import java.util.List;

/**
 * The bubbles of one chat: messages that came in on the left with the other user's face, own
 * messages on the right with one's own face. An own message that failed to send shows a mark;
 * tapping it sends the message again through the chat screen.
 */
public class XCOSPrivateMessageChatListAdapter extends BaseAdapter {
	/**
	 * Read live on every adapter call, so messages added to this list appear after
	 * notifyDataSetChanged.
	 */
	public List<ChatMessage> mDatas;
	private final XCOSPrivateMessageChatListActivity activity;
	private final LayoutInflater inflater;
	private final ImageDownLoader mImageDownLoader;
	private final String myFaceUrl;
	private final String otherFaceUrl;
	private final EditText input;

	public XCOSPrivateMessageChatListAdapter(XCOSPrivateMessageChatListActivity activity,
			List<ChatMessage> datas, String myFaceUrl, String otherFaceUrl, EditText input) {
		this.activity = activity;
		this.mDatas = datas;
		this.myFaceUrl = myFaceUrl;
		this.otherFaceUrl = otherFaceUrl;
		this.input = input;
		inflater = LayoutInflater.from(activity);
		mImageDownLoader = new ImageDownLoader(activity);
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, 0 for incoming and 1 for own. The list only recycles a row into a position of
		// the same type, so a left bubble is never reused for a right message.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mDatas.get(position).isComing() ? 0 : 1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatMessage message = mDatas.get(position);
		if (convertView == null) {
			// The layout is chosen only when inflating. A recycled row is already the right one
			// thanks to getItemViewType.
			convertView = inflater.inflate(message.isComing() ? R.layout.item_private_message_chat_left
					: R.layout.item_private_message_chat_right, parent, false);
		}
		ImageView face = (ImageView) convertView.findViewById(R.id.item_private_message_chat_face_img);
		TextView text = (TextView) convertView.findViewById(R.id.item_private_message_chat_content_txt);
		TextView time = (TextView) convertView.findViewById(R.id.item_private_message_chat_time_txt);
		TextView failed = (TextView) convertView.findViewById(R.id.item_private_message_chat_failed_txt);
		text.setText(message.getMessage());
		try {
			// dateStr holds seconds, so it is multiplied by 1000 for milliseconds; e.g. "1000"
			// becomes 1000000. A non-numeric or empty value blanks the time instead of failing the
			// row.
			time.setText(TimeUtil.getChatTime(Long.valueOf(message.getDateStr()) * 1000));
		} catch (NumberFormatException e) {
			time.setText("");
		}
		// Reads the face only from the downloader's cache at 150×150; this adapter starts no
		// download. When the face is not cached yet, the loading image is shown until the row is
		// bound again.
		Bitmap bitmap = mImageDownLoader.showCacheBitmap(message.isComing() ? otherFaceUrl : myFaceUrl, 150, 150);
		if (bitmap != null) {
			face.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, bitmap, 300));
		} else {
			face.setImageResource(R.drawable.img_loading_userheader);
		}
		// Only some layouts contain the failed mark, so the lookup can give null. In that case the
		// row shows no mark and offers no resend.
		if (failed != null) {
			failed.setVisibility(message.isSendFailed() ? View.VISIBLE : View.GONE);
			// The listener is replaced on every bind, so a recycled row resends the message it
			// shows now, not the one it was first built for.
			failed.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					activity.resendMessage(message);
				}
			});
		}
		return convertView;
	}
}
