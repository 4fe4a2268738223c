/*
 * Stores remembered login accounts in the userlogin table through DbHelper. Usernames and
 * passwords are encrypted with Des3Utils before they are written and decrypted when they are read.
 * Each stored password has a one-character prefix that every read strips before decoding. Each
 * method opens its own handle, runs one statement, closes the handle and logs any exception
 * instead of throwing it. Lookups and deletes compare ciphertext, so they match only if
 * Des3Utils.encode gives the same output for the same name.
 */
package com.zensavia.ui.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zensavia.sdk.constant.OtherConstants;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.utils.Des3Utils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.bean.db.UserInfoDbBean;

import java.util.ArrayList;
import java.util.List;

public class UserLoginInfodao {
	public static final String TABLENAME = "userlogin";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";

	private DbHelper dbHelper = null;

	private static UserLoginInfodao userlogininfodao;

	/**
	 * The shared instance is created on first use, with the first caller's context; contexts
	 * passed later are ignored. If that first context is null, the cached instance has no DbHelper
	 * and every method returns its default.
	 */
	public static UserLoginInfodao getInstance(Context context) {
		if (userlogininfodao == null) {
			userlogininfodao = new UserLoginInfodao(context);
		}
		return userlogininfodao;
	}

	private UserLoginInfodao(Context context) {
		if (context != null) {
			// The application context is kept instead of the caller's, so the helper does not hold
			// on to an activity.
			Context applicationContext = context.getApplicationContext();
			// The same flag also selects DbHelper's copy directory, so the database name and its
			// folder switch together.
			if(SdkConstants.SDK_USE_NEW_DBPATH){
				dbHelper = new DbHelper(applicationContext, OtherConstants.FOLDER_NAME_CHILD_DK, null, DbHelper.OLD_DB_VERSION);
			}else{
				dbHelper = new DbHelper(applicationContext, OtherConstants.FOLDER_NAME_CHILD_DX, null, DbHelper.OLD_DB_VERSION);
			}
		}

	}

	// 获取以前登陆过的用户信息
	public List<UserInfoDbBean> getUserLoginInfo() {
		// This stays null when there is no helper or when an exception occurs before the list is
		// built; an empty table gives an empty list.
		List<UserInfoDbBean> userLogininfos = null;
		if (dbHelper != null) {
			try {
				SQLiteDatabase r_db = dbHelper.getReadableDatabase();
				Cursor cursor;
				if (r_db.isOpen()) {
					cursor = r_db.rawQuery("select * from " + TABLENAME, null);
					userLogininfos = new ArrayList<UserInfoDbBean>();
					// Reading from the last row back to the first lists accounts newest first,
					// because each save deletes a name and reinserts it with a new autoincrement
					// id. For rows A, B, C the result is C, B, A.
					if (cursor.moveToLast()) {
						UserInfoDbBean ulinfo = new UserInfoDbBean();
						String username = cursor.getString(cursor.getColumnIndex(USERNAME));
						String pwd = cursor.getString(cursor.getColumnIndex(PASSWORD));
						ulinfo.username = username;
						ulinfo.password = pwd;
						ulinfo.password = ulinfo.password.substring(1, ulinfo.password.length());	//加密后的密文前用@开头
						ulinfo.username = Des3Utils.decode(ulinfo.username);
						ulinfo.password = Des3Utils.decode(ulinfo.password);
						userLogininfos.add(ulinfo);
					}
					while (cursor.moveToPrevious()) {
						UserInfoDbBean ulinfo = new UserInfoDbBean();
						String username = cursor.getString(cursor.getColumnIndex(USERNAME));
						String pwd = cursor.getString(cursor.getColumnIndex(PASSWORD));
						ulinfo.username = username;
						ulinfo.password = pwd;
						ulinfo.password = ulinfo.password.substring(1, ulinfo.password.length());	//加密后的密文前用@开头
						ulinfo.username = Des3Utils.decode(ulinfo.username);
						ulinfo.password = Des3Utils.decode(ulinfo.password);
						userLogininfos.add(ulinfo);
					}
					cursor.close();
				}
				r_db.close();
			} catch (Exception e) {
				SdkLogUtils.printStackTrace(e);
			}
		}
		return userLogininfos;
	}

