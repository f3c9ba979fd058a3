package midevia.com.shipin.bean;

import java.io.Serializable;

/**
 * One category: its name, its cover icon and its entries, separated by spaces (video ids, image
 * names or ring entries "id#downloads#Title.mp3").
 */
public class Category implements Serializable {
    private String name;
    private String icon;
    private String items;
    private String itemsName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public void setItemsName(String itemsName) {
        this.itemsName = itemsName;
    }
}
