/*
 * Stores a private-messaging client's data in one SQLite file: a conversation list per owner
 * (userlist), a tag history (taghistory), and one chat table per local user id, named by
 * chatTableName. The constructor sets the shared static DB_PATH and creates the directory. Most
 * public methods then call openDataBase, which puts a fresh connection in the public db field, do
 * their work, and close db before returning, so no connection stays open between calls. Server
 * JSON fills userlist and the chat tables, with URL-encoded text decoded on the way in. Sent
 * messages are stored with second-resolution timestamps that updateSendedSelfMessageToTable later
 * matches.
 */
package com.valrirel.db;

import android.app.Application;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.valrirel.model.ChatMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XCOSPrivatelyMassageDB 
{
	/**
	 * Replaced by every openDataBase call and closed by the method that opened it;
	 * checkTableIfIsExist needs it already open.
	 */
	public SQLiteDatabase db;
	
	private static final String DB_NAME = "xcos_private_massage.db";

	/**
	 * Static, so the path from the most recently constructed instance applies to all instances; it
	 * stays empty until a constructor runs.
	 */
	private static String DB_PATH = "";
	
	/**
	 * Index 0 is userlist and index 1 is taghistory; the methods below and the switch in
	 * checkTable use these positions directly, and existTable runs parallel to this array.
	 */
	private String[] tableName ={"userlist","taghistory"};
	/**
	 * An entry becomes true only when its table is found already present, and is never set back to
	 * false.
	 */
	private boolean[] existTable = {false,false};
	private static final String COL_DATE = "date";
	private static final String COL_IS_COMING = "is_coming";
	private static final String COL_MESSAGE = "message";
	private static final String COL_USER_ID = "user_id";
	private static final String COL_ICON = "icon";
	@SuppressWarnings("unused")
	private static final String COL_NICKNAME = "nickname";
	private static final String COL_READED = "readed";
	
	public XCOSPrivatelyMassageDB(Application mApplication) 
	{
		// Environment.getDataDirectory() is normally "/data", which gives
		// "/data/data/<package>/databases".
		DB_PATH = "/data"
				+ Environment.getDataDirectory().getAbsolutePath() + "/"
				+ mApplication.getPackageName() + "/databases";
		File dirFile = new File(DB_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

	}
	
	
	
	/**
	 * 仅打开并关闭数据库，不写入任何数据
	 * 
	 * @return 打开数据库是否成功
	 */
	public boolean putSingleManualGeoPoint(double num_latitude,double num_longitude,String location)
	{
		boolean re=true;
		// Any failure while opening is printed and returned as false instead of being thrown.
		try {
			openDataBase();
			db.close();

		} 
		catch (Exception e) 
		{
			re = false;
			System.out.println(e.getMessage());
		}
		return re;
	
	}
	
	public boolean checkDB()
	{
		return false;
	}
	
	public boolean checkTable()
	{
		boolean re=true;
		// On a first run this creates both tables but still returns false, because existTable is
		// marked only for tables that already existed. A later call on the same instance finds
		// both tables and returns true.
		openDataBase();
		for (int i = 0; i < tableName.length; i++) {
			if (!checkTableIfIsExist(tableName[i])) {
				switch (i) {
				case 0: {
					db.execSQL("create table userlist(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, username TEXT, faceimg TEXT , content TEXT, count TEXT, time long ,masteruid TEXT)");
					break;
				}
				case 1: {
					db.execSQL("create table taghistory(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, content TEXT)");
					break;
				}
				default: {
					break;
				}
				}
			} else {
				existTable[i] = true;
			}
		}

		for (int i = 0; i < existTable.length; i++) {
			if (!existTable[i]) {
				re = false;
				break;
			}
		}

		db.close();
		return re;
	}
	
	public boolean checkTableIfIsExist(String tableName)
	{
		// Needs db already open; returns false for null, for a name with no matching table, or
		// when the query throws.
		if (null == tableName)
			return false;
		else {
			try {
				String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
				Cursor cursor = db.rawQuery(sql,new String[]{tableName.trim()});
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0)
						return true;
				}
				return false;

			} catch (Exception e) {
				return false;
			}

		}
	}
	
	public void openDataBase() 
	{
		// openOrCreateDatabase creates the file on first use, so the directory made in the
		// constructor must exist.
		db = SQLiteDatabase.openOrCreateDatabase(DB_PATH+"/"+DB_NAME,null);
	}

	
	
	/**
	 * 将json中list数组的用户信息插入用户列表表格
	 * 
	 * @param json_UserList
	 *            json解析数据
	 * @param masterUid
	 *            当前用户ID
	 */
	public void saveUserListJsonToTable(JSONObject json_UserList,String masterUid)
	{
		openDataBase();
	
		db.beginTransaction();
		JSONArray objs;
		try {
			objs = json_UserList.getJSONArray("list");
			for (int i = 0; i < objs.length(); i++) 
			{
				JSONObject obj = (JSONObject) objs.opt(i);
				String uid = obj.getString("uid");
				String username = obj.getString("username");
				String faceimg = obj.getString("avatar");
		
				// Rows are appended without a lookup, so the same list saved twice stores each uid
				// twice; count, content and time stay null.
				db.execSQL("insert into "+tableName[0]+"(uid, username, faceimg, masteruid) values(?,?,?,?)",new Object[]{uid, username,faceimg,masterUid});
			}
			// endTransaction runs in finally. On a JSONException the transaction is rolled back
			// before db.close() is called, and nothing is committed.
			db.setTransactionSuccessful();
			
		} catch (JSONException e) 
		{
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	
		db.close();		
	}
	
	/**
	 * 按json中msglist数组更新用户列表表格，已有记录则更新，否则插入
	 * 
	 * @param json_UserList
	 *            json解析数据
	 * @param masterUid
	 *            当前用户ID
	 */
	public void updataUserListJsonToTable(JSONObject json_UserList,String masterUid)
	{
		openDataBase();

		db.beginTransaction();
		JSONArray objs;
		try {
			objs = json_UserList.getJSONArray("msglist");
			for (int i = 0; i < objs.length(); i++) 
			{
				JSONObject obj = (JSONObject) objs.opt(i);
				String uid = obj.getString("uid");
				// URL decoding turns "a+b%21" into "a b!"; malformed escapes raise
				// IllegalArgumentException, which is caught below.
				String username = URLDecoder.decode(obj.getString("username"),"UTF-8");
				String faceimg = obj.getString("faceimg");
				String count = obj.getString("count");
				String content = URLDecoder.decode(obj.getString("content"),"UTF-8");
				String time = obj.getString("time");
				Cursor c;
				// Upsert keyed on the (masteruid, uid) pair: a matching row has its display fields
				// overwritten, otherwise a full row is inserted.
				c = db.rawQuery("select * from "+tableName[0]+" where masteruid=? and uid=?", new String[]{String.valueOf(masterUid),String.valueOf(uid)});
				if (c.moveToFirst()) 
				{
					db.execSQL("UPDATE "+tableName[0]+" set username=?, faceimg=?, count=?, time=?, content=? where uid=? and masteruid=?",
							new Object[]{username,faceimg,count,time,content,uid,masterUid});
				}
				else 
				{
					db.execSQL("insert into "+tableName[0]+"(uid, username, faceimg, count, time, content, masteruid) values(?,?,?,?,?,?,?)",
							new Object[]{uid, username,faceimg,count,time,content,masterUid});
				}
				c.close();
				System.out.println("------"+username+time+"--------");
				
			}

		} catch (JSONException e) 
		{
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		}
		// Runs after the catch blocks, so a failure partway through still commits earlier work: if
		// element 2 of 5 fails to parse, elements 0 and 1 are committed and elements 2 to 4 are
		// never processed.
		db.setTransactionSuccessful();
		db.endTransaction();

		db.close();
		
	}
	
	
	
	/**
	 * 返回给定表格中每一行第二列的内容
	 * 
	 * @param tableNum
	 *            表格序号：
	 *            0 -- userlist
	 *            1 -- taghistory
	 * @return 以换行分隔的字符串，如果所给的数字超出范围，则返回"err"
	 */
	public String getTabledata(int tableNum)
	{
		String str_return = "";

		if (tableNum >= tableName.length)
			return "err";
		else
		{
			openDataBase();	
			Cursor c;
			c = db.rawQuery("select * from "+tableName[tableNum],new String[]{});
			if (c.moveToFirst()) 
			{
				while (!c.isAfterLast()) 
				{
				// Column 1 is uid in both table schemas, so the result lists uids: rows "a" and
				// "b" give "a\nb\n", and an empty table gives "".
				str_return = str_return + c.getString(1) +"\n";
				c.moveToNext();
				}
			}
			c.close();
			db.close();
		}
		return str_return;
		
	}
	
	/**
	 * 返回 个人 聊天列表中 排序后的 数据列表
	 * 
	 */
	public ArrayList<String[]> getUserListOrderBy(String masteruid, String mark)
	{
		openDataBase();		
		ArrayList<String[]> list = new ArrayList<String[]>();
		Cursor c;
		// The column type "long" gives NUMERIC affinity in SQLite, so numeric time strings are
		// stored as numbers and the DESC sort is numeric, newest first.
		c = db.rawQuery("select _id,"+"uid, username, faceimg, content, count, time"
						+" from "
						+tableName[0]+
						" where masteruid=?"+
						" order by time DESC",new String[]{String.valueOf(masteruid)});
		if (c.moveToFirst()) 
		{
			while (!c.isAfterLast()) 
			{
				// Array layout: 0 _id, 1 uid, 2 username, 3 faceimg, 4 content, 5 count, 6 time.
				String[] str = new String[]{"","","","","","",""};
				str[0]=c.getString(0);
				str[1]=c.getString(1);
				str[2]=c.getString(2);
				str[3]=c.getString(3);
				str[4]=c.getString(4);
				str[5]=c.getString(5);
				str[6]=c.getString(6);
				list.add(str);
					
				c.moveToNext();
			}
		}
		c.close();
		db.close();
		return list;

	}

	
	/**
	 * 创建关于{@code userID}的表格 
	 */
	private void createTable(String userID)
	{
		// IF NOT EXISTS lets this run before every access. The CURRENT_TIMESTAMP default applies
		// only to an insert that omits date, and the inserts here always supply it.
		db.execSQL("CREATE table IF NOT EXISTS "+chatTableName(userID)+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, is_coming integer ,message text ,date TimeStamp DEFAULT CURRENT_TIMESTAMP ); ");
	}
	
	/**
	 * 返回关于{@code userID}的表格名（已加引号）
	 */
	private static String chatTableName(String userID)
	{
		// The leading underscore and double-quoting give a valid identifier for any id: 42 becomes
		// "_42", a"b becomes "_a""b", and null becomes "_null".
		return "\"_" + String.valueOf(userID).replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * 根据 对方用户名 存入聊天列表
	 */
	public void putChatListJsonToTable(JSONObject json_UserChatList,String xcosUID,String msgUID,int Coming)
	{
		openDataBase();
		// The table is created outside the transaction, so it remains even when the batch below is
		// rolled back.
		createTable(xcosUID);
        db.beginTransaction();
        JSONArray objs;
		try {
			objs = json_UserChatList.getJSONArray("msglist");
			for (int i = 0; i < objs.length(); i++) 
			{
				JSONObject obj = (JSONObject) objs.opt(i);
				String content = obj.getString("content");
				System.out.println("放入-------"+content);
				String time = obj.getString("time");
				
				// Every message in the batch gets the same msgUID and Coming flag; date is the
				// JSON time string stored unchanged.
				db.execSQL("insert into "+chatTableName(xcosUID)+" (user_id,is_coming,message,date)" 
			                               + " values(?,?,?,?)",
						new Object[]{msgUID,Coming,URLDecoder.decode(content,"UTF-8"),time});
			}
			// Any exception from the loop skips setTransactionSuccessful, so none of the rows in
			// this batch are committed.
			db.setTransactionSuccessful();
			
			System.out.println("放入-------"+objs.length());
			
		} catch (JSONException e) 
		{
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
			System.out.println("返回值URLDecoder错误");
		} finally {
			db.endTransaction();
		}
		
		db.close();		
	}
	/**
	 * 按 对方用户ID 分页获取 聊天信息列表
	 * 
	 */
	public List<ChatMessage> getChatListOrderBy(String xcosUID,String sendUID,int currentPage,int PAGESIZE)
	{
		openDataBase();
		ChatMessage chatMessage;
		List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
		createTable(xcosUID);
		// Pages start at 1: page 1 of size 20 reads offset 0, and page 3 reads offset 40.
		int start = (currentPage-1)*PAGESIZE;
		
		// limit 的第二个参数是条数而不是结束位置
		String sql = "select * from "+chatTableName(xcosUID)+
				     " where user_id=?"+
				     " order by _id  desc" +
				     " limit  "+start+" , "+PAGESIZE;
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(sendUID)});
		while(c.moveToNext())
		{
			String date = c.getString(c.getColumnIndex(COL_DATE));
			int is_coming = c.getInt(c.getColumnIndex(COL_IS_COMING));
			String message = c.getString(c.getColumnIndex(COL_MESSAGE));
			String user_id = c.getString(c.getColumnIndex(COL_USER_ID));
			int icon = 0;
			String name = "";
			int readed = 1;
			// is_coming 1 marks an incoming message and 2 sets the final flag; 0, stored for own
			// sent messages, sets neither. icon, name and readed are fixed values, not read from
			// the row.
			chatMessage = new ChatMessage(message,is_coming==1,user_id,
										  icon,name,readed==1,
										  date,is_coming==2);
			chatMessages.add(chatMessage);
		}
		// The query returns newest first so the offset counts back from the latest message;
		// reversing shows each page oldest first.
		Collections.reverse(chatMessages);
		db.close();
		return chatMessages;
		
	}
	
	/**
	 *   放入发送出去的己方信息，类型标记固定存为{@code 0}
	 * @param message 
	 * 				        信息的内容
	 * @param sendUID
	 * 				              接收方用户ID
	 * @param xcosUID
	 * 				              用户ID
	 * @param iscoming
	 * 				              未使用
	 * @param sendTime
	 * 				           发送的时间点
	 */
	public void putSendedSelfMessageToTable(String message,String xcosUID,String sendUID,int iscoming,long sendTime)
	{
		openDataBase();
		createTable(xcosUID);
		db.beginTransaction();  //手动设置开始事务

		// The date is stored in whole seconds: 1700000000123 ms becomes "1700000000", the same
		// value updateSendedSelfMessageToTable computes to find this row.
		db.execSQL("insert into "+chatTableName(xcosUID)+" (user_id,is_coming,message,date)" 
		                               + " values(?,?,?,?)",
				new Object[]{sendUID,0,message,String.valueOf(sendTime/1000)});

		db.setTransactionSuccessful();
		db.endTransaction();
		System.out.println("放入----发给---"+sendUID+"--的消息--"+message+"==="+String.valueOf(sendTime)+"===");
		db.close();	
	}
	
	
	/**
	 * 清空私信的信息提点
	 * @param uid 显示该用户的内容提醒已阅读
	 */	
	public void clearNoticeOfUser(String uid,String masteruid)
	{
		openDataBase();
		
		Cursor c;
		c = db.rawQuery("select * from "+tableName[0]+" where masteruid=? and uid=?", new String[]{String.valueOf(masteruid),String.valueOf(uid)});
		
		if (c.moveToFirst()) 
		{
			// Only an existing row is reset; no row is inserted for an unknown uid.
			db.execSQL("UPDATE "+tableName[0]+" set count=? where uid=? and masteruid=?",
					new Object[]{"0",uid,masteruid});
		}

		c.close();
		db.close();
	}
	/**
	 * 存储新发出的私信
	 * 用户名，头像，所说的内容
	 */
	public void updataUserListMySaidToTable(String userID, String masteruid,String content, long sendTime,String username,String faceimg )
	{
		
		
		openDataBase();

		Cursor c;
		c = db.rawQuery("select * from "+tableName[0]+" where masteruid=? and uid=?", new String[]{String.valueOf(masteruid),String.valueOf(userID)});
		
		if (c.moveToFirst()) 
		{
			// Only time and content change; username, faceimg and the unread count keep their
			// stored values.
			db.execSQL("UPDATE "+tableName[0]+" set time=?, content=? where uid=? and masteruid=?",
					new Object[]{String.valueOf(sendTime/1000),content,userID,masteruid});
		}
		else 
		{
			// A conversation started by the user gets count "0", since the latest message is the
			// user's own.
			db.execSQL("insert into "+tableName[0]+"(uid, username, faceimg, count, time, content, masteruid) values(?,?,?,?,?,?,?)",
					new Object[]{userID, username,faceimg,"0",String.valueOf(sendTime/1000),content,masteruid});
		}
		c.close();
		db.close();
	}
	
	/**
	 * 按发送时间更新己方信息的类型标记
	 * @param xcosUID 自己的用户ID
	 * @param iscoming 新的信息类型标记
	 * @param defeatSendTime 该信息的发送时间（毫秒）
	 */
	public void updateSendedSelfMessageToTable(String xcosUID,int iscoming,long defeatSendTime)
	{
		openDataBase();
		// Matches on date alone across the whole chat table, so every message stored in the same
		// second is updated. There is no createTable call, so the table must already exist or
		// execSQL throws.
		db.execSQL("UPDATE "+chatTableName(xcosUID)+" set is_coming=? where date=?",
				new Object[]{iscoming,String.valueOf(defeatSendTime/1000)});
		db.close();
	}
	
	
	/** 获得现在的历史标记 */
	public List<String> getTagHistory(String xcosUID)
	{
		openDataBase();	
		List<String> tags = new ArrayList<String>();
		// Newest tag first, ordered by insertion id.
		String sql = "select * from "+tableName[1]+" where uid=? order by _id  desc";
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(xcosUID)});
		String tag;
		while(c.moveToNext())
		{
			tag = c.getString(c.getColumnIndex("content"));
			tags.add(tag);
		}
		db.close();
		return tags;
	}
	
}
