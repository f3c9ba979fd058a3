package com.common.tool.search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import midevia.com.shipin.bean.BaseSearchBean;
import midevia.com.shipin.bean.SearchBean;

public class SearchManagerTest {

    @Test
    public void suggestsTheEntriesWhoseTitleHoldsTheQuery() {
        SearchManager<BaseSearchBean> search = new SearchManager<>();
        // "morning bell" must match Morning_Bell: letter case and the underscore do not prevent
        // the match.
        SearchBean bell = new SearchBean("r1#1200#Morning_Bell.mp3");
        search.setData(Arrays.<BaseSearchBean>asList(bell, new SearchBean("r2#2500000#Soft_Chime.mp3")));
        // The anonymous callback can only write through an effectively final array.
        final Object[] answer = new Object[1];
        SearchHelper.SearchCallback<BaseSearchBean> callback = new SearchHelper.SearchCallback<BaseSearchBean>() {
            @Override
            public void onClear() {
                answer[0] = "cleared";
            }

            @Override
            public void onResult(String query, ArrayList<BaseSearchBean> results) {
                answer[0] = results;
            }
        };
        // With the empty-query flag off, the matches are reported through onResult.
        search.setEmptyQuery(false);
        search.search("morning bell", callback);
        assertEquals(Arrays.asList(bell), answer[0]);
        // With it on, the same search only clears, even for a query that would match.
        search.setEmptyQuery(true);
        search.search("bell", callback);
        assertEquals("cleared", answer[0]);
    }
}
