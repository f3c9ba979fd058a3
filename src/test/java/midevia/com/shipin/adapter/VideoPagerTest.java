package midevia.com.shipin.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPagerTest {

    @Test
    public void pagesByThirtyWrapAroundAndResumeWhereTheyWere() {
        StringBuilder items = new StringBuilder();
        // Items are separated by two spaces. The 30 + 30 + 5 page sizes show that no empty entries
        // arise from the gaps.
        for (int i = 0; i < 65; i++) items.append("v").append(i).append("  ");
        VideoPager pager = new VideoPager("Funny", items.toString());
        assertEquals(30, pager.getCurrentPage().size());
        // Pages hold v0-v29, v30-v59 and v60-v64; this is the second page.
        assertEquals("v30", pager.getNextPage().get(0));
        assertEquals(5, pager.getNextPage().size());
        // A new pager with the same name starts on the last page reached, so the position is kept
        // per name.
        assertEquals("v60", new VideoPager("Funny", items.toString()).getCurrentPage().get(0));
        // Past the last page it wraps back to the first.
        assertEquals("v0", pager.getNextPage().get(0));
    }

    @Test
    public void aPagerWithoutItemsGivesEmptyPages() {
        // A blank string yields no items. Every page call then returns an empty list rather than
        // throwing.
        VideoPager pager = new VideoPager("Empty", "   ");
        assertTrue(pager.getCurrentPage().isEmpty());
        assertTrue(pager.getNextPage().isEmpty());
        assertTrue(pager.getPreviousPage(0).isEmpty());
    }
}
