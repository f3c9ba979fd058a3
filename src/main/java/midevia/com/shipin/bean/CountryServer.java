package midevia.com.shipin.bean;

/** A country code and the base URL of the content server that serves it, both as AesEncodeUtil holds them. */
public class CountryServer {
    private String name;
    private String server;

    public String getName() {
        return name;
    }

    public String getServer() {
        return server;
    }
}
