package com.common.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.widget.ListView;

import com.common.GlobalConfig;
import com.common.data.contact.ContactInfo;
import com.common.data.contact.ContactStore;
import com.smart.edge_screen_song.R;

import java.util.ArrayList;

/**
 * The people on the people edge: one row per slot of GlobalConfig.people. An empty slot picks a
 * contact, a filled one offers to remove its person. The slots are kept in the ContactStore, and
 * GlobalConfig.peopleCount counts what it holds.
 */
public class ContactActivity extends EdgeListActivity {

	private ContactStore store;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		store = new ContactStore(getApplicationContext());
		load();
	}

	@Override
	protected void onDestroy() {
		store.close();
		super.onDestroy();
	}

	private void load() {
		ArrayList<ContactInfo> stored = store.loadAll();
		// Counts every stored row, including any with a position outside the slots.
		GlobalConfig.peopleCount = stored.size();
		String[] labels = new String[GlobalConfig.people.length];
		for (int i = 0; i < labels.length; i++) {
			// Every slot is reset, so a removed person does not linger in the shared array.
			GlobalConfig.people[i] = new ContactInfo();
			GlobalConfig.people[i].position = i;
		}
		for (ContactInfo info : stored) {
			// Rows outside the slots are ignored. If two rows share a position, the later one
			// wins.
			if (info.position >= 0 && info.position < labels.length) {
				GlobalConfig.people[info.position] = info;
			}
		}
		for (int i = 0; i < labels.length; i++) {
			ContactInfo info = GlobalConfig.people[i];
			labels[i] = (i + 1) + ".  " + (isEmpty(info) ? getString(R.string.edge_empty_slot)
					: info.name + "  " + info.selectedPhone);
		}
		show(R.string.edge_my_people, labels, ListView.CHOICE_MODE_NONE, null);
	}

	private static boolean isEmpty(ContactInfo info) {
		return TextUtils.isEmpty(info.name);
	}

	@Override
	protected void onPick(final int position, boolean checked) {
		final ContactInfo info = GlobalConfig.people[position];
		if (isEmpty(info)) {
			// The slot index is the request code, which is how onActivityResult knows the slot.
			startActivityForResult(new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), position);
			return;
		}
		new AlertDialog.Builder(this).setMessage(getString(R.string.edge_remove_person, info.name))
				.setPositiveButton(R.string.edge_remove, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Deletes every row of that slot, then rebuilds the slots and the list.
						store.getWritableDatabase().delete("contacts", "position = ?",
								new String[] { String.valueOf(info.position) });
						load();
					}
				}).setNegativeButton(R.string.edge_cancel, null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Cursor c = getContentResolver().query(data.getData(),
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE }, null, null, null);
		try {
			// Only the name and the number are required; a pick lacking either is ignored.
			if (c != null && c.moveToFirst() && !TextUtils.isEmpty(c.getString(1)) && !TextUtils.isEmpty(c.getString(2))) {
				ContactInfo info = new ContactInfo();
				info.contactId = c.getString(0);
				info.position = requestCode;
				info.name = c.getString(1);
				// The picked number fills every phone field.
				info.selectedPhone = info.phone1 = info.phone2 = info.phone3 = info.phone4 = c.getString(2);
				// Format "type&number"; a mobile number gives "2&" followed by the number.
				info.phoneList = c.getInt(3) + "&" + info.selectedPhone;
				store.save(info);
				load();
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
