package com.common.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.common.data.app.EasyController;

/**
 * The plain form of the edge settings sub-screens: one list, each row a choice. The screens read
 * and write the application's shared preferences, the same store MainActivityEdge reads.
 */
public abstract class EdgeListActivity extends Activity implements AdapterView.OnItemClickListener {

	protected SharedPreferences prefs;
	protected SharedPreferences.Editor editor;
	protected ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Prefs and editor come from the application object, so all these screens share one
		// editor. The cast throws unless the application class is EasyController.
		prefs = ((EasyController) getApplicationContext()).preferences;
		editor = ((EasyController) getApplicationContext()).editor;
		list = new ListView(this);
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	/**
	 * Shows the rows. With CHOICE_MODE_SINGLE or CHOICE_MODE_MULTIPLE, checked[i] marks row i.
	 */
	protected void show(int title, String[] labels, int choiceMode, boolean[] checked) {
		setTitle(title);
		list.setChoiceMode(choiceMode);
		// The row layout follows the choice mode, so check marks appear only in single or multiple
		// mode.
		int row = choiceMode == ListView.CHOICE_MODE_NONE ? android.R.layout.simple_list_item_1
				: choiceMode == ListView.CHOICE_MODE_SINGLE ? android.R.layout.simple_list_item_single_choice
				: android.R.layout.simple_list_item_multiple_choice;
		list.setAdapter(new ArrayAdapter<String>(this, row, labels));
		// checked may be null or shorter than labels. Rows past its end keep the list's unchecked
		// default.
		for (int i = 0; checked != null && i < checked.length; i++) {
			list.setItemChecked(i, checked[i]);
		}
	}

	/** Stores one boolean preference, in the store MainActivityEdge reads. */
	protected void store(String key, boolean value) {
		editor.putBoolean(key, value);
		// commit writes synchronously, so the value is on disk before a screen calls finish().
		editor.commit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The ListView has already toggled the row when this runs, so isItemChecked gives the
		// state after the tap.
		onPick(position, list.isItemChecked(position));
	}

	/** A row was tapped; checked is its state after the tap. */
	protected abstract void onPick(int position, boolean checked);
}
