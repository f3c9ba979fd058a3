/*
 * Provides a read-only SQLite database that ships in the app's assets. On first use it is copied
 * into the databases folder, and later calls look values up in it. createDatabase either finds an
 * existing file or copies the asset, and sets the ready flag that openDatabase polls before it
 * opens the file once and caches the handle. Each lookup queries through openDatabase, closes its
 * cursor, and falls back to an empty map or -1 on any error. close releases the cached handle
 * before the base helper's own.
 */
package com.smart.my3dlauncher6;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.smart.edge_screen_song.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ClassificationDbHelper extends SQLiteOpenHelper {
	/**
	 * Used to reach the assets, the resources for category labels and deleteDatabase.
	 */
	private final Context appContext;
	/**
	 * Read-only handle opened lazily by openDatabase and cleared by close; all lookups share it.
	 */
	private SQLiteDatabase database;
	/**
	 * dbName serves both as the asset file name and as the database file name.
	 */
	private static String dbPath = "", dbName = "classification.db";
	/**
	 * Set true when the file already exists or a copy finishes; openDatabase waits on it, and
	 * createDatabase deletes the file while it is still false.
	 */
	public boolean ready = false;

	public ClassificationDbHelper(Context context) {
		// With version 1 and empty onCreate and onUpgrade, the helper builds no tables itself; the
		// whole schema comes from the copied asset.
		super(context, dbName, null, 1);
		appContext = context;
		// Path is the app's databases folder; it is static, so the latest constructed
		// helper sets it for all.
		dbPath = context.getDatabasePath(dbName).getParent() + "/";
	}

	/**
	 * Within this class, ready is set only through this method and the copy it starts. Any
	 * exception from the copy is caught and printed rather than thrown to the caller.
	 */
	public void createDatabase() throws IOException {
		if (databaseExists())
			ready = true;
		else {
			try {
				// Opening through the helper first creates the databases folder and the file,
				// which copyFromAssets then overwrites.
				SQLiteDatabase db = getReadableDatabase();
				copyFromAssets();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A copy that did not finish leaves no file behind, so the next start copies again.
			if (!ready) {
				appContext.deleteDatabase(dbName);
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time
	 * you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean databaseExists() {
		boolean databaseExist = false;
		SQLiteDatabase checkDB = null;

		try {
			String path = dbPath + dbName;
			// A successful read-only open is the existence test; a missing or unreadable file
			// throws and leaves checkDB null.
			checkDB = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
			// database don't exist yet.
		}

		if (checkDB != null) {
			try {
				checkDB.close();
			} catch (Exception e) {
				e.printStackTrace();
				// If closing fails, the file is reported as absent, so createDatabase goes down
				// the copy path.
				return false;
			}
			databaseExist = true;
		}

		return databaseExist;
	}

	/**
	 * Copy the database from assets
	 * 
	 */
	private void copyFromAssets() {
		try {
			// If the asset or the output file cannot be opened, in or out stays null. The read
			// loop then throws, the outer catch prints it, and ready is left unchanged.
			InputStream in = null;
			try {
				in = appContext.getAssets().open(dbName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			String outPath = dbPath + dbName;
			OutputStream out = null;
			try {
				out = new FileOutputStream(outPath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Copies in 1024-byte chunks until read signals the end of the stream.
			byte buf[] = new byte[1024];
			int len;
			// copied turns false only on a read or write error; flush and close failures are
			// printed but still count as a finished copy.
			boolean copied = true;
			try {
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
				copied = false;
			}
			try {
				out.flush();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// ready is published after the streams are closed, so openDatabase's wait loop ends
			// only then.
			ready = copied;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * While ready is false, the caller is blocked for 10 ms per round, up to 151 rounds, and then
	 * the open is tried anyway. An interrupted round skips the increment, so it is not counted.
	 * Returns null if opening fails; the callers' catch blocks treat the resulting exception as an
	 * empty result.
	 */
	public SQLiteDatabase openDatabase() {
		try {
			int count = 0;
			// wait for the copy to finish, up to about 150 rounds of 10 ms
			while (!ready) {
				// wait needs the monitor of this, hence the synchronized block; nothing in this
				// class notifies, so each round ends by timeout.
				synchronized (this) {
					try {
						wait(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
						continue;
					}
				}
				count++;
				if (count > 150)
					break;
			}
			if (database == null) {
				String path = dbPath + dbName;
				database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
			}
			return database;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public synchronized void close() {
		try {
			if (database != null) {
				database.close();
				database = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Maps each row's id to a localized category label. Ids 1 to 16 each get a string resource; 7
	 * and 10 share the utilities label, and 3 and 15 share the wallpaper label.
	 */
	public Map<Integer, String> getCategoryNames() {
		Map<Integer, String> resultMap = new HashMap<Integer, String>();

		try {
			// The one entry goes into the SELECT list as written, so column 0 of the cursor is
			// rowid.
			String[] columns = { "rowid,type" };
			Cursor cursor = null;
			try {
				cursor = openDatabase().query("type", columns, null, null, null, null, null);
			} catch (SQLException e) {
				e.printStackTrace();
				return resultMap;
			} catch (Exception e) {
				e.printStackTrace();
				return resultMap;
			}

			try {
				if (cursor != null && cursor.moveToFirst()) {
					do {
						// A non-numeric value throws NumberFormatException; the catch below
						// returns the entries collected up to that row.
						int k = Integer.parseInt(cursor.getString(0));
						String v="";
						switch(k) {
						case 1:
							v=appContext.getResources().getString(R.string.cat_name_office);
							break;
						case 2:
							v=appContext.getResources().getString(R.string.cat_name_finance);
							break;
						case 3:
							v=appContext.getResources().getString(R.string.cat_name_wallpaper);
							break;	
						case 4:
							v=appContext.getResources().getString(R.string.cat_name_health);
							break;
						case 5:
							v=appContext.getResources().getString(R.string.cat_name_kids);
							break;
						case 6:
							v=appContext.getResources().getString(R.string.cat_name_lifestyle);
							break;
						case 7:
							v=appContext.getResources().getString(R.string.cat_name_utilities);
							break;
						case 8:
							v=appContext.getResources().getString(R.string.cat_name_travel);
							break;
						case 9:
							v=appContext.getResources().getString(R.string.cat_name_education);
							break;	
						case 10:
							v=appContext.getResources().getString(R.string.cat_name_utilities);
							break;
						case 11:
							v=appContext.getResources().getString(R.string.cat_name_entertainment);
							break;
						case 12:
							v=appContext.getResources().getString(R.string.cat_name_reading);
							break;
						case 13:
							v=appContext.getResources().getString(R.string.cat_name_social);
							break;
						case 14:
							v=appContext.getResources().getString(R.string.cat_name_shopping);
							break;	
						case 15:
							v=appContext.getResources().getString(R.string.cat_name_wallpaper);
							break;
						case 16:
							v=appContext.getResources().getString(R.string.cat_name_game);
							break;
						}
						// Ids outside 1 to 16 leave v empty and are skipped; for a repeated id the
						// first label wins.
						if (v != null && !v.isEmpty() && !resultMap.containsKey(k)) {
							resultMap.put(k, v);
						}
					} while (cursor.moveToNext());
				}
				return resultMap;
			} catch (SQLException e) {
				e.printStackTrace();
				return resultMap;
			} catch (Exception e) {
				e.printStackTrace();
				return resultMap;
			} finally {
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultMap;
	}

	/**
	 * Returns the classType of the first classification row whose className equals the package
	 * name. A null or empty name, no match, or any error gives -1.
	 */
	public int getClassType(String packageName) {
		int classType = -1;
		try {
			if (packageName == null || packageName.isEmpty())
				return classType;
			String columns[] = { "classType" };
			Cursor cursor = null;
			try {
				String[] selectionArgs = { packageName };
				cursor = openDatabase().query("classification", columns, " className = ? ", selectionArgs, null, null, null);
			} catch (SQLException e) {
				e.printStackTrace();
				return classType;
			} catch (Exception e) {
				e.printStackTrace();
				return classType;
			}

			try {
				if (cursor != null && cursor.moveToFirst()) {
					classType = Integer.parseInt(cursor.getString(0));
					// Folds some stored types together: 6 becomes 11 and 10 becomes 15, while
					// every other value passes through. For example, a stored 10 returns 15, which
					// getCategoryNames labels as wallpaper.
					switch(classType) {
					case 6:
						classType=11;
						break;
					case 10:
						classType=15;
						break;
					case 15:
						classType=15;
						break;
					case 11:
						classType=11;
						break;
					}
				}
				return classType;
			} catch (SQLException e) {
				e.printStackTrace();
				return classType;
			} catch (Exception e) {
				e.printStackTrace();
				return classType;
			} finally {
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return classType;
	}

	/**
	 * Returns the rowid of the first type row whose typeid equals the argument, or -1 when none
	 * matches or the query fails.
	 */
	public int findTypeRowId(int typeId) {
		int resultValue = -1;
		try {
			String[] columns = { "rowid" };
			Cursor cursor = null;
			try {
				String[] selectionArgs = { typeId + "" };
				cursor = openDatabase().query("type", columns, " typeid = ? ", selectionArgs, null, null, null);
			} catch (SQLException e) {
				e.printStackTrace();
				return resultValue;
			} catch (Exception e) {
				e.printStackTrace();
				return resultValue;
			}
			try {
				if (cursor != null && cursor.moveToFirst()) {
					resultValue = Integer.parseInt(cursor.getString(0));
				}
				return resultValue;
			} catch (SQLException e) {
				e.printStackTrace();
				return resultValue;
			} catch (Exception e) {
				e.printStackTrace();
				return resultValue;
			} finally {
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resultValue;
	}
}
