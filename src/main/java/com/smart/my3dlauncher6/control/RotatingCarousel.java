package com.smart.my3dlauncher6.control;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import com.smart.my3dlauncher6.model.Quad;
import com.smart.my3dlauncher6.media.HomeResources;

public class RotatingCarousel {

	// =============================================================
	// [1] Data fields (public / protected / private)
	// =============================================================

	public ArrayList<ItemGrid> boards = new ArrayList<ItemGrid>();  /** List of grid panels displayed in the carousel */
	public float startAngle = 0.0F;  /** Starting rotation angle of the carousel (in degrees) */
	public float dragOffset = 0.0F;  /** Angle offset (in degrees); not used in this class */
	public float sliceAngle;  /** Angle span occupied by each panel (360 / panelCount) */
	public int boardCount;  /** Total number of panels in the carousel */	
	public int slotOrder[] = new int[4];  /** Maps positional slots to board data indices for visible panels */
	public int visibleCount = 0;  /** Number of panels currently visible (max 4) */
	public int angleStep = 0;  /** Degrees between adjacent visible panels */	
	public float radius;  /** Radius of the ring on which panels are placed */
	public float outerRadius;  /** Outer ring radius (1.25 times the radius) */
	public static int focusIndex;  /** Index of the currently focused (front-most) board */
	int loopIndex;  /** Internal iteration counter used in loops */

	// =============================================================
	// [2] Initialization / setup
	// =============================================================

