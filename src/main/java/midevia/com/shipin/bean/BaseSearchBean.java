package midevia.com.shipin.bean;

/** Something the search box can find by its title. */
public class BaseSearchBean {
    protected String title;

    public String getTitle() {
        return title;
    }
}
