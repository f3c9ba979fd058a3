/*
 * Splits the launcher's icons into pages of up to twenty on a four-column grid, and draws those
 * pages as groups placed around a ring with OpenGL ES 1.x. The constructor divides
 * HomeResources.items into groups and writes each icon's page and grid position. It also picks how
 * many groups are visible and which group fills each ring slot, based on the static focusIndex.
 * pick, indexOf and reorderSelected work only on the focus group: pick records the touched icon,
 * and reorderSelected later snaps it into the cell it was dropped on and swaps it with the icon
 * already there. Each draw method rewrites the shared index buffer from invalidIndex, decides per
 * slot whether to draw and with color arrays on or off, and counts invalidIndex down at the end;
 * all except drawSpinning first turn a pending drag into edit-and-hold mode. The draw methods
 * differ mainly in the transform that places the groups.
 */
package com.smart.my3dlauncher6.control;

import javax.microedition.khronos.opengles.GL10;

import com.common.AppConfig;
import com.smart.my3dlauncher6.model.AppIcon;
import com.smart.my3dlauncher6.model.Quad;
import com.smart.my3dlauncher6.media.HomeResources;

/**
 * 球形轮撥盤
 */
public class RingCarousel {
	public float scrollOffset;
	/**
	 * Maps ring slots to groups: slot i is drawn at angle angleStep*i and shows group groupAt[i].
	 * It has four entries, the most that visibleCount can reach.
	 */
	public int[] groupAt = new int[4];// 記錄組序
	public float startAngle,radius,tilt,outerRadius,speed;
	/**
	 * visibleCount is the number of slots drawn (four, or groupCount when there are fewer groups).
	 * angleStep is the number of degrees between slots.
	 */
	public int visibleCount=0, angleStep=0, lastIndex=0, groupCount;// 记录分组數
	/**
	 * Static, so every instance shares it. The constructor reads it once to fill groupAt, but
	 * pick, indexOf, reorderSelected and the draw filters read its current value on each call.
	 */
	public static int focusIndex;// 记录表面显示的組標
	/**
	 * One entry per group: group g covers items[groupStarts[g]] up to, but not including,
	 * items[groupStarts[g] + groupSizes[g]].
	 */
	int[] groupSizes,groupStarts;// 記錄分組内容數量
	float gapX = AppConfig.baseUnit*1.6f, gapY = AppConfig.baseUnit*0.5f;
	/**
	 * The draw methods overwrite groupIndex, cellIndex and cellCursor on every call. groupAngle
	 * holds integer degrees, 360 / groupCount.
	 */
	int groupIndex,cellIndex,cellCursor;int groupAngle;

