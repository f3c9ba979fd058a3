/*
 * Holds up to four app icons and the x, y screen position that Pager assigns to this page.
 */
package com.smart.my3dlauncher6.control;

import com.smart.my3dlauncher6.model.AppIcon;

public class Page {

    public AppIcon[] items;
    public float x;
    public float y;

    public Page(){
        items = new AppIcon[4];
    }

    public void release(){
        try{
            for(final AppIcon icon : items){
            }
            items = null;
        }catch (Exception ex) {ex.printStackTrace();}
    }
}
