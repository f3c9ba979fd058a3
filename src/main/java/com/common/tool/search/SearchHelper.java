package com.common.tool.search;

import java.util.ArrayList;
import java.util.List;

/** Searches a list of items as the user types. */
public interface SearchHelper<T> {

    interface SearchCallback<T> {
        void onClear();

        /**
         * query is passed back as the caller typed it, untrimmed.
         */
        void onResult(String query, ArrayList<T> results);
    }

    /** Marks the query box as empty: a search then answers onClear instead of results. */
    void setEmptyQuery(boolean empty);

    /**
     * Answers on the calling thread, before returning.
     */
    void search(String query, SearchCallback<T> callback);

    void setData(List<T> data);
}
