/*
 * Binds ticket orders held in a shared list to the rows of an XListView, and picks each row's
 * text, badge, pay button and click actions from the filter value ("1", "2" or "3") that the
 * owning MyTicketsListActivity reports. When the list is empty it shows a single message row
 * instead, marked with the item1000 id so that a later bind can tell it apart from a recycled
 * ticket row. Each ticket row tags its logo "head_1" plus the position. A background thread then
 * posts the logo bitmap to the handler, which finds the view in browse_list by that tag on the
 * handler's thread. Callers swap or extend the data with refreshJsonList or loadMoreList, and must
 * then make the list redraw themselves, because neither method does.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.db.XCOSUserInfoHistoryDB;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.model.MyTicketsList;
import com.valrirel.view.BottomShowDialog;
import com.valrirel.view.XListView;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Lint's NewApi check is silenced for the whole class, so calls newer than the minimum SDK are not
 * flagged anywhere in it.
 */
@SuppressLint("NewApi")
public class MyTicketsListActivity_Adapter extends BaseAdapter{

	/**
	 * The owning activity is read on every bind for getFilter(), and it also supplies resources,
	 * startActivity and delOrder for the click handlers.
	 */
	private MyTicketsListActivity context;
	
	/**
	 * The caller's list is held by reference and not copied, so loadMoreList appends into that
	 * same instance.
	 */
	private ArrayList<MyTicketsList> j_List_1;
    /**
     * Captured once at construction, and read only by cacheDigestImg for the screen width.
     */
    private DisplayMetrics dm;

	/**
	 * Holds the looked-up child views of one ticket row. It is stored as the row's tag so that a
	 * recycled row skips the findViewById calls.
	 */
	public static class ViewHolder_List_1{
		ImageView img_logo;
		ImageView img_status;//状态

		TextView txt_title;
		TextView txt_subtitle;
		TextView txt_bottom;
		View v_line;
		
		RelativeLayout rel_btn_topay;
		TextView txt_topay;
		
		
	}

	/**
	 * The handler searches this list for views by tag, so it must be the list this adapter fills,
	 * or image results are never shown.
	 */
	private XListView browse_list;
	/**
	 * Shared by the UI thread and the per-row loader threads started in getView.
	 */
	private ImageDownLoader mImageDownLoader;
	private SharePreferenceUtil mSpUtil;
	private String type = "",url = "",title = "";
	private XCOSUserInfoHistoryDB db;
	
	/**
	 * mSpUtil and db come from the Application_Add_BaiduPusher singleton, so getInstance() must
	 * return a live instance by the time the adapter is built.
	 */
	public MyTicketsListActivity_Adapter(MyTicketsListActivity myTicketsListActivity,ArrayList<MyTicketsList> j_List_1,XListView browse_list) {
		this.context = myTicketsListActivity;
		this.j_List_1 = j_List_1;
		this.browse_list = browse_list;
		this.mImageDownLoader = new ImageDownLoader(context);
		dm = PhoneUtil.getDisplayMetrics(context);
		baseToActivity = new BaseToActivity(context);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		db = new XCOSUserInfoHistoryDB(Application_Add_BaiduPusher.getInstance());
	}
	
    /**
     * Replaces the reference only; rows show the new data once the list redraws and calls getCount
     * and getView again.
     */
    public void refreshJsonList(ArrayList<MyTicketsList> j_List_1){
		this.j_List_1 = j_List_1;
	}
    
	/**
	 * Appends the items one by one, in order and keeping duplicates, to the list currently held. A
	 * null argument throws at size().
	 */
	public void loadMoreList(ArrayList<MyTicketsList> j_List_1) {
		for(int i = 0;i < j_List_1.size();i++){
		this.j_List_1.add(j_List_1.get(i));
		}
	}
	
	/**
	 * An empty list still reports one row so the message row can be drawn, for example 0 tickets
	 * gives 1 and 5 tickets give 5.
	 */
	@Override
	public int getCount() {
		return j_List_1.size() == 0?1:j_List_1.size();
	}

