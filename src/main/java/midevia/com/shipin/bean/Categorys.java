package midevia.com.shipin.bean;

import java.util.List;

/** A list of categories, as the content server's category JSON holds it: {"items":[...]}. */
public class Categorys {
    private List<Category> items;

    public List<Category> getItems() {
        return items;
    }

    public void setItems(List<Category> items) {
        this.items = items;
    }
}
