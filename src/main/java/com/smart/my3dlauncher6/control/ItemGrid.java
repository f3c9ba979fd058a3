/*
 * Keeps a list of launcher items together with a 5-by-4 table of taken grid cells. add marks the
 * item's gridRow/gridCol cell and then appends the item, and draw renders each item inside its own
 * matrix push/pop. Every method catches its exceptions, so after clear sets both fields to null,
 * later calls print a stack trace and return null, 0 or false, or do nothing.
 */
package com.smart.my3dlauncher6.control;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ItemGrid {
	/**
	 * Indexed [row][col]. An item with a row outside 0..4 or a column outside 0..3 throws in add,
	 * and the exception is caught before the item is appended.
	 */
	public boolean[][] occupied = new boolean[5][4];
	private List<LauncherItem> items;

	public ItemGrid() {
		items = new ArrayList<LauncherItem>();
	}

	public void clear() {
		try {
			occupied = null;
			items = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void draw(GL10 gl) {
		try {
			for (LauncherItem launcherItem : items) {
				// Push/pop keeps each item's glTranslatef from adding onto the next item's
				// position.
				gl.glPushMatrix();
				try { launcherItem.draw(gl);} catch (Exception e) { e.printStackTrace(); }
				gl.glPopMatrix();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void add(LauncherItem item) {
		try {
			occupied[item.gridRow][item.gridCol] = true;
			items.add(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<LauncherItem> getItems() {
		try {
			return items;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public int size() {
		try {
			return items.size();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public boolean contains(LauncherItem item) {
		try {
			return items.contains(item);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Matches on each item's index field, not on its list position, and returns the first match or
	 * null.
	 */
	public LauncherItem findByIndex(int pos) {
		try {
			for (LauncherItem item : items) {
				if (item.index == pos) {
					return item;
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