	/**
	 * Returns the boxed position, not the ticket; code that needs the order itself must index
	 * j_List_1.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Opens the page for a ticket when its logo is tapped.
	 */
	private BaseToActivity baseToActivity;
	/**
	 * Message.what codes for the handler; each code selects the tag prefix, the placeholder and
	 * the bitmap treatment used in handleMessage.
	 */
	private final int FILL_IMG = 0,FILL_FACE_IMG = 1,FILL_UPLIST_IMG=2,FILL_LIST_1_HEAD_IMG=3,FILL_LIST_1_IMG=4,FILL_LIST_2_IMG=5,FILL_LIST_3_HEAD_IMG=7,FILL_LIST_3_IMG=8;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With no data, a fresh message row is inflated on every call, and convertView is ignored.
		if(j_List_1.isEmpty()){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_check_user_detail_and_send_message_footer, null);
			TextView txt = (TextView) convertView.findViewById(R.id.item_check_user_detail_and_send_message_footer_txt);
			// The message depends on the filter; any other filter value leaves the layout's own
			// text.
			if("1".equals(context.getFilter())){
				txt.setText(context.getResources().getString(R.string.my_tickets_null_new));
			}else if("2".equals(context.getFilter())){
				txt.setText(context.getResources().getString(R.string.my_tickets_null_pay));
			}else if("3".equals(context.getFilter())){
				txt.setText(context.getResources().getString(R.string.my_tickets_null_used));
			}
			
