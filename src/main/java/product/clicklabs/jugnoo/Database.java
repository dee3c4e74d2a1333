package product.clicklabs.jugnoo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.datastructure.RidePath;

/**
 * The app's local store (SQLite): the path driven in the current ride, kept as the server sends
 * it so the screen can draw it again and ask only for what is newer, and the API calls waiting to
 * be sent again.
 */
public class Database extends SQLiteOpenHelper {

	private static final String NAME = "app_data.db";
	private static final int VERSION = 1;

	private static final String TABLE_RIDE_PATH = "ride_path";
	private static final String TABLE_PENDING_API_CALL = "pending_api_call";

	public Database(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_RIDE_PATH + " (id INTEGER PRIMARY KEY, source_latitude REAL,"
				+ " source_longitude REAL, destination_latitude REAL, destination_longitude REAL)");
		db.execSQL("CREATE TABLE " + TABLE_PENDING_API_CALL + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " path TEXT, params TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The highest id of the stored path, or 0 when none is stored; the server sends only the
	 * stretches after it.
	 */
	public long getLastRidePathId() {
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(id) FROM " + TABLE_RIDE_PATH, null)) {
			return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0;
		}
	}

	/**
	 * Stores stretches of the path; one the store already has (same id) is replaced.
	 */
	public void insertRidePaths(ArrayList<RidePath> ridePaths) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (RidePath ridePath : ridePaths) {
				ContentValues values = new ContentValues();
				values.put("id", ridePath.ridePathId);
				values.put("source_latitude", ridePath.sourceLatitude);
				values.put("source_longitude", ridePath.sourceLongitude);
				values.put("destination_latitude", ridePath.destinationLatitude);
				values.put("destination_longitude", ridePath.destinationLongitude);
				db.insertWithOnConflict(TABLE_RIDE_PATH, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The stored path, in the order it was driven (by id).
	 */
	public ArrayList<RidePath> getRidePaths() {
		ArrayList<RidePath> ridePaths = new ArrayList<>();
		try (Cursor cursor = getReadableDatabase().query(TABLE_RIDE_PATH, new String[]{"id", "source_latitude",
				"source_longitude", "destination_latitude", "destination_longitude"}, null, null, null, null, "id")) {
			while (cursor.moveToNext()) {
				ridePaths.add(new RidePath(cursor.getLong(0), cursor.getDouble(1), cursor.getDouble(2),
						cursor.getDouble(3), cursor.getDouble(4)));
			}
		}
		return ridePaths;
	}

	/**
	 * Forgets the stored path, as when a ride starts or ends; the calls waiting to be sent stay.
	 */
	public void clear() {
		getWritableDatabase().delete(TABLE_RIDE_PATH, null, null);
	}

	/**
	 * Keeps an API call (its path and form parameters) to be sent again until the server has it.
	 */
	public void insertPendingApiCall(Context context, String path, HashMap<String, String> params) {
		ContentValues values = new ContentValues();
		values.put("path", path);
		values.put("params", new JSONObject(params).toString());
		getWritableDatabase().insert(TABLE_PENDING_API_CALL, null, values);
	}
}
