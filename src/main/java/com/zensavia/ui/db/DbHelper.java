/*
 * Opens the SDK's login database and, where it can, hands out a copy kept under the app's files
 * directory instead of the internal file. Each getReadableDatabase or getWritableDatabase call
 * opens the internal file through SQLiteOpenHelper and then asks getRealDb for the copy. It
 * records in SpHelper whether the copy or the internal file was used. Once the internal file has
 * been recorded, later calls stop trying the copy.
 */
package com.zensavia.ui.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.zensavia.sdk.constant.OtherConstants;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.helper.SpHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DbHelper extends SQLiteOpenHelper {
	public final String LOG_TAG = "DbHelper";

	// db
	public static final int OLD_DB_VERSION = 3;
	
	public static final String PROJECT_CODE = "1";

	// 数据库副本的目录，在应用自己的目录下（构造时赋值），不放在其他应用可读的外部存储
	public static String OLD_DB_FILE_DIR;
	
	//读写模式下数据保存状态
	private static final String DB_SAVE_STATUS = "DB_SAVE_STATUS";

	/**
	 * Stored status values: 0 (the SpHelper default) means not yet decided, 1 means the internal
	 * database is in use, and 2 means the copy is in use.
	 */
	private static final int DB_SAVE_STATUS_IN = 1;
	private static final int DB_SAVE_STATUS_OUT = 2;

	private String mDbName;
	private Context mContext;
	
	
	public DbHelper(Context context, String dbName,
			SQLiteDatabase.CursorFactory cursorFactory, int dbVersion) {
		super(context, dbName, cursorFactory, dbVersion);

		this.mContext = context;
		this.mDbName = dbName;

		// This field is static and rewritten by each construction, so all instances share the path
		// that the latest constructor computed.
		OLD_DB_FILE_DIR = context.getFilesDir().toString() + File.separator + OtherConstants.FOLDER_NAME_DX + File.separator
				+ PROJECT_CODE + File.separator;
		if(SdkConstants.SDK_USE_NEW_DBPATH){
			OLD_DB_FILE_DIR = context.getFilesDir().toString() + File.separator + OtherConstants.FOLDER_NAME_DK + File.separator
					+ SdkConstants.SDK_NEW_DBPATH_CHILD_NAME + File.separator;
		}

		// This calls the overridden getter, which may return the copy. onCreate is run by hand
		// because SQLiteOpenHelper calls it only when the internal file is first created, and the
		// copy needs the table too. The if-not-exists clause makes repeated runs harmless.
		SQLiteDatabase db = this.getWritableDatabase();
		this.onCreate(db);
		db.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		SdkLogUtils.i(LOG_TAG, "onCreate");
		
		String userLoginSql = "create table if not exists userlogin(_id integer primary key autoincrement,username String,password String)";
		db.execSQL(userLoginSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This only logs; schema changes between versions are not applied.
		SdkLogUtils.i(LOG_TAG, "onUpgrade：" + oldVersion + " ->" + newVersion);
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Overriding this stops SQLiteOpenHelper from throwing on a version downgrade; the
		// override only logs.
		SdkLogUtils.i(LOG_TAG, "onDowngrade：" + oldVersion + " ->" + newVersion);
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		// Opening the internal database first makes sure its file exists, because getRealDb copies
		// from it.
		SQLiteDatabase db = super.getWritableDatabase();
		SQLiteDatabase outDb = this.getRealDb();
		
		if (outDb != null) {
			// Saving the status matters: after IN is stored, getRealDb skips the copy on every
			// later call.
			this.saveDbStatus(DB_SAVE_STATUS_OUT);
			SdkLogUtils.i(LOG_TAG, "getWritableDatabase 使用了外部db");
			return outDb;
		} else {
			this.saveDbStatus(DB_SAVE_STATUS_IN);
			SdkLogUtils.i(LOG_TAG, "getWritableDatabase 使用了内部db");
			return db;
		}
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase db = super.getReadableDatabase();
		SQLiteDatabase outDb = this.getRealDb();
		
		if (outDb != null) {
			this.saveDbStatus(DB_SAVE_STATUS_OUT);
			SdkLogUtils.i(LOG_TAG, "getReadableDatabase 使用了外部db");
			return outDb;
		} else {
			this.saveDbStatus(DB_SAVE_STATUS_IN);
			SdkLogUtils.i(LOG_TAG, "getReadableDatabase 使用了内部db");
			return db;
		}
	}
	
	
	private void saveDbStatus(int dbStatus) {
		SpHelper.putInteger(DB_SAVE_STATUS, dbStatus);
	}
	
	private int getDbStatus() {
		return SpHelper.getInteger(DB_SAVE_STATUS, 0);
	}

	private SQLiteDatabase getRealDb() {
		SQLiteDatabase outDb = null;

		try {
			File inDbFile = this.mContext.getDatabasePath(mDbName);
			
			// 策略：
			// 未确定使用内部db时，优先使用外部db（应用目录下的副本）
			
			if (this.getDbStatus() != DB_SAVE_STATUS_IN) {
				// Only status 0 or 2 gets here, so a fresh install tries the copy first.
				File outDbDir = new File(OLD_DB_FILE_DIR);
				
				if (!outDbDir.exists()) {
					outDbDir.mkdirs();
				}

				File outDbFile = new File(OLD_DB_FILE_DIR, mDbName);

				// An existing copy is reused as it is. Only a missing copy is made from the
				// internal file, so later writes to the internal file are not copied again.
				if (!outDbFile.exists()) {
					//拷贝文件
					boolean isCopyed = this.copyFile(inDbFile, outDbFile);

					if (isCopyed) {
						SdkLogUtils.i(LOG_TAG, "数据库文件拷贝成功");
						//拷贝成功打开
						outDb = SQLiteDatabase.openOrCreateDatabase(outDbFile, null);
					} else {
						// A failed copy leaves outDb null, and the caller then stores IN, so the
						// copy is not tried again.
						SdkLogUtils.i(LOG_TAG, "数据库文件拷贝失败");
					}
				}else{
					outDb = SQLiteDatabase.openOrCreateDatabase(outDbFile, null);
				}
			}
		} catch (Exception e) {
			// Any exception also returns null, with the same fallback to the internal file.
			SdkLogUtils.printStackTrace(e);
		}

		return outDb;
	}
	
	/**
	 * 复制文件
	 * @param from
	 * @param to
	 * @return
	 */
	private boolean copyFile(File from, File to) {
		boolean result = false;
		
		// This returns false before creating the target when the source is null or missing.
		if (null == from || !from.exists()) {
			SdkLogUtils.i(LOG_TAG, "file(from) is null or is not exists");
			return result;
		}
		
		if (null == to) {
			SdkLogUtils.i(LOG_TAG, "file(to) is null");
			return result;
		}
		
		InputStream is = null;
		OutputStream os = null;
		
		try {
			is = new FileInputStream(from);
			
			if (!to.exists()) {
				// With one argument, setReadable and setWritable change only the owner's
				// permission bits.
				to.createNewFile();
				//读写权限
				to.setReadable(true);
				to.setWritable(true);
			}
			
			os = new FileOutputStream(to);
			
			// The loop copies in chunks of up to 1024 bytes until read returns -1.
			byte[] bytes = new byte[1024];
			int c;
			
			while (-1 != (c = is.read(bytes))) {
				os.write(bytes, 0, c);
			}
			
			os.flush();
			
			result = true;
		} catch (Exception e) {
			SdkLogUtils.printStackTrace(e);
		} finally {
			try {
				is.close();
				os.close();
			} catch (Exception e) {
				SdkLogUtils.printStackTrace(e);
			}
		}
		
		return result;
	}

	/**
	 * 删除外部和内部的数据库文件
	 */
	private void deleteOutDbFile() {
		// This removes the copy and then the internal file. Each delete runs only if that file
		// exists, and failures are logged, not thrown.
		SdkLogUtils.i(LOG_TAG, "delete error db version");

		try {
			File outDbFile = new File(OLD_DB_FILE_DIR, mDbName);

			if (outDbFile.exists()) {
				outDbFile.delete();
			}

			File inDbFile = this.mContext.getDatabasePath(mDbName);

			if (inDbFile.exists()) {
				inDbFile.delete();
			}
		} catch (Exception e) {
			SdkLogUtils.printStackTrace(e);
		}
	}

}