	/**
	 * Constructor.
	 *
	 * Creates the carousel with two empty grid panels, computes the
	 * rotation radius from HomeResources.centerX and a 30 degree angle,
	 * and sets the outer radius.
	 */
	public RotatingCarousel()
	{
		try{			
			ItemGrid Board1 = new ItemGrid();
			ItemGrid Board2 = new ItemGrid();
			this.boards.add(Board1);
			this.boards.add(Board2);

			this.boardCount = this.boards.size();
			this.sliceAngle = 360.0F / this.boardCount;

			if (this.boardCount >= 4) {
				this.visibleCount = 4;
				this.angleStep = 90;
			}
			else {
				this.visibleCount = this.boardCount;
				this.angleStep = (int)this.sliceAngle;
			}

			if (this.visibleCount >= 4)
			{
				this.slotOrder[0] = focusIndex;
				this.startAngle = 0.0F;

				this.slotOrder[1] = ((focusIndex + 1) % this.boardCount);
				this.slotOrder[2] = ((focusIndex + 2) % this.boardCount);
				// Wraps the previous board: with focusIndex 0 and 6 boards, slot 3 takes board 5.
				this.slotOrder[3] = ((focusIndex - 1 < 0) ? focusIndex - 1 + this.boardCount : focusIndex - 1);
			}
			else {
				// With fewer than 4 boards every board has its own slot, so the ring is offset to
				// bring the focused one forward; e.g. 2 boards give angleStep 180 and focusIndex 1
				// gives startAngle 180.
				this.startAngle = focusIndex * this.angleStep;
				// Runs up to boardCount, which is below 4 here, so it stays within slotOrder's
				// four entries.
				for (loopIndex = 0; loopIndex < this.boardCount; ++loopIndex) {
					this.slotOrder[loopIndex] = loopIndex;
				}
			}

			// Radius at which a panel of half-width centerX spans 30 degrees each side of the
			// centre, i.e. centerX times about 1.732.
			this.radius = (float)(HomeResources.centerX / Math.tan(Math.toRadians(30.0D)));
			this.outerRadius = (this.radius * 1.25F);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// =============================================================
	// [3] Cleanup
	// =============================================================

	/**
	 * Drops the slot order and clears every board.
	 */
	public void release()
	{
		try{
			// After this, drawing or the constructor-set slots cannot be used; this object is not
			// meant to draw again.
			this.slotOrder = null;
			for (ItemGrid i : this.boards)
				try {
					i.clear();
				}
				catch(Exception e){
					e.printStackTrace();
				}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	// =============================================================
	// [4] Rendering
	// =============================================================

	/**
	 * Draws the carousel ring in cylindrical orientation.
	 *
	 * Each visible board is placed at a fixed angle around the Y-axis.
	 *
	 * @param gl            the GL10 context
	 * @param panelRender   quad drawn behind the ring while scaling (may be null)
	 * @param panelTilt     X-axis tilt angle for the whole carousel (may be negative)
	 * @param panelRotation the whole-carousel rotation angle (Y-axis)
	 */
	public void drawRing(GL10 gl, Quad panelRender, float panelTilt, float panelRotation)
	{
		try {			
			// A drag start switches to holding/editing and resets the counter before anything is
			// drawn this frame.
			if(HomeResources.isDragging){
				HomeResources.invalidIndex = 0;				
				HomeResources.isHolding				= true;
				HomeResources.isDragging			= false;
				HomeResources.isSorting		 		= false;
				HomeResources.isEditing				= true;
			}

			if(!HomeResources.isHolding){
				// Every fourth index entry gets invalidIndex; the buffer is rewound so the next
				// draw reads it from the start.
				HomeResources.indices[3] = 
						HomeResources.indices[7] =
								HomeResources.indices[11] =
										HomeResources.indices[15] =				
												HomeResources.indices[19] =								
														HomeResources.indices[23] = HomeResources.invalidIndex;
				try {
					HomeResources.indexBuffer.put(HomeResources.indices);
					((Buffer) HomeResources.indexBuffer).position(0);
				}
				catch(Exception e) {
					e.printStackTrace();
				}				
			}
			
			// The backdrop quad is rotated by -panelRotation inside its own matrix so it stays
			// still while the ring turns.
			gl.glPushMatrix();
			{
				gl.glRotatef(-panelRotation, 0.0F, 1.0F, 0.0F);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

				if (panelRender != null)
					try {
						if (!HomeResources.isHolding) {
							if (HomeResources.isScaling) {
								panelRender.drawQuad(gl);
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}

				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			}
			gl.glPopMatrix();

			// Tilt is applied before the Y rotation, so the ring turns about its own tilted axis.
			gl.glRotatef(panelTilt, 1.0F, 0.0F, 0.0F);
			gl.glRotatef(panelRotation, 0.0F, 1.0F, 0.0F);

			for (loopIndex = 0; loopIndex < this.visibleCount; ++loopIndex) {
				gl.glPushMatrix();
				{
					// Rotate to the angular slot for this visible index
					gl.glRotatef(-this.angleStep * loopIndex, 0.0F, 1.0F, 0.0F);					
					// Each board is pushed out along its rotated Z axis onto the ring at distance
					// radius.
					gl.glTranslatef(0.0F, 0.0F, radius);

					if(HomeResources.isSorting && HomeResources.isScaling){						
						gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						HomeResources.invalidIndex = 0xFFFF;						
						HomeResources.isHolding = false;
					}else if(HomeResources.isSorting && !HomeResources.isScaling){		
						// Outside of scaling only the focused board is drawn; others pop their
						// matrix and skip.
						if (this.slotOrder[loopIndex] != focusIndex)
						{
							gl.glPopMatrix();
							continue;
						}else{
							gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						}
					}else if(!HomeResources.isSorting && !HomeResources.isScaling){								
						if (this.slotOrder[loopIndex] != focusIndex)
						{
							gl.glPopMatrix();
							continue;
						}else{
							gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						}
					}else if(!HomeResources.isEditing){
						gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						HomeResources.invalidIndex = 0xFFFF;
						HomeResources.isHolding = false;
					}else if(HomeResources.isEditing && !HomeResources.isSorting && this.slotOrder[loopIndex] != focusIndex){
						if(HomeResources.invalidIndex != 0) {
							gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						}else{
							if(!HomeResources.isHolding){										
								gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);										
								HomeResources.isHolding = true;
							}else{
								if(HomeResources.isHolding){											
									gl.glPopMatrix();
									continue;
								}										
							}
						}							
					}else if(HomeResources.isEditing && !HomeResources.isSorting && this.slotOrder[loopIndex] == focusIndex){
						gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);							
					}
				}				
				try {
					if (this.visibleCount < 4) {
						this.boards.get(this.slotOrder[loopIndex]).draw(gl);
					}else{                            							
						this.boards.get(this.slotOrder[loopIndex]).draw(gl);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
				gl.glPopMatrix();
			}
			// Counts invalidIndex down by autoScrollDelay each frame, snapping to 0 below 2; from
			// 0xFFFF this fades the index value over several frames.
			if(HomeResources.invalidIndex >= 2){
				HomeResources.invalidIndex -= HomeResources.autoScrollDelay;	
			}else{
				HomeResources.invalidIndex = 0;			
			}	
		}catch(Exception e){
			e.printStackTrace();
		}	
	}

	/**
	 * Draws the carousel ring tilted with per-panel Y-axis normalization.
	 *
	 * Similar to drawRing() but additionally undoes each panel's slot
	 * rotation (offset by startAngle) so that all panels face the same way.
	 *
	 * @param gl            the GL10 context
	 * @param panelRender   quad drawn behind the ring while scaling (may be null)
	 * @param panelTilt     X-axis tilt angle for the whole carousel
	 * @param panelRotation the whole-carousel rotation angle (Y-axis)
	 */
	public void drawRingTilted(GL10 gl, Quad panelRender, float panelTilt, float panelRotation)
	{		
		try {
			if(HomeResources.isDragging){
				HomeResources.invalidIndex			= 0;				
				HomeResources.isHolding				= true;
				HomeResources.isDragging			= false;
				HomeResources.isSorting		 		= false;
				HomeResources.isEditing				= true;
			}

			if(!HomeResources.isHolding){

				HomeResources.indices[3]		=
						HomeResources.indices[7]		=
								HomeResources.indices[11]		=
										HomeResources.indices[15]		=
												HomeResources.indices[19]		=
														HomeResources.indices[23]		= HomeResources.invalidIndex;

				try{
					HomeResources.indexBuffer.put(HomeResources.indices);				
					((Buffer) HomeResources.indexBuffer).position(0);					
				}catch(Exception e){
					e.printStackTrace();
				}
			}


			gl.glPushMatrix();
			{
				gl.glRotatef(-panelRotation, 0.0F, 1.0F, 0.0F);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

				if (panelRender != null)
					try {
						if (!HomeResources.isHolding) {
							if (HomeResources.isScaling) {
								panelRender.drawQuad(gl);
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}

				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			}


			gl.glPopMatrix();
			gl.glRotatef(panelTilt, 1.0F, 0.0F, 0.0F);
			gl.glRotatef(panelRotation, 0.0F, 1.0F, 0.0F);

			for (loopIndex = 0; loopIndex < this.visibleCount; ++loopIndex) {
				gl.glPushMatrix();
				{

					// Undo the slot rotation after placing the board on the ring
					gl.glRotatef(-this.angleStep * loopIndex, 0.0F, 1.0F, 0.0F);                    
					gl.glTranslatef(0.0F, 0.0F, radius);                    
					// Cancels the slot rotation and adds -startAngle, so every board faces the
					// same direction as the focused one instead of outward from the ring.
					gl.glRotatef(-this.startAngle + this.angleStep * loopIndex, 0.0F, 1.0F, 0.0F);

					if(HomeResources.isSorting && HomeResources.isScaling){

						gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						HomeResources.invalidIndex = 0xFFFF;						
						HomeResources.isHolding = false;

					}else if(HomeResources.isSorting && !HomeResources.isScaling){

						if (this.slotOrder[loopIndex] != focusIndex)
						{
							gl.glPopMatrix();
							continue;
						}else{
							gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						}
					}else if(!HomeResources.isSorting && !HomeResources.isScaling){		
						if (this.slotOrder[loopIndex] != focusIndex)
						{
							gl.glPopMatrix();
							continue;
						}else{
							gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						}
					}else if(!HomeResources.isEditing){
						gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						HomeResources.invalidIndex = 0xFFFF;
						HomeResources.isHolding = false;
					}else if(HomeResources.isEditing && !HomeResources.isSorting && this.slotOrder[loopIndex] != focusIndex){
						if(HomeResources.invalidIndex != 0) {
							gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						}else{
							if(!HomeResources.isHolding){										
								gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);										
								HomeResources.isHolding = true;
							}else{
								if(HomeResources.isHolding){											
									gl.glPopMatrix();
									continue;
								}										
							}
						}							
					}else if(HomeResources.isEditing && !HomeResources.isSorting && this.slotOrder[loopIndex] == focusIndex){

						gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);							
					}
				}


				try {
					if (this.visibleCount < 4) {
						this.boards.get(this.slotOrder[loopIndex]).draw(gl);
					}else{                            							
						this.boards.get(this.slotOrder[loopIndex]).draw(gl);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
				gl.glPopMatrix();
			}

			if(HomeResources.invalidIndex >= 2){
				HomeResources.invalidIndex -= HomeResources.autoScrollDelay;	
			}else{
				HomeResources.invalidIndex = 0;			
			}	
		}catch(Exception e){
			e.printStackTrace();
		}		
	}

	// =============================================================
	// [5] Input handling
	// =============================================================

	/**
	 * Picks the icon of the focused board that lies under the touch point.
	 *
	 * An icon is hit when the touch falls within centerX / 6 of its
	 * offsets; picking only happens while not scaling.
	 *
	 * @param touchX raw screen X coordinate
	 * @param touchY raw screen Y coordinate
	 * @return the current value of HomeResources.isRotating
	 */
	public boolean pickPiece(float touchX, float touchY)
	{
		try {			
			Iterator<LauncherItem> iterator = this.boards.get(focusIndex).getItems().iterator();
			while (iterator.hasNext()) {            	
				LauncherItem icon = (LauncherItem)iterator.next();            	
				if (icon != null){
					float iconHalfRange = HomeResources.centerX / 6.0F;

					// Touch coordinates are moved to a centre origin with Y pointing up so they
					// compare directly with icon offsets; the hit box is a square of side centerX
					// / 3.
					if((touchX - HomeResources.centerX > icon.offsetX - iconHalfRange) && 
							(touchX - HomeResources.centerX < icon.offsetX + iconHalfRange) &&
							((-touchY + HomeResources.centerY) > (icon.offsetY - iconHalfRange)) && 
							((-touchY + HomeResources.centerY) < (icon.offsetY + iconHalfRange))){
						if(!HomeResources.isScaling){
							HomeResources.isRotating			= true;							
							HomeResources.pickedItem			= icon;
							// Raise the picked icon in Z so it draws in front of its neighbours
							// while being moved; dragPiece sets it back to 0.
							icon.offsetZ						= 5.0F;
							break;
						}
					}                   
				}
			}
			// Returns the shared flag, so a pick on an earlier call still reads as true even when
			// nothing is hit now.
			return HomeResources.isRotating;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Drops the picked icon onto the grid cell under it.
	 *
	 * Converts the icon offsets to grid row/col and validates bounds and
	 * occupancy. An empty target cell takes the icon and the occupied[][]
	 * map is updated; an occupied one swaps positions with its icon;
	 * otherwise the icon returns to its own cell.
	 */
	public void dragPiece()
	{		
		synchronized(this){
			try {
				// Screen-style Y measured down from 0.9 * centerY, so row 0 sits near the top;
				// offsetY grows upward, hence the negation.
				float touchY = -((LauncherItem)HomeResources.pickedItem).offsetY + HomeResources.centerY * 0.9F;
				// Subtracting -centerX shifts X so the left screen edge is 0. With centerX 240 and
				// cellWidth 120, offsetX -100 gives 140 and column 1.
				float adjustedX = ((LauncherItem)HomeResources.pickedItem).offsetX - -HomeResources.centerX;
				// The int cast truncates toward zero, so values between -1 and 0 cell give row or
				// column 0 instead of a negative index and pass the bounds check.
				int nextRow = (int)(touchY / LauncherItem.cellHeight);
				int nextCol = (int)(adjustedX / LauncherItem.cellWidth);				

				((LauncherItem)HomeResources.pickedItem).offsetZ = 0.0F;				
				if ((nextRow < 0) || (nextRow >= 5) || (nextCol < 0) || (nextCol >= 4) || 
						(this.boards.get(focusIndex).occupied[nextRow][nextCol])){
					if ((nextRow < 0) || (nextRow >= 5) || (nextCol < 0) || (nextCol >= 4) || 
							(!this.boards.get(focusIndex).occupied[nextRow][nextCol])){
						((LauncherItem)HomeResources.pickedItem).reposition(((LauncherItem)HomeResources.pickedItem).index);
					}else{						
						// Cells are numbered row-major on a 4-column grid, e.g. row 2, col 3 gives
						// index 11; this matches the nextCol < 4 bound.
						int nextIndex = nextRow * 4 + nextCol;
						this.boards.get(focusIndex).findByIndex(nextIndex).reposition(((LauncherItem)HomeResources.pickedItem).index);
						((LauncherItem)HomeResources.pickedItem).reposition(nextIndex);                
					}
				} else {

					int oldRow = ((LauncherItem)HomeResources.pickedItem).gridRow;
					int oldCol = ((LauncherItem)HomeResources.pickedItem).gridCol;

					// Free the old cell before repositioning, since reposition may overwrite
					// gridRow and gridCol; the target cell is marked afterwards so occupied[][]
					// keeps one true cell per icon.
					this.boards.get(focusIndex).occupied[oldRow][oldCol] = false;                
					((LauncherItem)HomeResources.pickedItem).reposition(nextRow * 4 + nextCol);                
					this.boards.get(focusIndex).occupied[nextRow][nextCol] = true; 

				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
