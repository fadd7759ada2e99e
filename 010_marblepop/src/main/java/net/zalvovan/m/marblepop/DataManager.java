package net.zalvovan.m.marblepop;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

//DB manage for manage the html file and image file
public class DataManager {
	public static final String SETTING_FILENAME = "MarblePop";
	public static final String KEY_DONOTSHOWTODAY = "DoNotShowToday";
	
	/**
	 * Created once and then reused; createPreference does nothing if it is already set.
	 */
	private static SharedPreferences preference;
	/**
	 * Replaced on every createDB call. It must be set before any table method runs, since only
	 * isTableExists checks it for null.
	 */
	private static SQLiteDatabase database;
	
	public static void createPreference(Context context) {
		if (preference == null) {
			preference = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
		}
	}
	
	public static void createDB(Context context) {
		database = context.openOrCreateDatabase(SETTING_FILENAME, Context.MODE_PRIVATE, null);
	}

	//오늘하루 그만보기 옵션이 체크되었는지를 저장(저장하는 값은 마지막에 "오늘하루.. 체크했던 날짜, noticeUrl(공지를 구분하기 위한 유니크한 값)
	public static void saveTransaction(Context context, JSONObject onlyTodayObject){
		if(context == null)	return;
		// An empty object writes nothing and skips the cleanup below.
		if(onlyTodayObject.length() <= 0)	return;
		
		DataManager.createPreference(context);
		
		//아래 메소드는 현재날짜가 아닌 데이터를 삭제하기 위한 메소드
		DataManager.removeNotUse();
		
		//오늘하루만 보기에서  체크했던 날짜와 noticeUrl을 파싱해서 저장 
		String donotShowTodayDate = onlyTodayObject.optString("date");
		// optString gives "" for a missing field, so a missing noticeUrl stores the date under an
		// empty key.
		String donotShowTodayNoticeUrl = onlyTodayObject.optString("noticeUrl");
		
		//(저장하는 값은 마지막에 "오늘하루.. 체크했던 날짜, noticeUrl(공지를 구분하기 위한 유니크한 값)
		SharedPreferences.Editor editor = DataManager.preference.edit();
		// map에서 키로 지정한 noticeurl의 value값은 체크했던 날로 키 값으로 데이터를 관리한다.
		editor.putString(donotShowTodayNoticeUrl, donotShowTodayDate);	
		
		// commit writes synchronously, so loadTransactions sees the value right after this
		// returns.
		editor.commit();
	}

	//오늘하루 그만보기 옵션이 체크되었는지를 불러오는(저장하는 값은 마지막에 "오늘하루.. 체크했던 날짜, noticeUrl(공지를 구분하기 위한 유니크한 값)
	public static String loadTransactions(Context context, String noticeUrl){
		DataManager.createPreference(context);
		
		//map에서 키로 지정한 noticeurl의 value값은 체크했던 날로 키 값으로 데이터를 불러온다
		//없는 경우는 빈 문자열
		String donotShowTodayDate = preference.getString(noticeUrl, "");
		
		return  donotShowTodayDate;
	}	

	//shared preference를 돌면서 현재 날짜가 저장된 오늘하루보기 날짜가 아닌것이 있는 경우  삭제하는 메소드
	private static void removeNotUse(){
		Map<String,?> keys = preference.getAll(); 
		Iterator<String> iterator = keys.keySet().iterator();
		
		// Saved dates are compared as strings, so they must use this yyyyMMdd form or they are
		// dropped on the next save.
		SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		Date date= new Date();
		String strNow = s.format(date);

		while(iterator.hasNext()){
			String keyNoticeUrl = iterator.next();
			String loadDonotTodayDate = preference.getString(keyNoticeUrl, "");
			
			if(loadDonotTodayDate.equals(strNow)==false){
				System.out.println("Delete not use data");
				SharedPreferences.Editor editor = preference.edit();
				editor.remove(keyNoticeUrl);
				editor.commit();
			}
		}
	}	
	
	public static boolean isTableExists(String tableName) {
		String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type=? AND name=?;";

		if (tableName == null || database == null) {
			return false;
		}

		Cursor cursor = database.rawQuery(sql, new String[] { "table", tableName });
		if (cursor.moveToFirst()) {
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			// Matches only when exactly one table has this name.
			if (1 == count) {
				cursor.close();
				return true;
			}
		}

		cursor.close();
		return false;
	}
	
	public static void createTable(Context context, String tablename) {
		// SQLite cannot bind table names, so the name is concatenated. tb_exitview has only a
		// filename column, which is the schema insertExitFileToDB writes.
		String sql = "CREATE TABLE " + tablename + " (_id integer PRIMARY KEY autoincrement, filename text, filedata text, imagename text);";
		String exitviewSql = "CREATE TABLE " + tablename + " (_id integer PRIMARY KEY autoincrement, filename text);";
		
		if(tablename.equals("tb_exitview")) {
			database.execSQL(exitviewSql);
		} else {
			database.execSQL(sql);
		}
	}
	
	//html에 대한 정보를 table에 저장 
	public static void insertHtmlToDB(String tablename, String filename, String filedata, String imagename) {
		String sql = "INSERT INTO " + tablename + " (filename, filedata, imagename) VALUES (?,?,?);";
		database.execSQL(sql, new String[] { filename, filedata, imagename });
	}
	