	/**
	 * Reads HomeResources.items, centerX and centerY, so all three must be ready before
	 * construction. Icon coordinates are written straight into the shared items.
	 */
	public RingCarousel() {

		try {
			// Ceiling division by 20: 45 items give 2 plus 1 for the remainder of 5, so 3 groups;
			// 40 items give exactly 2.
			groupCount = HomeResources.items.length / 20
					 + ((HomeResources.items.length % 20 != 0) ?1:0);

			// 第一步：計算每組的大小
			groupSizes = new int[ groupCount];
			// 第二步：計算每組的起始索引
			groupStarts = new int[ groupCount];

			// With no items the arrays are empty and the layout loop below does nothing.
			if ( groupCount != 0) {
				// 计算每组的大小
				for (int i = 0; i <  groupCount - 1; i++) {  // 前 n-1 组的大小都是 20
					groupSizes[i] = 20;
				}
				// The last group takes the remainder: 45 items give 45 - 2*20 = 5. When the count
				// is a multiple of 20, the last group is a full 20.
				groupSizes[ groupCount - 1] = HomeResources.items.length - (( groupCount - 1)* 20);
				// 最后一组的大小等于剩余的圖標數,或者最后一组不足20個
				// 计算每组的起始索引
				groupStarts[0] = 0;  // 第0组的起始索引是 0
				// 计算后续每组的起始索引
				for (int i = 1; i <  groupCount; i++) {
					// Running sum: sizes 20, 20, 5 give starts 0, 20, 40.
					groupStarts[i] = groupStarts[i-1] + groupSizes[i-1];
				}
			}

			// 第一步：定義圖標之間的橫向、縱向間距
			 float spacingX = HomeResources.centerX / 2.f, spacingY = HomeResources.centerY / 2.8f;

			// 第二步：遍歷所有圖標，設置每個圖標的座標
			int currentIndex = 0;  // 當前圖標的索引

			// 遍歷所有組
			for (int group = 0; group <  groupCount; group++) {
				// 每組有最多20個圖標
				for (int cell = 0; cell <  groupSizes[group]; cell++) {
					// 計算圖標在網格中的位置
					int row = cell / 4;  // 每行有4個圖標
					// c is the column (0..3) and row runs 0..4 for a full group, so a group fills
					// a 4 by 5 grid.
					int c = cell % 4;  // 每列有5個圖標

					// 設置圖標的座標
					HomeResources.items[currentIndex].pageIndex = group;  // 組索引(相當於tab分頁)
					// Coordinates are relative to the screen centre with y pointing up. With
					// spacingX = centerX/2, columns 0..3 sit at -0.75, -0.25, 0.25 and 0.75 times
					// centerX; for centerX 360 that is -270, -90, 90 and 270.
					HomeResources.items[currentIndex].dragX = (c * spacingX)+spacingX/2.f - HomeResources.centerX;  // x坐標，圖標之間的間距為spacingX
					// Row 0 sits at centerY - 0.9*spacingY (half a spacing plus spacingY/2.5 below
					// the top), and each later row is one spacingY lower. reorderSelected restores
					// icons with this same formula, so both must change together.
					HomeResources.items[currentIndex].dragY = -(row * spacingY+spacingY/2.f) + HomeResources.centerY-spacingY/2.5f;  // y坐標，圖標之間的間距為spacingY

					currentIndex++;  // 更新當前圖標索引
				}
			}

			// 每组的角度步长
			 groupAngle = 360 /  groupCount;
			 // With 0 groups the integer division above throws ArithmeticException. The catch then
			 // returns, leaving radius, visibleCount and angleStep at 0, so the draw loops draw
			 // nothing. Otherwise the radius is centerX / tan 30°, about 623.5 for centerX 360.
			 // outerRadius, used by drawFacing, is 1.25 times that, about 779.4.
			 radius = (float) (HomeResources.centerX / Math.tan(Math.toRadians(30.f)));
			outerRadius = radius*1.25f;
		} catch (Exception e1) {
			// A failure during layout ends construction here and skips the ring setup below.
			e1.printStackTrace();
			return;
		}

		try {
			// 每个分组的角度步长
			 if ( groupCount >= 4) {
				 //4分組:0,90,180,270
				 visibleCount = 4;
				 // Only four slots, 90° apart, are shown however many groups exist. With fewer
				 // groups each one gets its own slot: 3 groups give angleStep 120, 2 give 180, 1
				 // gives 360.
				 angleStep = 90;
			 } else {
				 // 分组不足4个時，每个分组占 360/分组數 度
				 visibleCount =  groupCount;
				 angleStep =  groupAngle;
			 }

			// 第一步：0度位置显示当前分组
			groupAt[0] = focusIndex; // 第一排的分组就是自己
			startAngle = 0.0f; // 起始角度

			// 第二步：分配其余位置的分组
			if ( visibleCount >= 4) {
				// Slots 1 and 2 take the next two groups and slot 3 takes the previous one,
				// wrapping around. With 6 groups, focusIndex 0 gives groupAt {0,1,2,5} and
				// focusIndex 5 gives {5,0,1,4}.
				groupAt[1] = (focusIndex + 1) %  groupCount; // 下组圖標
				groupAt[2] = (focusIndex + 2) %  groupCount; // 下n组圖標
				groupAt[3] = (focusIndex - 1) < 0 ? (focusIndex - 1) +  groupCount : (focusIndex - 1); // 上组圖標
			} else {
				// With fewer than four groups the slots are not rotated around the focus group.
				// startAngle records where the focus group lies instead, e.g. 240 for focusIndex 2
				// of 3 groups.
				startAngle = focusIndex * angleStep;
				for (int i = 0; i <  groupCount; i++) {
					// groupCount is below four in this branch, so the four-entry groupAt always
					// has room.
					groupAt[i] = i; // 按顺序分配分组
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}


	/**
	 * 釋放記憶體
	 */
	public void release(){
		// Once these are null, pick returns false and indexOf returns -1. reorderSelected and the
		// draw methods end in a caught, printed exception as soon as they reach the arrays.
		try {
			/* free memory */
			groupSizes = null;
			groupStarts = null;
			groupAt = null;
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Hit-tests only the icons of the focus group. On a hit it stores the icon as the picked item
	 * and sets the rotating flag.
	 */
	public boolean pick(float x,float y)
	{
		try {
			// Only the focus group's range of items is scanned, and null entries are skipped.
			for (int i = groupStarts[focusIndex]; i < groupStarts[focusIndex] + groupSizes[focusIndex]; i++) {
				AppIcon icon = HomeResources.items[i];
				if (icon == null) {
					continue;
				}
				// 比對觸控座標是否落在圖標範圍内
				if ((x-HomeResources.centerX) > icon.dragX - HomeResources.centerX/6.f
						&& (x-HomeResources.centerX) < icon.dragX + HomeResources.centerX/6.f
						&& (-y+HomeResources.centerY) > icon.dragY - HomeResources.centerX/6.f
						&& (-y+HomeResources.centerY) < icon.dragY + HomeResources.centerX/6.f
						&& !HomeResources.isScaling) {
					// The touch is converted to centre-relative, y-up coordinates (x - centerX,
					// centerY - y). It must fall strictly inside a square reaching centerX/6 each
					// way from the icon's drag position; centerX sets the vertical extent too. For
					// centerX 360 the square reaches 60 each way, so a touch at x 100 maps to -260
					// and hits the column at -270. Nothing can be hit while isScaling is set, and
					// the first hit ends the scan.
					HomeResources.isRotating = true;
					HomeResources.pickedItem = icon;
					break;
				}
			}
			// Returns the shared flag rather than a per-call result, so a true value left from an
			// earlier hit is still returned when this call hits nothing.
			return HomeResources.isRotating;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 查找元素在当前focusIndex page对应的页内索引
	public int indexOf(AppIcon element) {
		try {
			// Compares by reference and returns the position inside the focus page. For example,
			// items[23] in a group starting at 20 gives 3. Returns -1 when the icon is absent or
			// an exception occurs.
			for (int i = groupStarts[focusIndex]; i < groupStarts[focusIndex] + groupSizes[focusIndex]; i++) {
				if (element == HomeResources.items[i]) {
					return i - groupStarts[focusIndex]; // 返回页内索引
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1; // 如果没有找到，返回-1
	}

	/**
	 * 圖標排序，交換位置
	 */
	public void reorderSelected()
	{
		try {
			// Holds this instance's lock while reading and swapping items. pickedItem must already
			// be set (for example by pick), and it is cast to AppIcon throughout.
			synchronized (this) {
				// 第一步：计算 y 坐标在哪一行
				float rowP = ((-((AppIcon) HomeResources.pickedItem).dragY + HomeResources.centerY - HomeResources.centerY / 2.8f / 2.5f) / AppIcon.halfIconHeight);
				// 第二步：计算 x 坐标在哪一列
				float colP = ((((AppIcon) HomeResources.pickedItem).dragX - (-HomeResources.centerX)) / AppIcon.halfIconWidth);
				// 确保 rowP 和 colP 都是整数索引
				int r = (int) rowP;
				// rowP reverses the layout's y formula: centerY - dragY - spacingY/2.5 is the
				// distance below the top of the grid, divided by halfIconHeight. colP is dragX +
				// centerX, the distance from the left edge, divided by halfIconWidth. The int
				// casts truncate toward zero, so values between -1 and 0 still become row or
				// column 0.
				int anchor = (int) colP;

				// 确保在有效的行列中查找
				if (r >= 0 && r < 5 && anchor >= 0 && anchor < 4) {
					// The cell inside the focus page is r*4 + anchor. Row 2, column 1 in a group
					// starting at 20 gives 20 + 9 = 29.
					int overlapIndex = groupStarts[focusIndex] + r * 4 + anchor;
					// In a short last page, cells past its final icon reach items.length and go to
					// the else branch, which sends the icon home. In full pages this test always
					// passes.
					if (overlapIndex < HomeResources.items.length) {
						// 如果碰撞的圖標在有效的范围内
						((AppIcon) HomeResources.pickedItem).dragX = HomeResources.items[overlapIndex].dragX;
						((AppIcon) HomeResources.pickedItem).dragY = HomeResources.items[overlapIndex].dragY;
						// The picked icon first takes the target's position. Its home cell is then
						// found from its array index, which is still unchanged, and the target
						// icon is moved to that home position.
						int selectedIndex = indexOf(((AppIcon) HomeResources.pickedItem));//在当前page的分组内使用
						if (selectedIndex != -1) {
							// 更新被碰撞的圖標的拖曳坐標，使其回到被移動圖標的原始位置
							int row = selectedIndex / 4;
							int col = selectedIndex % 4;
							float spacingX = HomeResources.centerX / 2.f, spacingY = HomeResources.centerY / 2.8f;

							HomeResources.items[overlapIndex].dragX = (col * spacingX) + spacingX/2.f - HomeResources.centerX;  // x坐標，圖標之間的間距為spacingX
							HomeResources.items[overlapIndex].dragY = -(row * spacingY + spacingY/2.f) + HomeResources.centerY - spacingY/2.5f;  // y坐標，圖標之間的間距為spacingY
						}

						// 交换圖標
						AppIcon temp = HomeResources.items[overlapIndex];
						HomeResources.items[overlapIndex] = ((AppIcon) HomeResources.pickedItem);
						// Swapping the entries makes a later indexOf return the icon's new cell.
						// If the icon is dropped on its own cell, both indices are the same, it is
						// reset to its home coordinates, and the swap changes nothing.
						HomeResources.items[groupStarts[focusIndex]+selectedIndex] = temp;
					} else {
						// if no collision,return to the original position
						int selectedIndex = indexOf(((AppIcon) HomeResources.pickedItem));
						if (selectedIndex != -1) {
							int row = selectedIndex / 4;
							int col = selectedIndex % 4;
							float spacingX = HomeResources.centerX / 2.f, spacingY = HomeResources.centerY / 2.8f;

							((AppIcon) HomeResources.pickedItem).dragX = (col * spacingX) + spacingX/2.f - HomeResources.centerX;  // x坐標，圖標之間的間距為spacingX
							((AppIcon) HomeResources.pickedItem).dragY = -(row * spacingY + spacingY/2.f) + HomeResources.centerY - spacingY/2.5f;  // y坐標，圖標之間的間距為spacingY
						}
					}
				} else {
					// 超出有效的行列范围，恢复到原始位置
					int selectedIndex = indexOf(((AppIcon) HomeResources.pickedItem));
					if (selectedIndex != -1) {
						int row = selectedIndex / 4;
						int col = selectedIndex % 4;
						float spacingX = HomeResources.centerX / 2.f, spacingY = HomeResources.centerY / 2.8f;

						((AppIcon) HomeResources.pickedItem).dragX = (col * spacingX) + spacingX/2.f - HomeResources.centerX;  // x坐标，圖標之间的間距为spacingX
						((AppIcon) HomeResources.pickedItem).dragY = -(row * spacingY + spacingY/2.f) + HomeResources.centerY - spacingY/2.5f;  // y坐标，圖標之间的間距为spacingY
					}
				}

			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * 繪製元素(坐標）
	 * @param gl
	 * @param bq
	 * @param SxFuncPitch 繞X軸旋轉角度
	 * @param SyFuncYaw 繞Y軸旋轉角度
	 */
	public void drawWithOverlay(GL10 gl, Quad bq, float SxFuncPitch, float SyFuncYaw)
	{
		try {
			// A pending drag is handled once per frame. It clears isDragging and isSorting, sets
			// isEditing and isHolding, and resets invalidIndex to 0, so the next frame does not
			// repeat this step.
			if(HomeResources.isDragging)//拖动标志
			{
				HomeResources.invalidIndex =0;
				HomeResources.isHolding = true;
				HomeResources.isDragging = false;
				HomeResources.isSorting = false;
				HomeResources.isEditing = true;//編輯
			}

			// While nothing is held, invalidIndex is written into entries 3, 7, 11, 15, 19 and 23
			// of the shared indices and copied into indexBuffer. position(0) rewinds the buffer
			// after put so later reads start from its first index. While holding, the buffer keeps
			// its previous contents.
			if(!HomeResources.isHolding)//非拖动状态,抖动标志
			{
				// 每4個一組，只更新每組的第4個值
				HomeResources.indices[3] = HomeResources.invalidIndex;
				HomeResources.indices[7] = HomeResources.invalidIndex;
				HomeResources.indices[11] = HomeResources.invalidIndex;
				HomeResources.indices[15] = HomeResources.invalidIndex;
				HomeResources.indices[19] = HomeResources.invalidIndex;
				HomeResources.indices[23] = HomeResources.invalidIndex;
				HomeResources.indexBuffer.put(HomeResources.indices);
				HomeResources.indexBuffer.position(0);
			}

            /* draw base */
			 gl.glPushMatrix();
			 // The base quad is drawn inside its own push/pop, turned by -yaw about Y only. It is
			 // drawn only when bq exists, nothing is held and isScaling is set, and the color
			 // array is enabled just for this call.
			 gl.glRotatef(-SyFuncYaw, 0, 1, 0);
			 gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			if (bq != null && !HomeResources.isHolding) {//isHolding false 非拖动状态
				if(HomeResources.isScaling)
				bq.drawQuad(gl);
			}
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			/* pop base */
			 gl.glPopMatrix();

			// These rotations are not pushed, so they remain on the caller's current matrix after
			// return. Pitch about X is applied before yaw about Y.
			gl.glRotatef(SxFuncPitch, 1, 0, 0);
			gl.glRotatef(SyFuncYaw, 0, 1, 0);

			// Slot i is turned by -angleStep*i about Y and moved radius along Z, which places the
			// groups on a ring; four slots sit at 0, -90, -180 and -270 degrees.
			for ( groupIndex = 0; groupIndex < visibleCount; groupIndex++) {
					// start drawing a group
					gl.glPushMatrix();
				{
					// 旋轉當前組到正確的角度
					gl.glRotatef(-angleStep * groupIndex, 0, 1, 0);
					// 沿半徑向外平移
					gl.glTranslatef(0, 0, radius);

					// 根據排序/編輯狀態設定顏色陣列，或跳過此分组
					if(HomeResources.isSorting&&HomeResources.isScaling) {
						// Sorting while scaling draws every slot with colors off. It also sets
						// invalidIndex to 65535 and clears holding, so the next frame's buffer
						// update and countdown start from 65535.
						gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
						HomeResources.invalidIndex = 65535;
						HomeResources.isHolding = false;
					}else if(HomeResources.isSorting&&!HomeResources.isScaling){
						// Without scaling, whether sorting or not, only the slot holding the focus
						// group is drawn. Other slots pop their matrix before continue so that
						// pushes and pops stay balanced.
						if (groupAt[groupIndex]==focusIndex) {
							gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
						}else{
							/* pop screen */
							gl.glPopMatrix();
							continue;
						}
					}else if(!HomeResources.isSorting&&!HomeResources.isScaling){
						if (groupAt[groupIndex]==focusIndex) {
							gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
						}else{
							/* pop screen */
							gl.glPopMatrix();
							continue;
						}
					}else if(!HomeResources.isEditing){
						// The remaining cases all have isScaling set and isSorting clear. Outside
						// editing, every slot is drawn as in the sorting case.
						gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
						HomeResources.invalidIndex = 65535;
						HomeResources.isHolding = false;
					}else if(HomeResources.isEditing && !HomeResources.isSorting&&(groupAt[groupIndex]!=focusIndex)) {
							// While the countdown is running, other groups are drawn with colors
							// on. Once it reaches 0, the first non-focus slot sets isHolding and
							// is drawn, and any later non-focus slot is skipped. For example, with
							// groupAt {0,1,2,5} and focus 0, slots 0 and 1 are drawn but slots 2
							// and 3 are not.
							if (HomeResources.invalidIndex != 0) {
								gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
							} else if (!HomeResources.isHolding) {
								HomeResources.invalidIndex = 0;
								gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
								HomeResources.isHolding = true;
							} else if (HomeResources.isHolding) {
								/* pop screen */
								gl.glPopMatrix();
								continue;
							}
					}else if (HomeResources.isEditing && !HomeResources.isSorting && groupAt[groupIndex] == focusIndex) {
						gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
					}

					// 獲取每個分組的圖標起始索引，確保從正確的位置開始繪製
					cellCursor = groupStarts[groupAt[groupIndex]];

					// 每個分組有若干圖標，繪製它們
					if (visibleCount < 4) {
						// cellCursor walks the mapped group's range in items. It advances before
						// drawAt runs, so an icon that throws, or a null entry, is skipped and the
						// next icon is still drawn.
						for ( cellIndex = 0; cellIndex < groupSizes[groupAt[groupIndex]]; cellIndex++) {
							gl.glPushMatrix();
							try {
								HomeResources.items[cellCursor++].drawAt(gl);
							} catch (Exception e) {
								e.printStackTrace();
							}
							gl.glPopMatrix();
						}
					} else {
						// start drawing a cell
						for (cellIndex = 0; cellIndex < groupSizes[groupAt[groupIndex]]; cellIndex++) {
							gl.glPushMatrix();
							try {
								HomeResources.items[cellCursor++].drawAt(gl);
							} catch (Exception e) {
								e.printStackTrace();
							}
							gl.glPopMatrix();
						}
					}
				}/* pop screen */ gl.glPopMatrix();
			}
			// While invalidIndex is 2 or more it drops by autoScrollDelay each frame, and after
			// that it is set to 0. Starting from 5 with a delay of 2, it goes 5, 3, 1, 0.
			if(HomeResources.invalidIndex >=2){
				HomeResources.invalidIndex = HomeResources.invalidIndex - HomeResources.autoScrollDelay;
			}else{
				HomeResources.invalidIndex = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * 繪製元素(不使用連動坐標）
     * @param gl
     */
    public void drawTilted(GL10 gl,float heightX,float rotationY)
    {
		try {
			// Face culling is on only for this method's drawing and is turned off again at the
			// end.
			gl.glEnable(GL10.GL_CULL_FACE);
			if (HomeResources.isDragging)//拖动标志
			{
				HomeResources.invalidIndex = 0;
				HomeResources.isHolding = true;
				HomeResources.isDragging = false;
				HomeResources.isSorting = false;
				HomeResources.isEditing = true;//編輯
			}

			if (!HomeResources.isHolding)//非拖动状态,抖动标志
			{
				// 每4個一組，只更新每組的第4個值
				HomeResources.indices[3] = HomeResources.invalidIndex;
				HomeResources.indices[7] = HomeResources.invalidIndex;
				HomeResources.indices[11] = HomeResources.invalidIndex;
				HomeResources.indices[15] = HomeResources.invalidIndex;
				HomeResources.indices[19] = HomeResources.invalidIndex;
				HomeResources.indices[23] = HomeResources.invalidIndex;
				HomeResources.indexBuffer.put(HomeResources.indices);
				HomeResources.indexBuffer.position(0);
			}

			// Groups are not spread out here. One translation lifts everything by heightX and
			// moves it radius - centerX/5.5 along Z, and each slot's angle is passed to its icons
			// instead.
			gl.glTranslatef(0, heightX, radius-HomeResources.centerX/5.5f);

			for (groupIndex = 0; groupIndex < visibleCount; groupIndex++) {
				// start drawing a group
				gl.glPushMatrix();
				{
					{
						// 根據排序/編輯狀態設定顏色陣列，或跳過此分组
						if(HomeResources.isSorting&&HomeResources.isScaling) {
							// Slot selection and color rules are the same as in drawWithOverlay.
							gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
							HomeResources.invalidIndex = 65535;
							HomeResources.isHolding = false;
						}else if(HomeResources.isSorting&&!HomeResources.isScaling){
							if (groupAt[groupIndex]==focusIndex) {
								gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
							}else{
								/* pop screen */
								gl.glPopMatrix();
								continue;
							}
						}else if(!HomeResources.isSorting&&!HomeResources.isScaling){
							if (groupAt[groupIndex]==focusIndex) {
								gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
							}else{
								/* pop screen */
								gl.glPopMatrix();
								continue;
							}
						}else if(!HomeResources.isEditing){//非編輯狀態
							gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
							HomeResources.invalidIndex = 65535;
							HomeResources.isHolding = false;
						}else if(HomeResources.isEditing && !HomeResources.isSorting&&(groupAt[groupIndex]!=focusIndex)) {
							if (HomeResources.invalidIndex != 0) {
								gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
							} else if (!HomeResources.isHolding) {
								HomeResources.invalidIndex = 0;
								gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
								HomeResources.isHolding = true;
							} else if (HomeResources.isHolding) {
								/* pop screen */
								gl.glPopMatrix();
								continue;
							}
						}else if (HomeResources.isEditing && !HomeResources.isSorting && groupAt[groupIndex] == focusIndex) {
							gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
						}
						// 獲取每個分組的圖標起始索引，確保從正確的位置開始繪製
						cellCursor = groupStarts[groupAt[groupIndex]];
						// 每個分組有若干圖標，繪製它們
						if (visibleCount < 4) {
							for (cellIndex = 0; cellIndex < groupSizes[groupAt[groupIndex]]; cellIndex++) {
								gl.glPushMatrix();
								try {
									// Each icon receives -angleStep*slot + rotationY. Slot 2 with
									// angleStep 90 and rotationY 10 gives -170.
									HomeResources.items[cellCursor++].drawRotated(gl, -angleStep * groupIndex + rotationY);
								} catch (Exception e) {
									e.printStackTrace();
								}
								gl.glPopMatrix();
							}
						} else {
							// start drawing a cell
							for (cellIndex = 0; cellIndex < groupSizes[groupAt[groupIndex]]; cellIndex++) {
								gl.glPushMatrix();
								try {
									HomeResources.items[cellCursor++].drawRotated(gl, -angleStep * groupIndex + rotationY);
								} catch (Exception e) {
									e.printStackTrace();
								}
								gl.glPopMatrix();
							}
						}
					}
				}/* pop screen */ gl.glPopMatrix();
			}

			// Same countdown as drawWithOverlay: with a delay of 2, a value of 5 goes 5, 3, 1, 0.
			if (HomeResources.invalidIndex >= 2) {
				HomeResources.invalidIndex = HomeResources.invalidIndex - HomeResources.autoScrollDelay;
			} else {
				HomeResources.invalidIndex = 0;
			}
			gl.glDisable(GL10.GL_CULL_FACE);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

   /**
     * 繪製元素(坐標）
	 * @param gl
	 * @param bq
	 * @param deltaPitch
	 * @param deltaYaw
	 */
    public void drawFacing(GL10 gl, Quad bq, float deltaPitch, float deltaYaw)
    {
		try {
			if(HomeResources.isDragging)//拖动标志
			{
				HomeResources.invalidIndex =0;
				HomeResources.isHolding = true;
				HomeResources.isDragging = false;
				HomeResources.isSorting = false;
				HomeResources.isEditing = true;//編輯
			}

			if(!HomeResources.isHolding)//非拖动状态,抖动标志
			{
				// 每4個一組，只更新每組的第4個值
				HomeResources.indices[3] = HomeResources.invalidIndex;
				HomeResources.indices[7] = HomeResources.invalidIndex;
				HomeResources.indices[11] = HomeResources.invalidIndex;
				HomeResources.indices[15] = HomeResources.invalidIndex;
				HomeResources.indices[19] = HomeResources.invalidIndex;
				HomeResources.indices[23] = HomeResources.invalidIndex;
				HomeResources.indexBuffer.put(HomeResources.indices);
				HomeResources.indexBuffer.position(0);
			}

            /* draw base */
			gl.glPushMatrix();
			gl.glRotatef(-deltaYaw, 0, 1, 0);
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			// The inner catch means a failing base draw still disables the color array and pops
			// the matrix.
			try {
				if (bq != null && !HomeResources.isHolding) {//isHolding false 非拖动状态
					if (HomeResources.isScaling)
						bq.drawQuad(gl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			/* pop base */
			 gl.glPopMatrix();

			gl.glRotatef(deltaPitch, 1, 0, 0);
			gl.glRotatef(deltaYaw, 0, 1, 0);

			for ( groupIndex = 0; groupIndex < visibleCount; groupIndex++) {
					// start drawing a group
					gl.glPushMatrix();
				{
					// 旋轉當前組到正確的角度
					gl.glRotatef(-angleStep * groupIndex, 0, 1, 0);
					// 沿半徑向外平移
					gl.glTranslatef(0, 0, outerRadius);
					// Rotating back by angleStep*slot - deltaYaw cancels both the slot angle and
					// the yaw applied above. Each group therefore keeps only the pitch rotation
					// and faces the same way, while its position still follows the ring at
					// outerRadius.
					gl.glRotatef(angleStep * groupIndex + (-deltaYaw), 0, 1, 0);

					// 根據排序/編輯狀態設定顏色陣列，或跳過此分组
					if(HomeResources.isSorting&&HomeResources.isScaling) {
						gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
						HomeResources.invalidIndex = 65535;
						HomeResources.isHolding = false;
					}else if(HomeResources.isSorting&&!HomeResources.isScaling){
						if (groupAt[groupIndex]==focusIndex) {
							gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
						}else{
							/* pop screen */
							gl.glPopMatrix();
							continue;
						}
					}else if(!HomeResources.isSorting&&!HomeResources.isScaling){
						if (groupAt[groupIndex]==focusIndex) {
							gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
						}else{
							/* pop screen */
							gl.glPopMatrix();
							continue;
						}
					}else if(!HomeResources.isEditing){
						gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
						HomeResources.invalidIndex = 65535;
						HomeResources.isHolding = false;
					}else if(HomeResources.isEditing && !HomeResources.isSorting&&(groupAt[groupIndex]!=focusIndex)) {
							if (HomeResources.invalidIndex != 0) {
								gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
							} else if (!HomeResources.isHolding) {
								// This branch does not write invalidIndex, which is already 0
								// whenever it is reached.
								gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
								HomeResources.isHolding = true;
							} else if (HomeResources.isHolding) {
								/* pop screen */
								gl.glPopMatrix();
								continue;
							}
					}else if (HomeResources.isEditing && !HomeResources.isSorting && groupAt[groupIndex] == focusIndex) {
						gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
					}

					// 獲取每個分組的圖標起始索引，確保從正確的位置開始繪製
					cellCursor = groupStarts[groupAt[groupIndex]];
					// 每個分組有若干圖標，繪製它們
					if (visibleCount < 4) {
						for ( cellIndex = 0; cellIndex < groupSizes[groupAt[groupIndex]]; cellIndex++) {
							gl.glPushMatrix();
							try {
								HomeResources.items[cellCursor++].drawAt(gl);
							} catch (Exception e) {
								e.printStackTrace();
							}
							gl.glPopMatrix();
						}
					} else {
						// start drawing a cell
						for (cellIndex = 0; cellIndex < groupSizes[groupAt[groupIndex]]; cellIndex++) {
							gl.glPushMatrix();
							try {
								HomeResources.items[cellCursor++].drawAt(gl);
							} catch (Exception e) {
								e.printStackTrace();
							}
							gl.glPopMatrix();
						}
					}
				}/* pop screen */ gl.glPopMatrix();
			}
			if(HomeResources.invalidIndex >=2){
				HomeResources.invalidIndex = HomeResources.invalidIndex - HomeResources.autoScrollDelay;
			}else{
				HomeResources.invalidIndex = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    /**
     * 繪製元素(不使用連動坐標）
     * @param gl
     * @param rotation
     */
    public void drawHorizontal(GL10 gl,float rotation)
    {
		try {
			if(HomeResources.isDragging)//拖动标志
			{
				HomeResources.invalidIndex =0;
				HomeResources.isHolding = true;
				HomeResources.isDragging = false;
				HomeResources.isSorting = false;
				HomeResources.isEditing = true;//編輯
			}

			if(!HomeResources.isHolding)//非拖动状态,抖动标志
			{
				// 每4個一組，只更新每組的第4個值
				HomeResources.indices[3] = HomeResources.invalidIndex;
				HomeResources.indices[7] = HomeResources.invalidIndex;
				HomeResources.indices[11] = HomeResources.invalidIndex;
				HomeResources.indices[15] = HomeResources.invalidIndex;
				HomeResources.indices[19] = HomeResources.invalidIndex;
				HomeResources.indices[23] = HomeResources.invalidIndex;
				HomeResources.indexBuffer.put(HomeResources.indices);
				HomeResources.indexBuffer.position(0);
			}

			// Groups fan out around the Z axis. The whole set turns by -rotation and each slot by
			// angleStep*slot, then the slot is moved 1.5*baseUnit along its rotated Y and radius
			// along Z, so every group sits at the same depth.
			gl.glRotatef(-rotation, 0, 0, 1);

			for (groupIndex = 0; groupIndex < visibleCount; groupIndex++) {
				// start drawing a group
				gl.glPushMatrix();
				{
					// 旋轉當前組到正確的角度
					gl.glRotatef(angleStep * groupIndex, 0, 0, 1);
					gl.glTranslatef(0, 1.5f*AppConfig.baseUnit, radius);
					{
						// 根據排序/編輯狀態設定顏色陣列，或跳過此分组
						if(HomeResources.isSorting) {
							// Sorting alone, without checking isScaling, draws every slot with
							// colors off and restarts the countdown at 65535. There is no
							// focus-only rule for the unscaled state here.
							gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
							HomeResources.invalidIndex = 65535;
							HomeResources.isHolding = false;
						}else if(!HomeResources.isEditing){
							gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
							HomeResources.invalidIndex = 65535;
							HomeResources.isHolding = false;
						}else if(HomeResources.isEditing && !HomeResources.isSorting&&(groupAt[groupIndex]!=focusIndex)) {
							if (HomeResources.invalidIndex != 0) {
								gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
							} else if (!HomeResources.isHolding) {
								gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
								HomeResources.isHolding = true;
							} else if (HomeResources.isHolding) {
								/* pop screen */
								gl.glPopMatrix();
								continue;
							}
						}else if (HomeResources.isEditing && !HomeResources.isSorting && groupAt[groupIndex] == focusIndex) {
							gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
						}

						// 獲取每個分組的圖標起始索引，確保從正確的位置開始繪製
						cellCursor = groupStarts[groupAt[groupIndex]];
						// 每個分組有若干圖標，繪製它們
						if (visibleCount < 4) {
							for ( cellIndex = 0; cellIndex < groupSizes[groupAt[groupIndex]]; cellIndex++) {
								gl.glPushMatrix();
								try {
									HomeResources.items[cellCursor++].drawAt(gl);
								} catch (Exception e) {
									e.printStackTrace();
								}
								gl.glPopMatrix();
							}
						} else {
							for ( cellIndex = 0; cellIndex < groupSizes[groupAt[groupIndex]]; cellIndex++) {
								gl.glPushMatrix();
								try {
									HomeResources.items[cellCursor++].drawAt(gl);
								} catch (Exception e) {
									e.printStackTrace();
								}
								gl.glPopMatrix();
							}
						}
					}
				}/* pop screen */ gl.glPopMatrix();
			}
			// The test uses the value after subtraction, so the count never steps below 2 before
			// being cleared: 5 with a delay of 2 goes 5, 3, 0.
			if (HomeResources.invalidIndex-HomeResources.autoScrollDelay >= 2) {
				HomeResources.invalidIndex = HomeResources.invalidIndex - HomeResources.autoScrollDelay;
			} else {
				HomeResources.invalidIndex = 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * 繪製元素(坐標）
     * @param gl
     * @param rotation
     */
    public void drawSpinning(GL10 gl,float rotation)
    {
				try {
					// Spins the whole ring by rotation about Y. Unlike the other draw methods,
					// this one does not handle the isDragging flag.
					gl.glRotatef(rotation, 0, 1, 0);

					if (!HomeResources.isHolding)//非拖动状态,抖动标志
					{
						// 每4個一組，只更新每組的第4個值
						HomeResources.indices[3] = HomeResources.invalidIndex;
						HomeResources.indices[7] = HomeResources.invalidIndex;
						HomeResources.indices[11] = HomeResources.invalidIndex;
						HomeResources.indices[15] = HomeResources.invalidIndex;
						HomeResources.indices[19] = HomeResources.invalidIndex;
						HomeResources.indices[23] = HomeResources.invalidIndex;
						HomeResources.indexBuffer.put(HomeResources.indices);
						HomeResources.indexBuffer.position(0);
					}


					for ( groupIndex = 0; groupIndex < visibleCount; groupIndex++) {

						gl.glPushMatrix();

						// 旋轉當前組到正確的角度
						gl.glRotatef(-angleStep * groupIndex, 0, 1, 0);
						// Slots sit along the rotated X axis: at 2*centerX when
						// HomeResources.selectedIndex is 4, and at 1.5*centerX otherwise. For
						// centerX 360 that is 720 or 540.
						if(HomeResources.selectedIndex==4){
							gl.glTranslatef(HomeResources.centerX*2f, 0, 0);
						}else{
							gl.glTranslatef(HomeResources.centerX*1.5f, 0, 0);
						}

						if(HomeResources.selectedIndex==4){// 樣式4時各組反向旋轉
							// This cancels both the ring spin and the slot angle. In that style
							// each group keeps a fixed facing while its position still circles.
							gl.glRotatef(-rotation+angleStep*groupIndex, 0, 1, 0);
						}

						// 根據排序/編輯狀態設定顏色陣列，或跳過此分组
						if(HomeResources.isSorting) {
							gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
							HomeResources.invalidIndex = 65535;
							HomeResources.isHolding = false;
						}else if(!HomeResources.isEditing){//非編輯狀態
							gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
							HomeResources.invalidIndex = 65535;
							HomeResources.isHolding = false;
						}else if(HomeResources.isEditing && !HomeResources.isSorting&&(groupAt[groupIndex]!=focusIndex)) {
							if (HomeResources.invalidIndex != 0) {
								gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
							} else if (!HomeResources.isHolding) {
								gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
								HomeResources.isHolding = true;
							} else if (HomeResources.isHolding) {
								/* pop screen */
								gl.glPopMatrix();
								continue;
							}
						}else if (HomeResources.isEditing && !HomeResources.isSorting && groupAt[groupIndex] == focusIndex) {
							gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
						}

						// 獲取每個分組的圖標起始索引，確保從正確的位置開始繪製
						// 每個分組有若干圖標，繪製它們
						if (visibleCount < 4) {
							cellCursor = groupStarts[groupAt[groupIndex]];
							// With fewer than four groups groupAt[i] equals i, so
							// groupSizes[groupIndex] is the size of the mapped group.
							for (cellIndex = 0; cellIndex < groupSizes[groupIndex]; cellIndex++) {

								gl.glPushMatrix();
								try {
									HomeResources.items[cellCursor++].drawAt(gl);
								} catch (Exception e) {
									e.printStackTrace();
								}
								gl.glPopMatrix();
							}
						} else {
							// start drawing a cell
							cellCursor = groupStarts[groupAt[groupIndex]];
							for (cellIndex = 0; cellIndex < groupSizes[groupAt[groupIndex]]; cellIndex++) {

								gl.glPushMatrix();
								try {
									HomeResources.items[cellCursor++].drawAt(gl);
								} catch (Exception e) {
									e.printStackTrace();
								}
								gl.glPopMatrix();
							}
						}
						/* pop screen */
						gl.glPopMatrix();
					}

					// Same countdown as drawHorizontal: 5 with a delay of 2 goes 5, 3, 0.
					if (HomeResources.invalidIndex-HomeResources.autoScrollDelay >= 2) {
						HomeResources.invalidIndex = HomeResources.invalidIndex - HomeResources.autoScrollDelay;
					} else {
						HomeResources.invalidIndex = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

    }

   }
