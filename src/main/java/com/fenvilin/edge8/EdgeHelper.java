package com.fenvilin.edge8;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.common.data.contact.ContactInfo;
import com.common.data.contact.ContactStore;

/**
 * Keeps the edge panel's contact slots in step with the contacts: when a picked contact is
 * renamed, its slot takes the new name and is saved.
 */
public class EdgeHelper {

    private final Context context;
    private final ContactInfo[] contacts;
    private final ContentObserver observer;

    public EdgeHelper(Context context, ContactInfo[] contacts) {
        this.context = context;
        this.contacts = contacts;
        // Main-looper handler: refresh runs on the UI thread, which also owns the ContactInfo
        // edits it makes.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                refresh();
            }
        };
        try {
            // notifyForDescendants true: a change to any single contact also triggers refresh. A
            // failed registration is only logged.
            context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void refresh() {
        ContactStore store = new ContactStore(context);
        for (ContactInfo info : contacts) {
            // Empty slots are null; a slot without a contactId is not linked to a contact.
            if (info == null || info.contactId == null) {
                continue;
            }
            Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME}, ContactsContract.Contacts._ID + " = ?",
                    new String[]{info.contactId}, null);
            if (cursor == null) {
                continue;
            }
            // Only a non-null, changed name is stored, so unchanged slots cost no write.
            if (cursor.moveToFirst() && cursor.getString(0) != null && !cursor.getString(0).equals(info.name)) {
                info.name = cursor.getString(0);
                store.save(info);
            }
            cursor.close();
        }
    }

    /**
     * Call when done: the registered observer keeps a reference to this helper and its slots.
     */
    public void release() {
        context.getContentResolver().unregisterContentObserver(observer);
    }
}
