package midevia.com.shipin.bean;

import java.util.List;

/** The content servers by country: {"items":[{"name":..,"server":..}]}. */
public class CountryServers {
    private List<CountryServer> items;

    public List<CountryServer> getItems() {
        return items;
    }
}
