/*
 * Stores per-account local data in one SQLite file under the app's databases directory: favourite
 * stickers, tag search history, searched users, a conversation list keyed by masteruid, and one
 * chat message table per account. Most public methods call openDataBase, which replaces the shared
 * db field, do their work and then close it, so calls on one instance must not overlap. checkTable
 * creates the three fixed tables when they are absent, while chat tables are created on demand by
 * createTable under a name built by chatTable. Upserts run a select on the key columns, then
 * either an UPDATE or an INSERT.
 */
package com.valrirel.db;

import android.app.Application;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.valrirel.model.ChatMessage;
import com.valrirel.model.CheckUserInfoCare;
import com.valrirel.model.StickerCategory;
import com.valrirel.model.StickerContent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录当前用户个人信息的聊天记录和搜索过的用户
 */
public class XCOSUserInfoHistoryDB {

    /**
     * File name joined to DB_PATH in openDataBase; every table, including the per-account chat
     * tables, lives in this one file.
     */
    private static final String DB_NAME = "xcos_user_info_history.db"; // 数据库名称
    private static final String COL_MESSAGE = "message";
    private static final String COL_DATE = "date";
    private static final String COL_USER_ID = "user_id";
    private static final String COL_IS_COMING = "is_coming";// 1:接收 2:发送失败 0:发送成功
    private static final String COL_READED = "readed";
    private static final String COL_ICON = "icon";
    private static final String COL_NICKNAME = "nickname";
    /**
     * Shared handle that each openDataBase call reassigns and each method closes before returning,
     * so it is only usable between those two points.
     */
    public SQLiteDatabase db;
    /**
     * Static, so constructing any instance sets the path used by every instance.
     */
    private static String DB_PATH = "";
    /**
     * Positions matter: index 0 is the sticker table, also used for the conversation list by the
     * masteruid methods; 1 is tag history; 2 is searched users.
     */
    private String[] tableName = {"user_sticker2", "taghistory", "searchuser"};
    /**
     * Parallel to tableName and set only by checkTable; nothing resets an entry to false, so once
     * a table is seen it stays marked for this instance.
     */
    private boolean[] existTable = {false, false, false};


    public XCOSUserInfoHistoryDB(Application context) {
        // Prefixes "/data" to the data directory path, so on a device whose data directory is
        // "/data" and whose package is "a.b" the result is "/data/data/a.b/databases".
        DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/"
                + context.getPackageName() + "/databases";
        File file = new File(DB_PATH);
        if (!file.exists()) {
            // mkdirs also creates missing parents, so openOrCreateDatabase only has to create the
            // file itself.
            file.mkdirs();
        }
    }

    // 数据库是否可用
    public boolean checkDB() {
        // Returns false on every call and never opens the database.
        return false;
    }

    // 检查表
    public boolean checkTable() {
        // Opens the shared handle that checkTableIfIsExist relies on; both return paths below
        // close it again.
        openDataBase();
        boolean flag = false;
        for (int i = 0; i < tableName.length; i++) {
            // A table created during this pass does not set its flag, so on a fresh file all three
            // are created and the call returns false; the next call finds all three and returns
            // true.
            if (!checkTableIfIsExist(tableName[i])) {
                switch (i) {
                    case 0:
                        // The autoincrement _id keeps insertion order, which the readers use with
                        // "order by _id desc" to list the newest rows first.
                        db.execSQL("create table " + tableName[0]
                                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, logo TEXT, pic TEXT , id TEXT, name TEXT, fullscreen TEXT, word TEXT, token TEXT, cid TEXT, ctitle TEXT, more TEXT)");
                        break;
                    case 1:
                        db.execSQL("create table taghistory(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, content TEXT)");
                        break;
                    case 2:
                        db.execSQL("create table " + tableName[2]
                                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, touid TEXT, username TEXT , faceimg TEXT, sex TEXT)");
                        break;
                }
            } else {
                existTable[i] = true;
            }
        }
        // Returns false, after closing the handle, as soon as any table was missing when this call
        // began.
        for (int i = 0; i < existTable.length; i++) {
            if (!existTable[i]) {
                flag = false;
                db.close();
                return flag;
            }
        }
        flag = true;
        db.close();
        return flag;
    }