			// This id lets a later bind recognise the message row among recycled views.
			convertView.setId(R.id.item1000);
		}else{
			
			final ViewHolder_List_1 viewHolder_List_1;
			// No view to reuse, so the row is inflated and its holder is built and stored as the
			// tag.
			if(convertView == null){
				viewHolder_List_1 = new ViewHolder_List_1();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_my_tickets_list, null);
				
				viewHolder_List_1.img_logo = (ImageView) convertView.findViewById(R.id.my_tickets_list_item_logo_img);
				viewHolder_List_1.img_status = (ImageView) convertView.findViewById(R.id.my_tickets_list_item_ticket_status_img);
				
				viewHolder_List_1.txt_title = (TextView) convertView.findViewById(R.id.my_tickets_list_item_title_txt);

				viewHolder_List_1.txt_subtitle = (TextView) convertView.findViewById(R.id.my_tickets_list_item_sub_title_txt);
				viewHolder_List_1.txt_bottom = (TextView) convertView.findViewById(R.id.my_tickets_list_item_bottom_txt);
				viewHolder_List_1.rel_btn_topay = (RelativeLayout) convertView.findViewById(R.id.my_tickets_list_item_topay_rel);
				viewHolder_List_1.txt_topay = (TextView) convertView.findViewById(R.id.my_tickets_list_item_topay_txt);
				convertView.setTag(viewHolder_List_1);
			}else{
				// A recycled view may be the message row, whose tag holds no ViewHolder_List_1, so
				// a ticket row is inflated in its place.
				if(convertView.getId() == R.id.item1000){
					viewHolder_List_1 = new ViewHolder_List_1();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_my_tickets_list, null);
					
					viewHolder_List_1.img_logo = (ImageView) convertView.findViewById(R.id.my_tickets_list_item_logo_img);
					viewHolder_List_1.img_status = (ImageView) convertView.findViewById(R.id.my_tickets_list_item_ticket_status_img);
					
					viewHolder_List_1.txt_title = (TextView) convertView.findViewById(R.id.my_tickets_list_item_title_txt);

					viewHolder_List_1.txt_subtitle = (TextView) convertView.findViewById(R.id.my_tickets_list_item_sub_title_txt);
					viewHolder_List_1.txt_bottom = (TextView) convertView.findViewById(R.id.my_tickets_list_item_bottom_txt);
					viewHolder_List_1.rel_btn_topay = (RelativeLayout) convertView.findViewById(R.id.my_tickets_list_item_topay_rel);
					viewHolder_List_1.txt_topay = (TextView) convertView.findViewById(R.id.my_tickets_list_item_topay_txt);
					convertView.setTag(viewHolder_List_1);
				}else{
					// An ordinary recycled ticket row already has its holder.
					viewHolder_List_1 = (ViewHolder_List_1) convertView.getTag();
				}
			}
			
			// Any failure during binding, such as a null field or a malformed %-escape passed to
			// URLDecoder, is only printed. The row is still returned, possibly showing values from
			// its previous position.
			try {
				// Position 4 gives the tag "head_14". Retagging a recycled row means a late result
				// for its old position no longer finds it.
				viewHolder_List_1.img_logo.setTag("head_1" + position);
				// The placeholder is shown only on a memory-cache miss. On a hit the old image
				// stays until the handler replaces it.
				if(mImageDownLoader.getBitmapFromMemCache(j_List_1.get(position).getLogo()) == null){
					viewHolder_List_1.img_logo.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
				}
				// The URL is copied into a final local so the thread does not read the list later.
				final String logo = j_List_1.get(position).getLogo();
				// A new thread is started on every bind. It posts the bitmap, which may be null,
				// with the position in arg1 so the handler can find the matching view.
				new Thread(new Runnable() {
	  				@Override
	  				public void run() {
	  					Message msg = handler.obtainMessage(FILL_LIST_1_HEAD_IMG, position, 0,
	  						mImageDownLoader.showCacheOriginalBitmap(logo));
	  					handler.sendMessage(msg);
	  				}
	  			}).start();
					
				// The item is looked up by position at click time, so after refreshJsonList the
				// click uses whatever ticket is now at that index.
				viewHolder_List_1.img_logo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						baseToActivity.OnClickListener("actview", j_List_1.get(position).getActurl(), j_List_1.get(position).getTitle());
					}
				});
				
				// Title and time arrive URL-encoded and are decoded as UTF-8, so for example "%20"
				// and "+" both become a space.
				viewHolder_List_1.txt_title.setText(URLDecoder.decode(j_List_1.get(position).getTitle(), "UTF-8"));
				viewHolder_List_1.txt_bottom.setText(URLDecoder.decode(j_List_1.get(position).getTime(), "UTF-8"));
				
				// Views and listeners are recycled, so every branch sets the visibility of the
				// status badge and pay button and the click listeners again.
				if("1".equals(context.getFilter())){
					// Filter "1" shows both the total and the available counts, each followed by
					// its unit string.
					viewHolder_List_1.txt_subtitle.setText(context.getResources().getString(R.string.my_tickets_subtitle_total) + 
							URLDecoder.decode(j_List_1.get(position).getTotal(), "UTF-8") + context.getResources().getString(R.string.my_tickets_subtitle_total_unit) + " " + context.getResources().getString(R.string.my_tickets_subtitle_available) +
							URLDecoder.decode(j_List_1.get(position).getAvailable(), "UTF-8") + context.getResources().getString(R.string.my_tickets_subtitle_available_unit));

					viewHolder_List_1.txt_bottom.setTextColor(context.getResources().getColor(R.color.txt_grey_1));
					viewHolder_List_1.img_status.setVisibility(View.GONE);
					viewHolder_List_1.rel_btn_topay.setVisibility(View.GONE);
					// Clears a delete dialog that this row may still carry from a filter "2" or
					// "3" bind.
					convertView.setOnLongClickListener(null);
					
					// Opens the ticket detail screen with pay "1" and the order id.
					convertView.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v){
							Intent intent = new Intent(context,TicketDetailActivity.class);
							intent.putExtra("pay", "1");
							intent.putExtra("orderid", j_List_1.get(position).getOrderid());
							context.startActivity(intent);
						}
					});
				}else if("2".equals(context.getFilter())){
					// Filters "2" and "3" show only the total count.
					viewHolder_List_1.txt_subtitle.setText(context.getResources().getString(R.string.my_tickets_subtitle_total) + 
							URLDecoder.decode(j_List_1.get(position).getTotal(), "UTF-8") + context.getResources().getString(R.string.my_tickets_subtitle_total_unit));
					
					viewHolder_List_1.txt_bottom.setTextColor(context.getResources().getColor(R.color.txt_pink)); //粉色
					viewHolder_List_1.img_status.setVisibility(View.GONE);
					// The pay button is shown only in this branch; the other two branches hide it.
					viewHolder_List_1.rel_btn_topay.setVisibility(View.VISIBLE);
					
					// Tapping the pay text and tapping the row send the same extras to
					// BookTicketsActivity. "count" is always "50", while "ordercount" carries the
					// order's own count.
					viewHolder_List_1.txt_topay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, BookTicketsActivity.class);
							intent.putExtra("actid", j_List_1.get(position).getActid());
							intent.putExtra("price", j_List_1.get(position).getPrice());
							intent.putExtra("ordercount", j_List_1.get(position).getCount());
							intent.putExtra("count", "50");
							
							intent.putExtra("title", j_List_1.get(position).getTitle());
							intent.putExtra("orderid", j_List_1.get(position).getOrderid());
							intent.putExtra("tel", j_List_1.get(position).getTel());
							intent.putExtra("total", j_List_1.get(position).getTotal());
							context.startActivity(intent);
						}
					});
					

					convertView.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v){
							Intent intent = new Intent(context, BookTicketsActivity.class);
							intent.putExtra("actid", j_List_1.get(position).getActid());
							intent.putExtra("price", j_List_1.get(position).getPrice());
							intent.putExtra("ordercount", j_List_1.get(position).getCount());
							intent.putExtra("count", "50");
							
							intent.putExtra("title", j_List_1.get(position).getTitle());
							intent.putExtra("orderid", j_List_1.get(position).getOrderid());
							intent.putExtra("tel", j_List_1.get(position).getTel());
							intent.putExtra("total", j_List_1.get(position).getTotal());
							context.startActivity(intent);
						}
					});
					
					// Listeners are set again on every bind, in every filter branch.
					convertView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							// The bottom dialog offers a single delete entry.
							String items2[] = new String[] { context.getResources().getString(R.string.delete) };
							
							BottomShowDialog.createDialog(context, items2, "", new View.OnClickListener() {
				                
				                @Override
				                public void onClick(View view) {
				                    // The dialog reports the choice through the clicked view's id;
				                    // id 0 deletes the order at this position, and any other id
				                    // does nothing.
				                    int id = view.getId();
				                    switch (id) {
				                    case 0:
				                    	context.delOrder(j_List_1.get(position).getOrderid());
				                        break;
				                    default:
				                        break;
				                    }
				                }
				            }).show();
							// Returning true consumes the long press, so the view does not go
							// on to handle it as an ordinary click.
							return true;
						}
					});
				}else if("3".equals(context.getFilter())){
					// Completed orders show a status badge instead of a pay button.
					viewHolder_List_1.txt_subtitle.setText(context.getResources().getString(R.string.my_tickets_subtitle_total) + 
							URLDecoder.decode(j_List_1.get(position).getTotal(), "UTF-8") + context.getResources().getString(R.string.my_tickets_subtitle_total_unit));
					
					viewHolder_List_1.txt_bottom.setTextColor(context.getResources().getColor(R.color.txt_grey_1));
					viewHolder_List_1.img_status.setVisibility(View.VISIBLE);
					viewHolder_List_1.rel_btn_topay.setVisibility(View.GONE);
					
					// Order status "3" and "4" each pick a badge image. Any other status hides the
					// badge again, even though it was just made visible.
					if("3".equals(j_List_1.get(position).getOrderstatus())){
						viewHolder_List_1.img_status.setImageDrawable(context.getResources().getDrawable(R.drawable.ticket_finish));
					}else if("4".equals(j_List_1.get(position).getOrderstatus())){
						viewHolder_List_1.img_status.setImageDrawable(context.getResources().getDrawable(R.drawable.ticket_over));
					}else{
						viewHolder_List_1.img_status.setVisibility(View.GONE);
					}
					
					// Same destination and extras as the filter "1" row click.
					convertView.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v){
							Intent intent = new Intent(context,TicketDetailActivity.class);
							intent.putExtra("pay", "1");
							intent.putExtra("orderid", j_List_1.get(position).getOrderid());
							context.startActivity(intent);
						}
					});
					
					// Same delete dialog as filter "2", which lets finished orders be removed too.
					convertView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							String items2[] = new String[] { context.getResources().getString(R.string.delete) };
							
							BottomShowDialog.createDialog(context, items2, "", new View.OnClickListener() {
				                
				                @Override
				                public void onClick(View view) {
				                    int id = view.getId();
				                    switch (id) {
				                    case 0:
				                    	context.delOrder(j_List_1.get(position).getOrderid());
				                        break;
				                    default:
				                        break;
				                    }
				                }
				            }).show();
							return true;
						}
					});
				}
			} catch (Exception e) {
				// After a failure the row is still returned, possibly only partly bound.
				e.printStackTrace();
			}
		}
		return convertView;
	}
	
	/**
	 * Requests a bitmap for url sized to the screen width. Any result it returns is discarded
	 * here.
	 */
	public void cacheDigestImg(String url){
		mImageDownLoader.showCacheBitmap(url, dm.widthPixels, 1);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
	 * adapter must be built on the main thread for these view updates to be legal.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ImageView mImageView,uplist_ImageView,face_ImageView;
			// Each case looks up the view by its prefix plus the position in arg1. A null view
			// means the row has scrolled away or was retagged, and the result is dropped. A null
			// bitmap shows a placeholder with CENTER_INSIDE; a real bitmap is shown with
			// CENTER_CROP.
			switch (msg.what) {
            case FILL_IMG:
            	mImageView= (ImageView) browse_list.findViewWithTag("pic" + msg.arg1);
            	if(mImageView != null){
            		if(msg.obj == null){
            			mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            			mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
            		}else{
            			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            			mImageView.setImageBitmap((Bitmap)msg.obj);
            		}
            	}
            	break;
            case FILL_FACE_IMG:
        	    face_ImageView = (ImageView) browse_list.findViewWithTag("head" + msg.arg1);
        	    if(face_ImageView != null){
            		if(msg.obj == null){
            			face_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                		face_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
            		}else{
            			face_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            			// Face images pass through ImageUtils.createFramedPhoto at 150 by 150
            			// before they are shown.
            			face_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150,150,(Bitmap)msg.obj,300));
            		}
            	}
                break;
            case FILL_UPLIST_IMG:
        		uplist_ImageView = (ImageView) browse_list.findViewWithTag("uplist" + msg.arg1);
                if(uplist_ImageView != null){
            		if(msg.obj == null){
            			uplist_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            			uplist_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
            		}else{
            			// Unlike the other cases, the uplist image keeps CENTER_INSIDE even when a
            			// real bitmap arrives.
            			uplist_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            			uplist_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150,150,(Bitmap)msg.obj,300));
            		}
                }
                break;
            // The code posted by getView's logo threads, matching the "head_1" tags set on ticket
            // rows.
            case FILL_LIST_1_HEAD_IMG:
            	ImageView l1_h_ImageView = (ImageView) browse_list.findViewWithTag("head_1" + msg.arg1);
                if(l1_h_ImageView != null){
            		if(msg.obj == null){
            			l1_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            			l1_h_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
            		}else{
            			l1_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            			l1_h_ImageView.setImageBitmap((Bitmap)msg.obj);
            		}
                }
                break;
		    // The "pic_1", "pic_2" and "pic_3" cases show the bitmap unframed, with the generic
		    // loading background as placeholder.
		    case FILL_LIST_1_IMG:
		    	ImageView l1_mImageView = (ImageView) browse_list.findViewWithTag("pic_1" + msg.arg1);
		    	if(l1_mImageView != null){
            		if(msg.obj == null){
            			l1_mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            			l1_mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
            		}else{
            			l1_mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            			l1_mImageView.setImageBitmap((Bitmap)msg.obj);
            		}
            	}
				break;
		    case FILL_LIST_2_IMG:
		    	ImageView l2_mImageView = (ImageView) browse_list.findViewWithTag("pic_2" + msg.arg1);
		    	if(l2_mImageView != null){
            		if(msg.obj == null){
            			l2_mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            			l2_mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
            		}else{
            			l2_mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            			l2_mImageView.setImageBitmap((Bitmap)msg.obj);
            		}
            	}
				break;
		    // Framed like the face case, with the user-header placeholder when no bitmap came.
		    case FILL_LIST_3_HEAD_IMG:
        	    ImageView l3_h_ImageView = (ImageView) browse_list.findViewWithTag("head_3" + msg.arg1);
        	    if(l3_h_ImageView != null){
            		if(msg.obj == null){
            			l3_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            			l3_h_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
            		}else{
            			l3_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            			l3_h_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150,150,(Bitmap)msg.obj,300));
            		}
            	}
                break;
		    case FILL_LIST_3_IMG:
		    	ImageView l3_mImageView = (ImageView) browse_list.findViewWithTag("pic_3" + msg.arg1);
		    	if(l3_mImageView != null){
            		if(msg.obj == null){
            			l3_mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            			l3_mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
            		}else{
            			l3_mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            			l3_mImageView.setImageBitmap((Bitmap)msg.obj);
            		}
            	}
				break;
			// Unknown codes are ignored.
			default:
				break;
			}
		}
	};
	
}
