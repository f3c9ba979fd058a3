package com.common.tool.ringtone;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.File;

/** Gives a contact a ringtone of its own, from a sound file on the phone. */
public class RingtoneSetter {

    /**
     * Type -1 is a contact's ringtone; path is the sound file, title its name, contactId the
     * contact's _ID. Returns whether the contact was changed.
     */
    public static boolean setContactRingtone(Context context, int type, String path, String title, String contactId) {
        // Any other type, or a missing path or contact id, changes nothing and returns false.
        if (type != -1 || path == null || contactId == null) return false;
        ContentValues values = new ContentValues();
        // Stored as a file URI string of the sound's path.
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, Uri.fromFile(new File(path)).toString());
        // Only the contact with this _ID is updated; the result is true when such a row was
        // changed.
        return context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                ContactsContract.Contacts._ID + "=?", new String[]{contactId}) > 0;
    }
}
