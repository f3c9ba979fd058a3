package com.common.tool.search;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import midevia.com.shipin.bean.BaseSearchBean;

/**
 * Finds the items whose title holds the query, ignoring case and reading '_' in a title as a
 * space (titles are file names such as "r1#1200#Morning_Bell.mp3").
 */
public class SearchManager<T extends BaseSearchBean> implements SearchHelper<T> {
    private final List<T> data = new ArrayList<>();
    private boolean emptyQuery = true;

    @Override
    public void setEmptyQuery(boolean empty) {
        this.emptyQuery = empty;
    }

    @Override
    public void search(String query, SearchCallback<T> callback) {
        // A null query counts as empty. Trimming and lower-casing with Locale.ROOT gives the same
        // result on every device locale.
        String wanted = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (emptyQuery || wanted.isEmpty()) {
            callback.onClear();
            return;
        }
        ArrayList<T> results = new ArrayList<>();
        for (T item : data) {
            String title = item.getTitle();
            // Example: " morning bell " matches "r1#1200#Morning_Bell.mp3". Items with no title
            // never match.
            if (title != null && title.replace('_', ' ').toLowerCase(Locale.ROOT).contains(wanted)) {
                results.add(item);
            }
        }
        // An empty result list still goes to onResult, not onClear.
        callback.onResult(query, results);
    }

    @Override
    public void setData(List<T> items) {
        // Keeps its own copy; later changes to the caller's list do not show. A null list leaves
        // no data.
        data.clear();
        if (items != null) data.addAll(items);
    }
}