    /**
     * Uses the shared db field without opening it, so the caller must call openDataBase first, as
     * checkTable does. A null name or any exception yields false.
     */
    public boolean checkTableIfIsExist(String tablename) {
        boolean result = false;
        if (tablename == null) {
            return false;
        }
        try {
            // Counts sqlite_master entries of type table with exactly this name; the name is
            // trimmed before binding.
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
            Cursor cursor = db.rawQuery(sql, new String[]{tablename.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    // 打开数据库
    public void openDataBase() {
        // The null factory gives default cursors; the new handle replaces the previous reference
        // in the field.
        db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + "/" + DB_NAME, null);
    }

    /**
     * 根据uid存搜索过的用户
     */
    public boolean putHistorySearchUserByUserid(String uid, String touid, String username, String faceimg, String sex) {
        try {
            openDataBase();
            // Keyed by the pair (uid, touid). An existing pair has its name, picture and sex
            // overwritten but keeps its _id, so it does not move to the top of the newest-first
            // history.
            Cursor c = db.rawQuery("select * from " + tableName[2] + " where uid=? and touid=?", new String[]{uid, touid});
            if (c.moveToFirst()) {
                db.execSQL("UPDATE " + tableName[2] + " set username=?, faceimg=?, sex=? where uid=? and touid=?",
                        new Object[]{username, faceimg, sex, uid, touid});
            } else {
                db.execSQL("insert into " + tableName[2] + "(uid, touid, username, faceimg, sex) values(?,?,?,?,?)",
                        new Object[]{uid, touid, username, faceimg, sex});
            }

            c.close();
            db.close();
        } catch (Exception e) {
            // Any exception is printed and reported as false; success returns true whether a row
            // was inserted or updated.
            System.out.println(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 根据uid查个人信息搜索历史
     */
    public ArrayList<CheckUserInfoCare> getHistorySearchUserByUserid(String xcosUID) {
        openDataBase();
        ArrayList<CheckUserInfoCare> history = new ArrayList<CheckUserInfoCare>();
        // Newest first by _id, so a user searched again keeps the position of their first search.
        String sql = "select * from " + tableName[2] + " where uid=? order by _id  desc";
        Cursor c = db.rawQuery(sql, new String[]{xcosUID});
        while (c.moveToNext()) {
            CheckUserInfoCare s = new CheckUserInfoCare();
            s.setUid(c.getString(c.getColumnIndex("touid")));
            s.setUsername(c.getString(c.getColumnIndex("username")));
            s.setFaceimg(c.getString(c.getColumnIndex("faceimg")));
            s.setSex(c.getString(c.getColumnIndex("sex")));
            // Care state and photo are not stored in this table and come back as empty strings.
            s.setIscare("");
            s.setPhoto("");
            history.add(s);
        }
        db.close();
        return history;
    }

    /**
     * 根据uid存这个贴图
     */
    public boolean putNewStickerByUserid(String xcosUID, String logo, String pic, String id, String name, String fullscreen, String word, String token, String cid, String ctitle) {
        try {
            openDataBase();
            // Keyed by (id, uid), so the same sticker id under two accounts makes two separate
            // rows.
            Cursor c = db.rawQuery("select * from " + tableName[0] + " where id=? and uid=?", new String[]{id, xcosUID});
            if (c.moveToFirst()) {
                // Replaces every stored field except uid and id; the more column is never written
                // by this class.
                db.execSQL("UPDATE " + tableName[0] + " set logo=?, pic=? ,name=? ,fullscreen=? ,token=?, word=?, cid=?, ctitle=? where uid=? and id=?",
                        new Object[]{logo, pic, name, fullscreen, token, word, cid, ctitle, xcosUID, id});
            } else {
                db.execSQL("insert into " + tableName[0] + "(uid, logo, pic, id, name, fullscreen, token, word, cid, ctitle) values(?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{xcosUID, logo, pic, id, name, fullscreen, token, word, cid, ctitle});
            }

            c.close();
            db.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 根据uid和cid删除分组下下的所有贴图
     */
    public boolean delStickerCategoryByUserid(String xcosUID, String cid) {
        try {
            openDataBase();
            // Removes every sticker in category cid for this account; when nothing matches, it
            // still returns true.
            db.execSQL("DELETE FROM " + tableName[0] + " where cid=? and uid=?", new Object[]{cid, xcosUID});

            db.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 根据uid查收藏的贴图
     */
    public ArrayList<StickerContent> getStickerByUserid(String xcosUID) {
        openDataBase();
        ArrayList<StickerContent> sticker = new ArrayList<StickerContent>();
        // Newest saved sticker first, over all categories.
        String sql = "select * from " + tableName[0] + " where uid=? order by _id  desc";
        Cursor c = db.rawQuery(sql, new String[]{xcosUID});
        while (c.moveToNext()) {
            StickerContent s = new StickerContent();
            s.setId(c.getString(c.getColumnIndex("id")));
            s.setLogo(c.getString(c.getColumnIndex("logo")));
            s.setPic(c.getString(c.getColumnIndex("pic")));
            s.setName(c.getString(c.getColumnIndex("name")));
            s.setFullscreen(c.getString(c.getColumnIndex("fullscreen")));
            s.setToken(c.getString(c.getColumnIndex("token")));
            s.setWord(c.getString(c.getColumnIndex("word")));
            s.setCid(c.getString(c.getColumnIndex("cid")));
            s.setCtitle(c.getString(c.getColumnIndex("ctitle")));
            sticker.add(s);
        }
        db.close();
        return sticker;
    }

    /**
     * 按分组查收藏的贴图 二维数组
     */
    public ArrayList<StickerCategory> getStickerCategoryByUserid(String xcosUID) {
        openDataBase();
        ArrayList<StickerCategory> stickerCategory = new ArrayList<StickerCategory>();
        // Yields one row per distinct cid for this uid. ctitle is a bare column in an aggregate,
        // so SQLite takes it from one row of the group, and count(cid) is never read. Stickers in
        // categories A, A, B give two categories, with two entries under A.
        String sql_c = "SELECT ctitle,cid,count(cid) FROM " + tableName[0] + " where uid=? group by cid";
        Cursor c_c = db.rawQuery(sql_c, new String[]{xcosUID});
        while (c_c.moveToNext()) {
            StickerCategory sc = new StickerCategory();
            // Runs a second query per category, newest sticker first within each.
            String sql = "select * from " + tableName[0] + " where uid=? and cid = ? order by _id  desc";
            Cursor c = db.rawQuery(sql, new String[]{xcosUID, c_c.getString(c_c.getColumnIndex("cid"))});
            ArrayList<StickerContent> sticker = new ArrayList<StickerContent>();
            while (c.moveToNext()) {
                StickerContent s = new StickerContent();
                s.setId(c.getString(c.getColumnIndex("id")));
                s.setLogo(c.getString(c.getColumnIndex("logo")));
                s.setPic(c.getString(c.getColumnIndex("pic")));
                s.setName(c.getString(c.getColumnIndex("name")));
                s.setFullscreen(c.getString(c.getColumnIndex("fullscreen")));
                s.setToken(c.getString(c.getColumnIndex("token")));
                s.setWord(c.getString(c.getColumnIndex("word")));
                s.setCid(c.getString(c.getColumnIndex("cid")));
                s.setCtitle(c.getString(c.getColumnIndex("ctitle")));
                sticker.add(s);
            }
            sc.setContent(sticker);
            // The category's cid and title come from the grouped cursor, not from the sticker
            // rows.
            sc.setCid(c_c.getString(c_c.getColumnIndex("cid")));
            sc.setCtitle(c_c.getString(c_c.getColumnIndex("ctitle")));
            stickerCategory.add(sc);
        }
        db.close();
        return stickerCategory;
    }

    /*********************************************** 标签搜索**************************************************/
    public List<String> getTagHistory(String xcosUID) {
        openDataBase();
        List<String> content = new ArrayList<String>();
        // Returns only the content strings, newest search first.
        String sql = "select * from " + tableName[1] + " where uid=? order by _id  desc";
        Cursor c = db.rawQuery(sql, new String[]{xcosUID});
        while (c.moveToNext()) {
            String s = c.getString(c.getColumnIndex("content"));
            content.add(s);
        }
        db.close();
        return content;
    }

    public boolean putNewTagHistoryByUserid(String xcosUID, String content) {
        try {
            openDataBase();
            // Duplicate (content, uid) pairs are not inserted again, and the existing row keeps
            // its _id, so a repeated search does not move to the top. Both outcomes return true.
            Cursor c = db.rawQuery("select * from " + tableName[1] + " where content=? and uid=?", new String[]{content, xcosUID});
            if (!c.moveToFirst()) {
                db.execSQL("insert into " + tableName[1] + "(uid, content) values(?,?)", new Object[]{xcosUID, content});
            }
            c.close();
            db.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return false;
        }
        return true;
    }



    /**
     * Reads the "list" array and inserts one new row per element into the table at index 0, tagged
     * with masterUid, with no duplicate check. setTransactionSuccessful is reached only after
     * every element has been parsed.
     */
    public void saveUserListJsonToTable(JSONObject json_UserList, String masterUid) {
        openDataBase();
        db.beginTransaction();

        try {
            JSONArray jsonObjs = json_UserList.getJSONArray("list");
            for (int i = 0; i < jsonObjs.length(); i++) {
                // getString throws JSONException when an element lacks uid, username or avatar,
                // which jumps to the catch.
                JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                String uid = jsonObj.getString("uid");
                String username = jsonObj.getString("username");
                String avatar = jsonObj.getString("avatar");
                db.execSQL("insert into " + tableName[0] + "(uid, username, faceimg, masteruid) values(?,?,?,?)",
                        new Object[]{uid, username, avatar, masterUid});
            }
            db.setTransactionSuccessful();
            db.endTransaction();

        } catch (JSONException e) {
            System.out.println("Jsons parse error !");
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Reads "msglist" and upserts each entry by (masteruid, uid). username and content are
     * URL-decoded as UTF-8, so "a%20b" and "a+b" both become "a b".
     */
    public void updataUserListJsonToTable(JSONObject json_UserList, String masterUid) {
        openDataBase();

        db.beginTransaction();

        try {
            JSONArray jsonObjs = json_UserList.getJSONArray("msglist");
            for (int i = 0; i < jsonObjs.length(); i++) {
                JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);

                String uid = jsonObj.getString("uid");
                String username = URLDecoder.decode(jsonObj.getString("username"), "UTF-8");
                String faceimg = jsonObj.getString("faceimg");
                String count = jsonObj.getString("count");
                String content = URLDecoder.decode(jsonObj.getString("content"), "UTF-8");
                String time = jsonObj.getString("time");
                // The lookup cursor is closed on every iteration before the next entry.
                Cursor c = db.rawQuery("select * from " + tableName[0] + " where masteruid=? and uid=?", new String[]{masterUid, uid});
                if (c.moveToFirst()) {
                    db.execSQL("UPDATE " + tableName[0] + " set username=?, faceimg=?, count=?, time=?, content=? where uid=? and masteruid=?",
                            new Object[]{username, faceimg, count, time, content, uid, masterUid});
                } else {
                    db.execSQL("insert into " + tableName[0] + "(uid, username, faceimg, count, time, content, masteruid) values(?,?,?,?,?,?,?)",
                            new Object[]{uid, username, faceimg, count, time, content, masterUid});
                }
                c.close();
                System.out.println("------" + username + time + "--------");
            }
        } catch (JSONException e) {
            System.out.println("Jsons parse error !");
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Sits outside the try, so the transaction is committed even after an exception: rows
        // written before a failing entry stay, and later entries are skipped.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * 执行select查询语句
     *
     * @param tableNum 表的num
     */
    public String getTabledata(int tableNum) {
        // An index past the end returns "err". Otherwise it joins column 1 of each row with
        // newlines, so two rows "a" and "b" give "a\nb\n", and an empty table gives "".
        String str_return = "";
        if (tableNum >= tableName.length) {
            str_return = "err";
        } else {
            openDataBase();
            Cursor c = db.rawQuery("select * from " + tableName[tableNum], new String[]{});
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    str_return += c.getString(1) + "\n";
                    c.moveToNext();
                }
            }
            c.close();
            db.close();
        }
        return str_return;
    }

    /**
     * @param masteruid 个人uid 码
     * @param mark      标记
     * @return 0 _id, 1 uid, 2 username, 3 faceimg, 4 content, 5 count, 6 time
     */
    public ArrayList<String[]> getUserListOrderBy(String masteruid, String mark) {
        openDataBase();
        ArrayList<String[]> list = new ArrayList<String[]>();
        // Column order in the select fixes the array positions listed in the Javadoc; newest time
        // first, for the given account only.
        Cursor c = db.rawQuery("select _id,uid, username, faceimg, content, count, time" + " from " + tableName[0] + " where masteruid=? order by time DESC", new String[]{masteruid});
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                // Defaults are overwritten by getString, so a null column stays null in the array.
                String[] e = {"", "", "", "", "", "", ""};
                e[0] = c.getString(0);
                e[1] = c.getString(1);
                e[2] = c.getString(2);
                e[3] = c.getString(3);
                e[4] = c.getString(4);
                e[5] = c.getString(5);
                e[6] = c.getString(6);
                list.add(e);
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return list;
    }








    /**
     * Builds a quoted identifier: the id is prefixed with an underscore and any double quote is
     * doubled, so "12" becomes "_12" and a"b becomes "_a""b" inside quotes. A null id gives
     * "_null".
     */
    private static String chatTable(String userId) {
        return "\"_" + String.valueOf(userId).replace("\"", "\"\"") + "\"";
    }

    /**
     * IF NOT EXISTS lets callers run this before every read or write. The date default only
     * applies when an insert omits date, and the inserts here always supply it.
     */
    private void createTable(String userId) {
        db.execSQL("CREATE table IF NOT EXISTS " + chatTable(userId) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_USER_ID + " TEXT, "
                + COL_IS_COMING + " integer ,"
                + COL_MESSAGE + " text ,"
                + COL_DATE + " TimeStamp DEFAULT CURRENT_TIMESTAMP" +
                "); ");
    }
    /**
     * 保存聊天列表到数据库
     */
    public void putChatListJsonToTable(JSONObject json_UserChatList, String xcosUID,String msgUID, int Coming) {
        // One table holds all of an account's conversations, with the partner kept in user_id.
        openDataBase();

        // Must follow openDataBase because it runs on the freshly opened handle.
        createTable(xcosUID);


        db.beginTransaction();
        try {
            JSONArray jsonObjs = json_UserChatList.getJSONArray("msglist");
            for (int i = 0; i < jsonObjs.length(); i++) {
                JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                String content = jsonObj.getString("content");
                System.out.println("放入-------" + content);
                String time = jsonObj.getString("time");
                // Each element is appended with no duplicate check, so saving the same list twice
                // stores every message twice. Coming is applied to every element.
                db.execSQL("insert into " + chatTable(xcosUID) + " (user_id,is_coming,message,date) values(?,?,?,?)",
                        new Object[]{msgUID, Coming, URLDecoder.decode(content, "UTF-8"), time});
            }
            // Marked successful only when the whole array parsed and decoded; the catches below
            // skip this.
            db.setTransactionSuccessful();
            db.endTransaction();
            System.out.println("放入-------" + jsonObjs.length());
        } catch (JSONException e) {
            System.out.println("Jsons parse error !");
            e.printStackTrace();
        } catch (SQLException e) {

            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            System.out.println("返回值URLDecoder错误");
        }

        db.close();

    }


    /**
     * 分页获取当前用户与对方的聊天记录，按时间正序返回
     *
     * @param xcosUID     当前用户标志
     * @param sendUID     聊天对方标志
     * @param currentPage 当前聊天页
     * @param pageSize    当前聊天记录显示页面大小
     */
    public List<ChatMessage> getChatListOrderBy(String xcosUID, String sendUID, int currentPage, int pageSize) {
        openDataBase();
        List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();

        createTable(xcosUID);

        // Pages start at 1: page 2 with size 20 gives offset 20, so LIMIT 20,20 returns the 21st
        // to 40th newest messages.
        int start = (currentPage - 1) * pageSize;
        // LIMIT 的第二个参数是条数
        String sql = "select * from " + chatTable(xcosUID) + " where user_id=? order by _id  desc limit  " + start + " , " + pageSize;
        Cursor c = db.rawQuery(sql, new String[]{sendUID});
        while (c.moveToNext()) {
            String dateStr = c.getString(c.getColumnIndex(COL_DATE));
            int isComingVal = c.getInt(c.getColumnIndex(COL_IS_COMING));
            String message = c.getString(c.getColumnIndex(COL_MESSAGE));
            String _userId = c.getString(c.getColumnIndex(COL_USER_ID));
            int icon = 0;
            String nickname = "";
            // Icon, nickname and read state are not stored in the chat table, so fixed values are
            // used and every message counts as read.
            int readedVal = 1;

            // is_coming 1 marks an incoming message, 2 a failed send, and 0 leaves both flags
            // false for a message sent successfully.
            ChatMessage chatMessage = new ChatMessage(message, isComingVal == 1, _userId, icon, nickname, readedVal == 1, dateStr, isComingVal == 2);//sendStatus = iscoming == 2
            chatMessages.add(chatMessage);
        }
        // Reverses the page from newest-first to oldest-first, so ids 40 down to 21 are returned
        // as 21 up to 40.
        Collections.reverse(chatMessages);
        db.close();
        return chatMessages;
    }


    /**
     * 保存自己发送的消息
     */
    public void putSendedSelfMessageToTable(String message, String xcosUID, String sendUID, int iscoming, long sendTime){
        openDataBase();
        createTable(xcosUID);

        db.beginTransaction();
        // Stored with is_coming 0 and the date as whole seconds, so a sendTime of 12345678 ms is
        // saved as "12345". That string is the key that updateSendedSelfMessageToTable matches
        // later.
        db.execSQL("insert into " + chatTable(xcosUID) + " (user_id,is_coming,message,date) values(?,?,?,?)",
                new Object[]{sendUID, 0, message, String.valueOf(sendTime / 1000)});
        db.setTransactionSuccessful();
        db.endTransaction();
        System.out.println("放入----发给---" + sendUID + "--的消息--" + message + "===" + String.valueOf(sendTime) + "===");

        db.close();
    }


    /**
     * 清空好友未读消息标记
     */
    public void clearNoticeOfUser(String sendUID,String xcosUID){
        openDataBase();

        // Only an existing conversation row gets its count reset to "0"; no row is inserted.
        Cursor c = db.rawQuery("select * from " + tableName[0] + " where masteruid=? and uid=?", new String[]{xcosUID, sendUID});
        if (c.moveToFirst()) {
            db.execSQL("UPDATE " + tableName[0] + " set count=? where uid=? and masteruid=?",
                    new Object[]{"0", sendUID, xcosUID});
        }
        c.close();
        db.close();
    }



    /**
     * 更新好友列表
     */
    public void updataUserListMySaidToTable(String sendUID,String xcosUID, String content, long sendTime,String username,String faceimg) {

        openDataBase();

        // When the row exists, only time and content change and username, faceimg and count are
        // kept. Those arguments are used only on insert, with count "0".
        Cursor c = db.rawQuery("select * from " + tableName[0] + " where masteruid=? and uid=?", new String[]{xcosUID, sendUID});
        if (c.moveToFirst()) {
            db.execSQL("UPDATE " + tableName[0] + " set time=?, content=? where uid=? and masteruid=?",
                    new Object[]{String.valueOf(sendTime / 1000), content, sendUID, xcosUID});
        } else {
            db.execSQL("insert into " + tableName[0] + "(uid, username, faceimg, count, time, content, masteruid) values(?,?,?,?,?,?,?)",
                    new Object[]{sendUID, username, faceimg, "0", String.valueOf(sendTime / 1000), content, xcosUID});
        }
        c.close();
        db.close();
    }

    /**
     * 更改发送状态
     * @param iscoming 0发送成功，2发送失败
     */
    public void updateSendedSelfMessageToTable(String xcosUID, int iscoming, long defeatSendTime) {
        openDataBase();

        // Matches on the date seconds string alone, so every row in this account's table with that
        // second is updated, whatever the partner. A defeatSendTime of 12345678 ms matches a
        // message saved with 12345999 ms. createTable is not called here, so the table must
        // already exist.
        db.execSQL("UPDATE " + chatTable(xcosUID) + " set is_coming=? where date=?"  ,
                new Object[]{iscoming, String.valueOf(defeatSendTime / 1000)});
        db.close();
    }

}
