/*
 * Keeps notification, unread-count, user and fingerprint records in SQLite on the device, split
 * over two databases. Per-user notification tables live in KMBTDB-1.db, which every notif method
 * opens with Context.openOrCreateDatabase, uses and closes before returning. The other methods go
 * through SimpleSQLiteOpenHelper to notification.db, whose four tables are built the first time it
 * is opened. CreateNotifDb must run for a user before the other notif methods touch that user's
 * table. The static getUser(String) must set userid before getData, getCount or getUser() run.
 */
package idn.dewa.wlb2c.kemonbet.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class KMBTDB {
	/**
	 * Connection from the most recent notif call on KMBTDB-1.db; each such method replaces it and
	 * closes it before returning.
	 */
	private SQLiteDatabase db;
	/**
	 * Helper connection to notification.db, set by openDatabase or by
	 * SimpleSQLiteOpenHelper.onCreate and closed by close().
	 */
	SQLiteDatabase dbase;
	public static final String DATABASE_NAME = "KMBTDB-1.db";
	public static final int DATABASE_VERSION = 0;

	private SQLiteOpenHelper _openHelper;
	/**
	 * Shared by every instance. getUser(String) sets it in lowercase, and getData, getCount and
	 * getUser() bind it as their query argument.
	 */
	static String userid;

	public KMBTDB(Context context) {
		_openHelper = new SimpleSQLiteOpenHelper(context);
	}

	public void openDatabase() {
		// The first call creates notification.db and runs SimpleSQLiteOpenHelper.onCreate to build
		// its tables.
		dbase = _openHelper.getWritableDatabase();
	}

	public void close() {
		dbase.close();
	}

	/**
	 * Builds the per-user table name quoted in backticks, doubling any backtick in userid so it
	 * stays inside the name; for example, a`b gives `notif_a``b`.
	 */
	private static String notifTable(String userid) {
		return "`notif_" + userid.replace("`", "``") + "`";
	}

    /* NOTIFICATION */
    public void CreateNotifDb(Context ctx, String userid) {
		// Creates the table only if it is absent, so a repeated call keeps existing rows. The id
		// column is the primary key and messageID is unique, so InsertNotif rejects a repeat of
		// either.
		db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		String q = "CREATE TABLE IF NOT EXISTS " + notifTable(userid) + " (`id` int(255), `messageID` VARCHAR(255) not null unique ,`title` VARCHAR(255),`content` longtext,`isLink` int(2),`LinkURI` longtext, `is_read` int(2),`date` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,PRIMARY KEY (`id`));";
		db.execSQL(q);
		db.close();
	}

	public int CountNotif(Context ctx, String userid) {
		db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		// Counts rows whose is_read is still 0, as InsertNotif writes it; readednotif sets it to
		// 1.
		Cursor cursor = db.rawQuery("SELECT count(*) FROM " + notifTable(userid) + " WHERE `is_read` = '0'", null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db.close();
		return count;
	}

    public int CountAllNotif(Context ctx, String userid) {
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // WHERE 1 matches every row, so read and unread rows are both counted.
        Cursor cursor = db.rawQuery("SELECT count(*) FROM " + notifTable(userid) + " WHERE 1", null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }

	public boolean isNotifEmpty(Context ctx, String userid) {
		db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		Cursor cursor = db.rawQuery("SELECT count(*) FROM " + notifTable(userid), null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db.close();
		// Empty means zero rows, whether read or not.
		if (count > 0)
			return false;
		return true;
	}

	public int getlastidnotif(Context ctx, String userid){
		db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		// Counts rows first so that an empty table returns 0 without reading from an empty result.
		Cursor cursor = db.rawQuery("SELECT count(*) FROM " + notifTable(userid), null);
		cursor.moveToFirst();
		int result = 0;
		if (cursor.getInt(0) > 0){
			cursor.close();
			// Takes the highest id in the table; for example, ids 3, 7 and 5 give 7.
			cursor = db.rawQuery("SELECT `id` FROM " + notifTable(userid) + " WHERE 1 ORDER BY `id` DESC LIMIT 1;", null);
			cursor.moveToFirst();
			if(cursor != null) {
				result = cursor.getInt(0);
			}
        }
		cursor.close();
		db.close();
		return result;
	}

	public void InsertNotif(Context ctx, String userid, int id, String title, String content, String isLink, String LinkURI, String messageID) throws Exception {
		db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		// is_read is fixed at '0', so each new row starts unread, and date comes from its
		// CURRENT_TIMESTAMP default. A duplicate id or messageID makes execSQL throw.
		String q = "INSERT INTO " + notifTable(userid) + " (`id`,`title`, `content`, `isLink`, `LinkURI`, `is_read`, `messageID`) VALUES (?,?,?,?,?,'0',?)";
		db.execSQL(q, new Object[]{id, title, content, isLink, LinkURI, messageID});
		db.close();
	}

	public List<String[]> readNotif(Context ctx, String userid, int limit){
		db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		// These positions follow the column order in CreateNotifDb: 0 id, 1 messageID, 2 title, 3
		// content, 4 isLink, 5 LinkURI, 6 is_read, 7 date. messageID is never read.
		int ititle = 2;
		int icontent = 3;
		int iisLink = 4;
		int iLinkURI = 5;
		int iisRead = 6;
		int idate = 7;

		// Returns the newest ids first, at most limit rows; LIMIT 0,limit starts at offset 0.
		Cursor cursor = db.rawQuery("SELECT * FROM " + notifTable(userid) + " WHERE 1 ORDER BY `id` DESC LIMIT 0,"+limit+";", null);
		cursor.moveToFirst();

		List<String[]> data = new ArrayList<>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int pid = cursor.getInt(0);
			String title = cursor.getString(ititle);
			String content = cursor.getString(icontent);
			int link = cursor.getInt(iisLink);
			String linkuri = cursor.getString(iLinkURI);
			int read = cursor.getInt(iisRead);
			String adddate = cursor.getString(idate);
			// Each row becomes seven strings in this order: id, title, content, isLink, LinkURI,
			// is_read, date.
			data.add(new String[]{Integer.toString(pid),title,content,Integer.toString(link),linkuri,Integer.toString(read),adddate});
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return data;
	}

	/**
	 * Uses the same row format as readNotif but skips nextOffset rows first; with limit 10 and
	 * nextOffset 10 it returns the 11th to 20th newest.
	 */
	public List<String[]> nextNotif(Context ctx, String userid,  int limit, int nextOffset){
		db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		int ititle = 2;
		int icontent = 3;
		int iisLink = 4;
		int iLinkURI = 5;
		int iisRead = 6;
		int idate = 7;

		Log.d("MIME","SELECT * FROM " + notifTable(userid) + " WHERE 1 ORDER BY `id` DESC LIMIT "+nextOffset+","+limit+";");

		Cursor cursor = db.rawQuery("SELECT * FROM " + notifTable(userid) + " WHERE 1 ORDER BY `id` DESC LIMIT "+nextOffset+","+limit+";", null);
		cursor.moveToFirst();

		List<String[]> data = new ArrayList<>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int pid = cursor.getInt(0);
			String title = cursor.getString(ititle);
			String content = cursor.getString(icontent);
			int link = cursor.getInt(iisLink);
			String linkuri = cursor.getString(iLinkURI);
			int read = cursor.getInt(iisRead);
			String adddate = cursor.getString(idate);
			data.add(new String[]{Integer.toString(pid),title,content,Integer.toString(link),linkuri,Integer.toString(read),adddate});
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return data;
	}

	public String[] loadnotif(Context ctx, String userid, int id) {
		db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		// Reads four fields of the row with this id. A row with that id must exist, because the
		// values are read straight from the first row.
		String q = "SELECT `title`,`content`,`isLink`,`LinkURI` FROM "+notifTable(userid)+" WHERE `id` = "+ id;
		Cursor cursor = db.rawQuery(q, null);
		cursor.moveToFirst();
		String[] msg = {cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3)};
		cursor.close();
		db.close();
		return msg;
	}

	public void readednotif(Context ctx, String userid, int id){
		db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		// Marks one row as read so CountNotif stops counting it.
		String q = "UPDATE "+notifTable(userid)+" SET `is_read` = '1' WHERE `id` = "+ id;
		db.execSQL(q);
		db.close();
	}
	/* End NOTIFICATION */

	public Cursor getData() {
		SQLiteDatabase db = _openHelper.getReadableDatabase();	
		if(db == null)
			return null;
		// Selects rows addressed to the current userid or to everyone (empty target), latest date
		// first. The cursor is returned open, so the caller must close it.
		String sql = "SELECT * FROM notification WHERE target = ? OR target = '' ORDER BY date DESC";
		Log.e("userrrr", userid);
		return db.rawQuery(sql, new String[] { String.valueOf(userid) });
	}
	
	public Cursor getCount() {
		SQLiteDatabase db = _openHelper.getReadableDatabase();	
		if(db == null)
			return null;
		// Selects count rows stored for the current userid; getCountNull covers rows stored with
		// an empty user.
		return db.rawQuery("SELECT * FROM count WHERE user = ?", new String[] { String.valueOf(userid) });
	}
	
	public Cursor getCountNull() {
		SQLiteDatabase db = _openHelper.getReadableDatabase();	
		if(db == null)
			return null;
		return db.rawQuery("SELECT * FROM count WHERE user = ''", null);
	}
	

	public Cursor getUser() {
		SQLiteDatabase db = _openHelper.getReadableDatabase();	
		if(db == null)
			return null;
		// insertUser stores usernames in lowercase, and getUser(String) lowercases userid, so the
		// two match.
		return db.rawQuery("SELECT * FROM user WHERE username = ?", new String[] { String.valueOf(userid) });
	}

	public Cursor getAllUser() {
		SQLiteDatabase db = _openHelper.getReadableDatabase();
		if(db == null)
			return null;
		return db.rawQuery("SELECT * FROM user", null);
	}

	/**
	 * Returns an empty ContentValues when no row has this _id. Otherwise it puts _id, body and
	 * imgntf under the keys id, message and imageurl.
	 */
	public ContentValues get (long id){
		SQLiteDatabase db = _openHelper.getReadableDatabase();	
		if(db == null)
			return null;
		ContentValues result = new ContentValues();
		Cursor c = db.rawQuery("select _id, title, body, imgntf, date from notification where _id = ?", new String[] {String.valueOf(id)});
		if (c.moveToNext()) {
			result.put("id", c.getLong(0));
			result.put("title", c.getString(1));
			result.put("message",c.getString(2));
			result.put("imageurl",c.getString(3));
			result.put("date",c.getString(4));
		}
		c.close();
		db.close();
		return result;
	}
	
	public Cursor getUserFingerPrint(String username) {
		SQLiteDatabase db = _openHelper.getReadableDatabase();	
		if(db == null)
			return null;
		// Lowercases the name to match how insertFingerprint stores it.
		return db.rawQuery("SELECT * FROM fingerprint WHERE username=?", new String[] { username.toLowerCase() });
	}
	
	public long insertFingerprint (String username, String password, String status, String device) {
		SQLiteDatabase db = _openHelper.getWritableDatabase();	
		if(db == null)
			return 0;
		ContentValues values = new ContentValues();
		values.put("username", username.toLowerCase());
		values.put("password", password);
		values.put("status", status);
		values.put("device", device);
		// insert returns the new _id, or -1 when the row could not be added.
		long id = db.insert("fingerprint", null, values);
		db.close();
		return id;		
	}
	
	public long updateFingerprint (int _id, String user, String status) {
		
		SQLiteDatabase db = _openHelper.getWritableDatabase();	
		if(db == null)
			return 0;
		ContentValues values = new ContentValues();
        Log.e("status", status);
		values.put("status", status);
		// Changes only status, and only on a row matching both _id and the lowercased user.
		// Returns the number of rows changed, 0 when none match.
		long rows = db.update("fingerprint", values, "_id="+_id+" AND username=?", new String[] { user.toLowerCase() });
		db.close();
		return rows;		
	}


	/**
	 * Stores one notification in notification.db with every field as given, isRead included.
	 * Returns the new _id, or -1 when the insert fails.
	 */
	public long insertData(String messageId, String target, String title, String body, String webbody, String isLink, String LinkURI, String type, String imgNtf, String NotifMessage, String isRead, String date) {		
		SQLiteDatabase db = _openHelper.getWritableDatabase();	
		if(db == null)
			return 0;
		
		ContentValues values = new ContentValues();
		values.put("messageId", messageId);
		values.put("target", target);
		values.put("title", title);
		values.put("body", body);
		values.put("webbody", webbody);
		values.put("isLink", isLink);
		values.put("LinkURI", LinkURI);
		values.put("type", type);
		values.put("imgNtf", imgNtf);
		values.put("NotifMessage", NotifMessage);
		values.put("isRead", isRead);
		values.put("date", date);
		long id = db.insert("notification", null, values);	
		db.close();
		return id;
	}
	
	public long insertCount (Integer count, String user) {
		SQLiteDatabase db = _openHelper.getWritableDatabase();	
		if(db == null)
			return 0;
		ContentValues values = new ContentValues();		
		values.put("count", count);
		// Lowercased so that later lookups by user match the stored value.
		values.put("user", user.toLowerCase());
		long id = db.insert("count", null, values);	
		db.close();
		return id;
	}
	
	public long insertUser (String user) {
		SQLiteDatabase db = _openHelper.getWritableDatabase();	
		if(db == null)
			return 0;
		ContentValues values = new ContentValues();		
		values.put("username", user.toLowerCase());
		long id = db.insert("user", null, values);
		Log.e("userid", String.valueOf(id));
		db.close();
		return id;
	}
	
	public long updateCount (long _id, long count, String user) {
		
		SQLiteDatabase db = _openHelper.getWritableDatabase();	
		if(db == null)
			return 0;
		ContentValues values = new ContentValues();
		values.put("_id", _id);
		values.put("count", count);
		values.put("user", user.toLowerCase());
		// Writes back the same _id and user that the where clause matches on, so in effect only
		// count changes.
		long rows = db.update("count", values, "_id="+_id+" AND user=?", new String[] { user.toLowerCase() });
		db.close();
		return rows;		
	}
	
	public Cursor loadnotification(long rowId) {
		SQLiteDatabase db = _openHelper.getWritableDatabase();	
		if(db == null)
			return null;
		
		// The database is left open because the returned cursor still reads from it.
		String sql = "SELECT * FROM notification WHERE _id = '" + rowId + "'";
		return db.rawQuery(sql, null);
	}
	
	public long readnotification(long rowId, String isRead) {
		SQLiteDatabase db = _openHelper.getWritableDatabase();	
		if(db == null)
			return 0;
		ContentValues values = new ContentValues();		
		values.put("isRead", isRead);
		long rows = db.update("notification", values, "_id = ?", new String[] { String.valueOf(rowId) });
		db.close();
		return rows;
	}

	public long readallnotification(String isread) {
		SQLiteDatabase db = _openHelper.getWritableDatabase();
		if(db == null)
			return 0;
		ContentValues values = new ContentValues();
		values.put("isRead", isread);
		// A null where clause updates every notification row; the result is how many rows changed.
		long rows = db.update("notification", values, null, null);
		db.close();
		return rows;
	}

	public void delete(long rowId) {
		SQLiteDatabase db = _openHelper.getWritableDatabase();	
		if(db == null)
			return;
		// Removes at most one row, since _id is the autoincrement primary key.
		db.delete("notification", "_id = ?", new String[] { String.valueOf(rowId) });
		db.close();
	}
	
	public void deleteAll() {
		SQLiteDatabase db = _openHelper.getWritableDatabase();	
		if(db == null)
			return;		
		// A null where clause removes every notification row; the count, user and fingerprint
		// tables keep their rows.
		db.delete("notification", null, null);
		db.close();		
	}
	

		
	/**
	 * Manages notification.db at version 1. onCreate runs once, when the file does not yet exist,
	 * on the first getReadableDatabase or getWritableDatabase call.
	 */
	class SimpleSQLiteOpenHelper extends SQLiteOpenHelper {
		
		SimpleSQLiteOpenHelper(Context context) {
			super(context, "notification.db", null, 1);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			String newSql = "create table notification (_id integer primary key autoincrement, messageId text, target text, title text, body text, webbody text, isLink text, LinkURI text, type text, imgntf text, NotifMessage text, isRead text, date text)";
			
			db.execSQL(newSql);
			
			newSql = "create table count (_id integer primary key autoincrement, count integer, user text)";

			db.execSQL(newSql);

			newSql = "create table user (_id integer primary key autoincrement, username text)";

			db.execSQL(newSql);
			
			newSql = "create table fingerprint (_id integer primary key autoincrement, username text, password text, status text, device text)";

			db.execSQL(newSql);
			// Keeps the new connection in the outer dbase field, so close() can reach it.
			dbase = db;
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}

	}
	/**
	 * Sets, rather than reads, the shared userid, lowercased first; for example, "AbC" becomes
	 * "abc". The change applies to every KMBTDB instance at once.
	 */
	public static void getUser(String user){
		userid = user.toLowerCase();
	}
	
	
}
