/*
 * Places pages of app icons on a 3D ring, drawn with OpenGL ES 1.0 (GL10), and handles picking and
 * dropping icons. layout must run after the pages are filled: it gives unplaced icons free grid
 * slots, then works out the ring geometry and which pages are visible, starting from the static
 * selected index. pick hit-tests a touch against the selected page and records the hit in
 * HomeResources. dropTile later moves that picked icon to the grid cell under it. draw and
 * drawTilted read and change the HomeResources mode flags every frame while they render the
 * visible pages.
 */
package com.smart.my3dlauncher6.control;

import com.smart.my3dlauncher6.media.HomeResources;
import com.smart.my3dlauncher6.model.AppIcon;
import com.smart.my3dlauncher6.model.Quad;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Carousel {

    /**
     * Static, so every Carousel instance shares one selected page index.
     */
    public static int selected = 0;

    public List<AppIconWidget> pages = new ArrayList<AppIconWidget>();

    /**
     * Degrees per page around the whole ring, 360 divided by count; layout sets it.
     */
    public float angleStep = 0;

    public int count;

    public float radius;

    public float outerRadius;

    /**
     * Scratch counter reused by the slot scan in layout and by the draw loops, so its value means
     * nothing between calls.
     */
    int index;

    /**
     * With fewer than four pages this is the ring angle of the selected page (selected *
     * stepAngle); otherwise layout resets it to 0.
     */
    public float offsetAngle = 0.0f;

    public float offsetY = 0.0f;

    /**
     * Page indices drawn each frame, in ring order; only the first visibleCount entries are valid.
     */
    public int[] visibleIndices = new int[4];

    public int visibleCount = 0;

    /**
     * Whole-degree angle between neighbouring drawn pages: 90 with four or more pages, else
     * angleStep truncated.
     */
    public int stepAngle = 0;

    /**
     * Empties each page's item list, then drops both pages and visibleIndices; the inner try lets
     * pages still be nulled if emptying fails.
     */
    public void release(){

        try {
            visibleIndices = null;

            try {
                for (final AppIconWidget page : pages){
                    if(page.items != null) {
                        page.items.clear();
                    }
                }
            }catch (Exception ex) { ex.printStackTrace();}

            pages = null;
        }catch (Exception ex) { ex.printStackTrace();}
    }

    public void clearState(){

    }

    /**
     * Converts the touch to centre-based coordinates with y flipped, then accepts an icon whose
     * cell lies within centerX / 6 on both axes. Example: with centerX 540 and centerY 960, a
     * touch at (600, 900) becomes (60, 60), which hits an icon at cell (0, 0) because 60 < 90.
     */
    public boolean pick(float x, float y){

        try {
            if (this.pages != null) {

                for (final AppIcon icon : this.pages.get(selected).items) {
                    if ((icon != null) && (x - HomeResources.centerX) > (icon.cellX - (HomeResources.centerX / 6.0f)) && (x - HomeResources.centerX) < (icon.cellX + (HomeResources.centerX / 6.0f))) {
                        if (((-y) + HomeResources.centerY) > (icon.cellY - (HomeResources.centerX / 6.0f)) && ((-y) + HomeResources.centerY) < (icon.cellY + (HomeResources.centerX / 6.0f))) {
                            if(!HomeResources.isScaling){
                                HomeResources.isRotating = true;
                                HomeResources.pickedItem = icon;
                                break;
                            }
                        }
                    }
                }
            }
            // Returns the shared flag rather than a hit result for this call, so a true left from
            // an earlier pick comes back even when this touch misses.
            return HomeResources.isRotating;
        }catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Expects HomeResources.pickedItem to be an AppIcon; if it is not, the cast throws, the
     * exception is caught and nothing moves.
     */
    public void dropTile(){

        synchronized (this){

            try {

                // Maps the icon's cell back to grid units. With centerX 540 and halfIconWidth 270,
                // cellX 0 gives (0 + 540) / 270 = 2.0, so column 2. The int cast truncates toward
                // zero, so a value of -0.5 still becomes row or column 0.
                final float snappedY = (-((AppIcon) HomeResources.pickedItem).cellY + HomeResources.centerY * 0.85F) / AppIcon.halfIconHeight;
                final float snappedX = (((AppIcon) HomeResources.pickedItem).cellX - (-HomeResources.centerX)) / AppIcon.halfIconWidth;
                final int newRow = (int) snappedY;
                final int newColumn = (int) snappedX;

                // The grid has 5 rows and 4 columns, and a slot index is row * 4 + column (0 to
                // 19); drops outside it fall through to the else branch.
                if ( newRow >= 0 && newRow < 5 && newColumn >= 0 && newColumn < 4
                        && this.pages != null && this.pages.get(selected) != null && this.pages.get(selected).slotFlags != null)
                {

                    if (!this.pages.get(selected).slotFlags[newRow][newColumn])
                    {
                        final int oldRow = ((AppIcon) HomeResources.pickedItem).row;
                        final int oldColumn = ((AppIcon) HomeResources.pickedItem).column;

                        // The old flag is cleared before the new one is set, so the picked icon
                        // holds exactly one slot.
                        this.pages.get(selected).slotFlags[oldRow][oldColumn] = false;
                        ((AppIcon) HomeResources.pickedItem).setPosition(newRow * 4 + newColumn);
                        this.pages.get(selected).slotFlags[newRow][newColumn] = true;
                    }
                    else
                    {
                        // The target slot is taken: swap positions with the icon there.
                        try {
                            final AppIconWidget currentPage = this.pages.get(selected);
                            final int newIndex = newRow * 4 + newColumn;
                            // In a swap both slots stay occupied, so slotFlags is left unchanged.
                            final AppIcon icon = currentPage.findItem(newIndex);

                            if (icon != null) {
                                icon.setPosition(((AppIcon) HomeResources.pickedItem).position);
                            }

                            ((AppIcon) HomeResources.pickedItem).setPosition(newIndex);
                        }catch (Exception ex){ ex.printStackTrace();}
                    }
                }
                else{
                    ((AppIcon) HomeResources.pickedItem).setPosition(((AppIcon) HomeResources.pickedItem).position);
                }

            }catch (Exception ex) { ex.printStackTrace();}
        }
    }

    /**
     * Empties every page's item list but keeps the pages and their slotFlags; one try wraps the
     * loop, so a failing page stops it.
     */
    public void clearPages() {

        try {
            for (final AppIconWidget page : this.pages) {
                page.items.clear();
            }
        }catch (Exception ex) { ex.printStackTrace();}
    }

    public void layout() {

        try {

            Iterator<AppIcon> iterator;
            AppIcon icon;
            for (final AppIconWidget page : this.pages) {
                // Restarts per page, so each page's free slots are searched from 0.
                index = 0;
                iterator = page.items.iterator();
                while (iterator.hasNext()){
                    icon = iterator.next();

                    // Slots that icons with a saved position hold are passed over.
                    while (icon.position == -1 && index < 20 && page.findItem(index) != null) {
                        ++index;
                    }
                    // Icons that already have a position, or that come after the 20th slot, are
                    // left alone. Because index only moves forward, each free slot is handed out
                    // once. Example: with slots 0 and 1 taken, the first unplaced icon gets 2,
                    // flagged at slotFlags[0][2].
                    if(icon.position == -1 && index < 20){
                        icon.setPosition(index);
                        page.slotFlags[index/4][index%4] = true;
                        ++index;
                    }
                }
            }

            this.count = pages.size();
            // Recomputed here so the angles always match the current page count.
            this.angleStep = 360.0f / count;

            if (count >= 4){
                visibleCount = 4;
                stepAngle = 90;
            }else{
                visibleCount = count;
                stepAngle = (int) angleStep;
            }

            visibleIndices[0] = selected;
            offsetAngle = 0.0f;

            // Four or more pages show the selected page, the next two and the previous one, with
            // wraparound. Example: count 6 and selected 0 give {0, 1, 2, 5}.
            if (visibleCount >= 4){
                visibleIndices[1] = (selected + 1) % count;
                visibleIndices[2] = (selected + 2) % count;
                visibleIndices[3] = selected - 1 < 0 ? selected - 1 + count : selected - 1;
            }
            else{
                // Example: count 3 and selected 2 give stepAngle 120 and offsetAngle 240.
                offsetAngle = selected * stepAngle;

                for (index = 0; index < count; ++index) {
                    visibleIndices[index] = index;
                }
            }

            // centerX / tan 30° is about 1.732 * centerX; with centerX 540 the radius is about
            // 935.3 and the outer radius about 1169.1.
            radius = (float) (HomeResources.centerX / Math.tan(Math.toRadians(30.0)));
            outerRadius = radius * 1.25f;

        }catch (Exception ex) { ex.printStackTrace();}
    }

    /**
     * Each frame it updates the HomeResources mode flags, draws the quad, then draws each visible
     * page on a ring of outerRadius, turned back so it faces the viewer.
     */
    public void draw(final GL10 gl, final Quad quad, final float x, final float y) {

        try {
            // The first frame after a drag starts switches to edit mode with holding set;
            // isDragging is cleared so this runs once.
            if (HomeResources.isDragging) {

                HomeResources.invalidIndex = 0;
                HomeResources.isHolding = true;
                HomeResources.isDragging = false;
                HomeResources.isSorting = false;
                HomeResources.isEditing = true;
            }

            if(!HomeResources.isHolding) {
                // Writes invalidIndex into six entries, every fourth of the first 24, then rewinds
                // the buffer so GL reads it from the start.
                HomeResources.indices[23] = (HomeResources.indices[19] = (HomeResources.indices[15] = (HomeResources.indices[11] = (HomeResources.indices[7] = (HomeResources.indices[3] = HomeResources.invalidIndex)))));
                HomeResources.indexBuffer.put(HomeResources.indices);
                ((Buffer) HomeResources.indexBuffer).position(0);
            }

            gl.glPushMatrix();
            // The quad is counter-rotated by -y and drawn with the colour array on, but only while
            // scaling and not holding.
            gl.glRotatef(-y, 0.0f, 1.0f, 0.0f);
            // 32886 is GL_COLOR_ARRAY
            gl.glEnableClientState(32886);
            if (quad != null) {
                try {
                    if (!HomeResources.isHolding && HomeResources.isScaling) {
                        quad.drawQuad(gl);
                    }
                }catch (Exception ex) { ex.printStackTrace();}
            }
            gl.glDisableClientState(32886);
            gl.glPopMatrix();

            // These two rotations are not undone here, so they stay on the caller's current matrix
            // after the method returns.
            gl.glRotatef(x, 1.0f, 0.0f, 0.0f);
            gl.glRotatef(y, 0.0f, 1.0f, 0.0f);

            for (index = 0; index < visibleCount; ++index) {
                gl.glPushMatrix();
                gl.glRotatef(-stepAngle * index, 0.0f, 1.0f, 0.0f);
                gl.glTranslatef(0.0f, 0.0f, outerRadius);
                // Net Y turn is y - stepAngle * i + stepAngle * i - y = 0. Each page sits at
                // -stepAngle * i on the ring but faces the viewer; for example, i = 1 with
                // stepAngle 90 is placed at -90° and turned back.
                gl.glRotatef(index * (float) stepAngle + -y, 0.0f, 1.0f, 0.0f);

                // Outside edit mode, only the selected page is drawn unless scaling is active;
                // 65535 starts a fade that counts down by autoScrollDelay each frame.
                if (HomeResources.isSorting && HomeResources.isScaling) {
                    gl.glDisableClientState(32886);
                    HomeResources.invalidIndex = 65535;
                    HomeResources.isHolding = false;
                }
                else if (HomeResources.isSorting && !HomeResources.isScaling) {

                    if (visibleIndices[index] == selected) {
                        gl.glDisableClientState(32886);
                    } else {
                        // Popping before continue keeps push and pop balanced for pages that are
                        // skipped.
                        gl.glPopMatrix();
                        continue;
                    }
                }
                else if (!HomeResources.isSorting && !HomeResources.isScaling) {

                    if (visibleIndices[index] == selected) {
                        gl.glDisableClientState(32886);
                    } else {
                        gl.glPopMatrix();
                        continue;
                    }
                }
                else if (!HomeResources.isEditing) {
                    gl.glDisableClientState(32886);
                    HomeResources.invalidIndex = 65535;
                    HomeResources.isHolding = false;
                }
                else if (HomeResources.isEditing && !HomeResources.isSorting && visibleIndices[index] != selected) {

                    if (HomeResources.invalidIndex != 0) {
                        gl.glEnableClientState(32886);
                    } else if (!HomeResources.isHolding) {
                        gl.glEnableClientState(32886);
                        HomeResources.isHolding = true;
                    } else if (HomeResources.isHolding) {
                        gl.glPopMatrix();
                        continue;
                    }
                }
                else if (HomeResources.isEditing && !HomeResources.isSorting && visibleIndices[index] == selected) {
                    gl.glDisableClientState(32886);
                }
                try {
                    // Entries at or past pages.size() are skipped rather than raising an
                    // exception.
                    if (visibleCount < 4) {
                        if (visibleIndices[index] < pages.size()) {
                            pages.get(visibleIndices[index]).drawItems(gl);
                        }
                    } else {
                        if (visibleIndices[index] < pages.size()) {
                            pages.get(visibleIndices[index]).drawItems(gl);
                        }
                    }
                }catch (Exception ex) { ex.printStackTrace();}
                gl.glPopMatrix();
            }
            // Countdown: 65535 drops by autoScrollDelay each frame. A value under 2 is set to 0,
            // so an overshoot below zero lasts only one frame.
            if (HomeResources.invalidIndex >= 2) {
                HomeResources.invalidIndex -= HomeResources.autoScrollDelay;
            } else {
                HomeResources.invalidIndex = 0;
            }
        }catch (Exception ex) { ex.printStackTrace();}
    }

    /**
     * Same flag handling as draw, but pages sit on radius and are not turned back. Their net Y
     * turn is y - stepAngle * i, so each page faces outward from the ring.
     */
    public void drawTilted(final GL10 gl, final Quad quad, final float x, final float y) {

        try {
            if(HomeResources.isDragging){

                HomeResources.invalidIndex = 0;
                HomeResources.isHolding = true;
                HomeResources.isDragging = false;
                HomeResources.isSorting = false;
                HomeResources.isEditing = true;
            }

            if(!HomeResources.isHolding){
                HomeResources.indices[23] = HomeResources.indices[19] = HomeResources.indices[15] = HomeResources.indices[11] = HomeResources.indices[7] = HomeResources.indices[3] = HomeResources.invalidIndex;
                HomeResources.indexBuffer.put(HomeResources.indices);
                ((Buffer) HomeResources.indexBuffer).position(0);
            }

            gl.glPushMatrix();
            gl.glRotatef(-y, 0.0f, 1.0f, 0.0f);
            // 32886 is GL_COLOR_ARRAY
            gl.glEnableClientState(32886);

            if(quad != null && !HomeResources.isHolding && HomeResources.isScaling){
                quad.drawQuad(gl);
            }
            gl.glDisableClientState(32886);
            gl.glPopMatrix();

            gl.glRotatef(x, 1.0f, 0.0f, 0.0f);
            gl.glRotatef(y, 0.0f, 1.0f, 0.0f);

            for(index = 0; index < visibleCount; ++index){

                gl.glPushMatrix();
                gl.glRotatef(-stepAngle * index, 0.0f, 1.0f, 0.0f);
                gl.glTranslatef(0.0f, 0.0f, radius);

                if(HomeResources.isSorting && HomeResources.isScaling){
                    gl.glDisableClientState(32886);
                    HomeResources.invalidIndex = 65535;
                    HomeResources.isHolding = false;
                }
                else if(HomeResources.isSorting && !HomeResources.isScaling){

                    if(visibleIndices[index] == selected) {
                        gl.glDisableClientState(32886);
                    }
                    else{
                        gl.glPopMatrix(); continue;
                    }
                }
                else if(!HomeResources.isSorting && !HomeResources.isScaling){

                    if(visibleIndices[index] == selected) {
                        gl.glDisableClientState(32886);
                    }
                    else{
                        gl.glPopMatrix(); continue;
                    }
                }
                else if (!HomeResources.isEditing) {
                    gl.glDisableClientState(32886);
                    HomeResources.invalidIndex = 65535;
                    HomeResources.isHolding = false;
                }
                else if(HomeResources.isEditing && !HomeResources.isSorting && visibleIndices[index] != selected){

                    if(HomeResources.invalidIndex != 0){
                       gl.glEnableClientState(32886);
                    }
                    else if(!HomeResources.isHolding){
                        HomeResources.invalidIndex = 0;
                        gl.glEnableClientState(32886);
                        HomeResources.isHolding = true;
                    }
                    else if(HomeResources.isHolding){
                        gl.glPopMatrix(); continue;
                    }
                }
                else if(HomeResources.isEditing && !HomeResources.isSorting && visibleIndices[index] == selected){
                   gl.glDisableClientState(32886);
                }

                try {
                    if (visibleCount < 4) {
                        if (visibleIndices[index] < pages.size()) {
                            pages.get(visibleIndices[index]).drawItems(gl);
                        }
                    } else {
                        if (visibleIndices[index] < pages.size()) {
                            pages.get(visibleIndices[index]).drawItems(gl);
                        }
                    }
                }catch (Exception ex) { ex.printStackTrace();}
                gl.glPopMatrix();
            }

            if(HomeResources.invalidIndex >= 2){
                HomeResources.invalidIndex -= HomeResources.autoScrollDelay;
            }
            else{
                HomeResources.invalidIndex = 0;
            }
        }catch (Exception ex) { ex.printStackTrace();}
    }
}