	//종료용 html 파일의 네임정보를 table에 저장 
	public static void insertExitFileToDB(String tablename, String filename) {
		String sql = "INSERT INTO " + tablename + " (filename) VALUES (?);";
		database.execSQL(sql, new String[] { filename });
	}
	
	public static String getFileData(String tablename, String filename) {
		String filedata = "";
		
		String selectWebFileName = "SELECT filedata FROM " + tablename + " WHERE filename=?;";
		// For tb_exitview the filename itself is returned, so a non-empty result just means the
		// row exists.
		String selectExitFileName = "SELECT filename FROM " + tablename + " WHERE filename=?;";
		
		//종료하기 위한 html 파일들은 다른 table에 보관되어 있다. 
		if(tablename.equals("tb_exitview")) {
			Cursor cursor = database.rawQuery(selectExitFileName, new String[]{ filename });
			
			if(cursor == null) {
				return filedata;
			}
			
			if(!cursor.moveToFirst()) {
				cursor.close();
				return filedata;
			}
			
			cursor.moveToFirst();
			
			filedata = cursor.getString(0);
			cursor.close();
		} else {
			Cursor cursor = database.rawQuery(selectWebFileName, new String[]{ filename });
			
			if(cursor == null) {
				return filedata;
			}
			
			if(!cursor.moveToFirst()) {
				cursor.close();
				return filedata;
			}
			
			cursor.moveToFirst();
			
			filedata = cursor.getString(0);
			cursor.close();
		}
		
		return filedata;
	}
	
	//전달된 이름의 파일을 제외하고 table에 남은 파일 데이터를 모두 삭제한다. 
	public static void managePreviousFileData(String tablename, ArrayList<String> viewNames, Context context) {
		
		//이름이 하나도 없으면 조건절을 만들기 위해 placeholder 이름을 넣는다.
		if(viewNames.size() == 0) {
			// This adds to the caller's list. With the placeholder, every stored row not named
			// "checkDB" is removed.
			viewNames.add("checkDB");
		}
		
		String sql = "SELECT filename FROM " + tablename + " WHERE NOT filename=?";
		
		// There is one "?" per name, and the first is already in the base query. For example, [a,
		// b] becomes "NOT filename=? AND NOT filename=?" with two arguments.
		for(int i=1; i < viewNames.size(); i++) {
			sql = sql + " AND NOT filename=?";
		}
		
		String[] strArray = new String[viewNames.size()];
			
		for(int i=0; i<strArray.length; i++) {
			strArray[i] = viewNames.get(i);
		}
		
		String filename = "";
		Cursor cursor = database.rawQuery(sql, strArray);
		if(cursor == null || cursor.moveToFirst() == false) {
			if(cursor != null)
				cursor.close();
			return;
		}
		
		cursor.moveToFirst();
		do {
			int colIndex = cursor.getColumnIndex("filename");
			filename = cursor.getString(colIndex);
			
			removePreviousFileData(tablename, filename, context);
		} while(cursor.moveToNext());
		
		cursor.close();
	}
	
	//table에서 데이터를 지우고 관련된 파일도 삭제한다. 
	public static void removePreviousFileData(String tablename, String filename, Context context) {
		String imagenameSql = "SELECT imagename FROM " + tablename + " WHERE filename=?";
		String deleteSql = "DELETE FROM " + tablename + " WHERE filename=?";
		String filenameSql = "SELECT filename FROM " + tablename + " WHERE filename=?";
		
		//webview인 경우에는 이미지 파일 이름을 찾은 후 해당 파일을 삭제해 주어야 한다. 
		if(tablename.equals("tb_webview")) {
			Cursor cursor = database.rawQuery(imagenameSql, new String[]{ filename });
			
			if(cursor == null || cursor.moveToFirst() == false) {
				if(cursor != null)
					cursor.close();
				return;
			}
			
			cursor.moveToFirst();
			String imagename = cursor.getString(0);
			cursor.close();
			
			database.execSQL(deleteSql, new String[]{ filename });
			removeImageFile(context, imagename);
		} else {
			//exitView는 파일 이름 자체를 삭제할 파일 경로로 사용한다. 
			Cursor cursor = database.rawQuery(filenameSql, new String[]{ filename });
			
			if(cursor == null || cursor.moveToFirst() == false) {
				if(cursor != null)
					cursor.close();
				return;
			}
			
			cursor.moveToFirst();
			String imagename = cursor.getString(0);
			cursor.close();
			
			database.execSQL(deleteSql, new String[]{ filename });
			removeImageFile(context, imagename);
		}
	}
	
	//경로의 각 구성요소를 files 디렉토리 아래에서 삭제한다. 
	private static boolean removeImageFile(Context context, String fileName) {
		boolean isDeleteFile = false;
		
		// Each segment is deleted as a direct child of the files directory. For example,
		// "img/a.png" tries files/img and files/a.png.
		String[] pathArray = fileName.split("/");
		
		for(int i = 0; i < pathArray.length; i++) {
			File dir = context.getFilesDir();
			File file = new File(dir, pathArray[i]);
			
			//마지막으로 삭제를 시도한 파일의 결과를 리턴한다. 
			boolean deleteResult = file.delete();
			
			// Only the last segment's result is returned. Earlier results are overwritten.
			if(deleteResult) {
				isDeleteFile = true;
			} else {
				isDeleteFile = false;
			}
		}
		
		return isDeleteFile;
	}
}
