package com.common.data.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/** The picked contacts, one row per slot position; saving a slot again replaces it. */
public class ContactStore extends SQLiteOpenHelper {

    private static final String TABLE = "contacts";

    public ContactStore(Context context) {
        // Uses the application context, so the helper holds no activity.
        super(context.getApplicationContext(), "contacts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // position is the primary key, so each slot has at most one row; save's replace relies on
        // this.
        db.execSQL("CREATE TABLE " + TABLE + " (position INTEGER PRIMARY KEY, contactId TEXT, name TEXT,"
                + " email TEXT, selectedPhone TEXT, phone1 TEXT, phone2 TEXT, phone3 TEXT, phone4 TEXT,"
                + " phoneList TEXT, photo BLOB, photoUri TEXT, iconUri TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(ContactInfo info) {
        ContentValues values = new ContentValues();
        values.put("position", info.position);
        values.put("contactId", info.contactId);
        values.put("name", info.name);
        values.put("email", info.email);
        values.put("selectedPhone", info.selectedPhone);
        values.put("phone1", info.phone1);
        values.put("phone2", info.phone2);
        values.put("phone3", info.phone3);
        values.put("phone4", info.phone4);
        values.put("phoneList", info.phoneList);
        // With no photo the column is not set. replace writes a whole new row, so an earlier photo
        // of the slot is dropped and reads back null.
        if (info.photo != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect.
            info.photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            values.put("photo", out.toByteArray());
        }
        values.put("photoUri", info.photoUri == null ? null : info.photoUri.toString());
        values.put("iconUri", info.iconUri == null ? null : info.iconUri.toString());
        // Deletes any row with the same position, then inserts this one.
        getWritableDatabase().replace(TABLE, null, values);
    }

    public ArrayList<ContactInfo> loadAll() {
        ArrayList<ContactInfo> list = new ArrayList<ContactInfo>();
        // Rows come back ordered by ascending slot position.
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "position");
        try {
            while (c.moveToNext()) {
                ContactInfo info = new ContactInfo();
                info.position = c.getInt(c.getColumnIndex("position"));
                info.contactId = c.getString(c.getColumnIndex("contactId"));
                info.name = c.getString(c.getColumnIndex("name"));
                info.email = c.getString(c.getColumnIndex("email"));
                info.selectedPhone = c.getString(c.getColumnIndex("selectedPhone"));
                info.phone1 = c.getString(c.getColumnIndex("phone1"));
                info.phone2 = c.getString(c.getColumnIndex("phone2"));
                info.phone3 = c.getString(c.getColumnIndex("phone3"));
                info.phone4 = c.getString(c.getColumnIndex("phone4"));
                info.phoneList = c.getString(c.getColumnIndex("phoneList"));
                byte[] photo = c.getBlob(c.getColumnIndex("photo"));
                if (photo != null) {
                    // decodeByteArray returns null for bytes it cannot decode, leaving photo null.
                    info.photo = BitmapFactory.decodeByteArray(photo, 0, photo.length);
                }
                String photoUri = c.getString(c.getColumnIndex("photoUri"));
                info.photoUri = photoUri == null ? null : Uri.parse(photoUri);
                String iconUri = c.getString(c.getColumnIndex("iconUri"));
                info.iconUri = iconUri == null ? null : Uri.parse(iconUri);
                list.add(info);
            }
        } finally {
            // Closed in finally, so the cursor is released even when a read throws.
            c.close();
        }
        return list;
    }
}
