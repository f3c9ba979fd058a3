package midevia.com.shipin.bean;

/** A ring entry ("id#downloads#Title.mp3") offered to the search box; its title is the entry. */
public class SearchBean extends BaseSearchBean {

    public SearchBean(String item) {
        this.title = item;
    }

    public String getItem() {
        return title;
    }
}