	// 保存当前用户
	public void saveUserLoginInfo(String username, String password) {
		if (dbHelper != null) {
			try {
				String encodedName = Des3Utils.encode(username);
				password = Des3Utils.encode(password);
				// deleteUserLoginByName 内部会自行加密用户名
				deleteUserLoginByName(username);
				SQLiteDatabase w_db = dbHelper.getWritableDatabase();
				if (w_db.isOpen()) {
					// Readers strip the prefix with substring(1); for example, a stored @xyz is
					// decoded from xyz.
					w_db.execSQL("insert into " + TABLENAME + "(username,password) values(?,?)", new Object[] { encodedName, "@" + password });	//加密后的密文前用@开头
				}
				w_db.close();
			} catch (Exception e) {
				SdkLogUtils.printStackTrace(e);
			}
		}
	}

	// 根据用户名查找是否已保存
	public boolean findUserLoginInfoByName(String username) {
		// This stays false when there is no helper, no row matches, or an exception occurs.
		boolean uldb = false;
		if (dbHelper != null) {
			try {
				username = Des3Utils.encode(username);
				SQLiteDatabase r_db = dbHelper.getReadableDatabase();
				Cursor c;
				if (r_db.isOpen()) {
					c = r_db.rawQuery("select * from " + TABLENAME + " where username=?", new String[] { username });
					if (c.moveToNext()) {
						uldb = true;
					}
					c.close();
				}

				r_db.close();
			} catch (Exception e) {
				SdkLogUtils.printStackTrace(e);
			}
		}
		return uldb;
	}

	// 通过名字删除用户
	public void deleteUserLoginByName(String username) {
		if (dbHelper != null) {
			try {
				username = Des3Utils.encode(username);
				SQLiteDatabase w_db = dbHelper.getWritableDatabase();
				if (w_db.isOpen()) {
					w_db.execSQL("delete from " + TABLENAME + " where username=?", new String[] { username });
				}
				w_db.close();
			} catch (Exception e) {
				SdkLogUtils.printStackTrace(e);
			}
		}
	}

	/**
	 * @return 返回解密后的密码
	 */
	public String getPwdByUsername(String username) {
		// With no helper, this empty string is returned without decoding. Otherwise the value is
		// always passed through Des3Utils.decode, whether or not a row matched.
		String pwd = "";
		if (dbHelper != null) {
			try {
				username = Des3Utils.encode(username);
				SQLiteDatabase r_db = dbHelper.getReadableDatabase();
				if (r_db.isOpen()) {
					Cursor cursor = r_db.rawQuery("select * from " + TABLENAME + " where username =?", new String[] { username });
					while (cursor.moveToNext()) {
						pwd = cursor.getString(cursor.getColumnIndex(PASSWORD));
						pwd = pwd.substring(1, pwd.length());	//加密后的密文前用@开头
						// The break keeps only the first matching row.
						break;
					}
					cursor.close();
				}
				r_db.close();
			} catch (Exception e) {
				SdkLogUtils.printStackTrace(e);
			}
			return Des3Utils.decode(pwd);
		}
		return pwd;
	}
	
	/**
	 * @return 返回最近一次登录的账号信息
	 */
	public UserInfoDbBean getUserInfoLast() {
		// This is null when there is no helper; with a helper, an empty table returns the new bean
		// without any fields set by this method.
		UserInfoDbBean ulinfo = null;
		if (dbHelper != null) {
			ulinfo = new UserInfoDbBean();
			try {
				SQLiteDatabase r_db = dbHelper.getReadableDatabase();
				if (r_db.isOpen()) {
					Cursor cursor = r_db.rawQuery("select * from  " + TABLENAME , null);
					// Because of the break, this runs at most once and reads only the last row,
					// which is the most recent save.
					while (cursor.moveToLast()) {
						String username = cursor.getString(cursor.getColumnIndex(USERNAME));
						String pwd = cursor.getString(cursor.getColumnIndex(PASSWORD));
						ulinfo.username = username;
						ulinfo.password = pwd;
						ulinfo.password = ulinfo.password.substring(1, ulinfo.password.length());	//加密后的密文前用@开头
						ulinfo.username = Des3Utils.decode(ulinfo.username);
						ulinfo.password = Des3Utils.decode(ulinfo.password);
						break;
					}
					cursor.close();
				}
				r_db.close();
			} catch (Exception e) {
				SdkLogUtils.printStackTrace(e);
			}
		}
		return ulinfo;
	}
}
