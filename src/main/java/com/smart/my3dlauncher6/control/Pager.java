/*
 * Splits HomeResources.items into pages of four and lays the pages out on a grid four pages wide.
 * The constructor finds the page count and grid-row count by ceiling division and places each
 * page, then deals items round-robin: item k goes to page k % pages, slot k / pages. Example: 10
 * items make 3 pages; item 9 lands in slot 3 of page 0, so slot 3 of pages 1 and 2 stays null.
 */
package com.smart.my3dlauncher6.control;

import com.smart.my3dlauncher6.media.HomeResources;

public class Pager {

    public Page[] pages;
    public int rowCount;
    public int offsetX = 0;
    public int offsetY = 0;

    public Pager(){
        try {
            if(HomeResources.items != null) {
                int pageCount = HomeResources.items.length / 4;
                if(HomeResources.items.length % 4 != 0){
                    pageCount += 1;
                }
                pages = new Page[pageCount];

                rowCount = pages.length / 4;
                if(pages.length % 4 != 0){
                    rowCount += 1;
                }

                for (int pageId = 0; pageId < pages.length; ++pageId) {

                    pages[pageId] = new Page();

                    // Despite the names, pageId / 4 picks the grid row and pageId % 4 the column.
                    // With centerX 540, pageId 5 gives x = 135 + 270 - 540 = -135.
                    int column = pageId / 4;
                    int row = pageId % 4;

                    float spacingX = HomeResources.centerX / 2;
                    float spacingY = HomeResources.centerY / 2.8f;

                    pages[pageId].x = spacingX / 2 + row * spacingX - HomeResources.centerX;
                    pages[pageId].y = -(spacingY / 2 + column * spacingY) + HomeResources.centerY - HomeResources.centerY / 8;
                }

                // Distribute the items across the pages, one slot at a time.
                for (int packageId = 0, slotId = 0; slotId < 4; slotId += 1) {
                    for (int appId = 0; appId < pages.length && packageId < HomeResources.items.length; ++appId, ++packageId) {

                        pages[appId].items[slotId] = HomeResources.items[packageId];
                        pages[appId].items[slotId].slot = slotId;
                    }
                }
            }
        }catch (Exception ex) { ex.printStackTrace();}
    }

    public void release(){

        try{
            for(final Page page : pages){

                try{
                    page.release();
                }catch (Exception ex) { ex.printStackTrace();}
            }
            pages = null;
        }catch (Exception ex) { ex.printStackTrace();}
    }
}
