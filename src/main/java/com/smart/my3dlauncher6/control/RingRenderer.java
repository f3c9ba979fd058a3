/*
 * Lays out HomeResources.items as groups of four around a ring and draws them. The constructor
 * splits the array into groups, records each item's group in lastIndex and its vertical offset in
 * offsetY, and picks which groups fill the ring's slots. Group sizes and starts are fixed at that
 * point, so they describe the array as it was at construction. draw shows the ring quad, then
 * either spins the chosen groups around the ring while searching or sorting, or lines up to four
 * front groups in a row. groupIndex, itemIndex and itemCursor are fields that draw reuses as loop
 * state.
 */
package com.smart.my3dlauncher6.control;

import com.smart.my3dlauncher6.model.Quad;
import com.smart.my3dlauncher6.media.HomeResources;

import javax.microedition.khronos.opengles.GL10;

public class RingRenderer {
	int groupIndex;
	int itemIndex;
	public int groupCount;
	public int[] groupSizes;
	public int[] groupStarts;
	public int[] visibleGroups = new int[8];
	public int[] frontGroups = new int[4];
	public int visibleCount = 0;
	public int stepAngle = 0;
	int itemCursor = 0;
	public float rotation;
	int groupAngle;

	// -- constructor: 아이템 배열을 4개씩 그룹지어 보이는 그룹 결정 --
	public RingRenderer() {
		try {
			// 그룹 수 계산 (아이템을 4개씩 묶음)
			groupCount = HomeResources.items.length / 4 + (HomeResources.items.length % 4 != 0 ? 1 : 0);
			groupSizes = new int[groupCount];
			groupStarts = new int[groupCount];
			if (groupCount != 0) {
				for (int i = 0; i < groupCount - 1; i++)
					groupSizes[i] = 4;
				groupSizes[groupCount - 1] = HomeResources.items.length - (groupCount - 1) * 4;
				groupStarts[0] = 0;
				for (int i = 1; i < groupCount; i++)
					groupStarts[i] = groupStarts[i - 1] + groupSizes[i - 1];
			}
			float ys = HomeResources.centerY / 2.0f;
			int idx = 0;
			for (int i = 0; i < groupCount; i++) {
				for (int j = 0; j < groupSizes[i]; j++) {
					try {
						if (HomeResources.items != null && idx < HomeResources.items.length) {
							if (HomeResources.items[idx] != null) {
								HomeResources.items[idx].lastIndex = i;
								// Items in a group stack downward from centerY in steps of centerY
								// / 2: with centerY 400, the four offsets are 300, 100, -100 and
								// -300.
								HomeResources.items[idx].offsetY = -(ys / 2.0f + ys * j) + HomeResources.centerY;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					idx++;
				}
			}
			// With no items, groupCount is 0 and this division throws; the catch leaves
			// visibleCount and stepAngle at 0, so draw shows only the ring.
			groupAngle = 360 / groupCount;
			// Eight or more groups fill eight slots 45 degrees apart: groups 0 to 5 plus the last
			// two, so the last group sits beside group 0 on the ring.
			if (groupCount >= 8) {
				visibleCount = 8;
				stepAngle = 45;
				visibleGroups[0] = 0;
				visibleGroups[1] = 1;
				visibleGroups[2] = 2;
				visibleGroups[3] = 3;
				visibleGroups[4] = 4;
				visibleGroups[5] = 5;
				visibleGroups[6] = groupCount - 2;
				visibleGroups[7] = groupCount - 1;
			} else {
				// Fewer groups are all shown, spread evenly: 3 groups give 120 degrees each.
				visibleCount = groupCount;
				stepAngle = groupAngle;
				for (int i = 0; i < groupCount; i++) {
					visibleGroups[i] = i;
				}
			}
			// The first four groups face front; with fewer, draw shows only those there are.
			frontGroups[0] = 0;
			frontGroups[1] = 1;
			frontGroups[2] = 2;
			frontGroups[3] = 3;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void release() {
		try {
			groupSizes = null;
			groupStarts = null;
			visibleGroups = null;
			frontGroups = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// -- 전체 아티팩트 렌더링 --
	public void draw(GL10 gl, Quad ring, float rotation) {
		try {
			gl.glPushMatrix();
			// The ring is turned against the rotation, with the color array enabled only while it
			// is drawn.
			gl.glRotatef(-rotation, 0.0f, 1.0f, 0.0f);
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			// 링 아이콘 렌더링
			if (ring != null) {
				try {
					ring.drawQuad(gl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glPopMatrix();
			if (HomeResources.isSearching || HomeResources.isSorting) {
				// No push surrounds this rotation, so it stays on the caller's matrix.
				gl.glRotatef(rotation, 0.0f, 1.0f, 0.0f);
				for (groupIndex = 0; groupIndex < visibleCount; groupIndex++) {
					// 회전 그룹 렌더링
					itemCursor = groupStarts[visibleGroups[groupIndex]];
					gl.glPushMatrix();
					// Each slot sits stepAngle further round, starting at 67.5 degrees, then moves
					// out by centerX to the ring's edge.
					gl.glRotatef(-stepAngle * groupIndex + 67.5f,
									0.0f, 1.0f, 0.0f);
					gl.glTranslatef(0.0f, 0.0f, HomeResources.centerX);
					int n = groupSizes[visibleGroups[groupIndex]];
					for (itemIndex = 0; itemIndex < n; itemIndex++) {
						gl.glPushMatrix();
						try {
							HomeResources.items[itemCursor++].drawOffset(gl);
						} catch (Exception e) {
							e.printStackTrace();
						}
						gl.glPopMatrix();
					}
					gl.glPopMatrix();
				}
				// On each draw, invalidIndex counts down by autoScrollDelay while it is at least
				// 2, then snaps to 0.
				if (HomeResources.invalidIndex >= 2) {
					HomeResources.invalidIndex -= HomeResources.autoScrollDelay;
				} else {
					HomeResources.invalidIndex = 0;
				}
			} else {
				// 앞쪽 그룹 렌더링
				gl.glTranslatef(0.0f, 0.0f, HomeResources.centerX / 2.0f);
				for (groupIndex = 0; groupIndex < 4 && groupIndex < groupCount; groupIndex++) {
					gl.glPushMatrix();
					// Front groups sit in a row centerX / 2 apart: with centerX 400, their x
					// offsets are 300, 100, -100 and -300.
					gl.glTranslatef(-HomeResources.centerX / 2.0f * groupIndex + HomeResources.centerX * 1.5f / 2.0f, 0.0f, 0.0f);
					itemCursor = groupStarts[frontGroups[groupIndex]];
					int count = groupSizes[frontGroups[groupIndex]];
					for (itemIndex = 0; itemIndex < count; itemIndex++) {
						gl.glPushMatrix();
						try {
							HomeResources.items[itemCursor++].drawOffset(gl);
						} catch (Exception e) {
							e.printStackTrace();
						}
						gl.glPopMatrix();
					}
					gl.glPopMatrix();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
