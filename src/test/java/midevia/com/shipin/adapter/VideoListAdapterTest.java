package midevia.com.shipin.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListAdapterTest {

    @Test
    public void advertRowsSitAfterEveryFifteenTilesOfAThreeColumnGrid() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 31; i++) items.add("v" + i);
        // Three columns insert advert rows; one column, below, inserts none.
        VideoListAdapter grid = new VideoListAdapter(100, "livewallpaper", "", 3, null);
        grid.setItems(items);
        List<Integer> adverts = new ArrayList<>();
        for (int i = 0; i < grid.getItemCount(); i++) if (grid.getItemViewType(i) == 1) adverts.add(i);
        // 31 items with 3 columns: tiles 0-14, advert 15, tiles v15-v29 at 16-30, advert 31, then
        // v30 at 32, for 33 rows in all.
        assertEquals("[15, 31]", adverts.toString());
        // One advert row precedes position 16, so it holds v15.
        assertEquals("v15", grid.getItem(16));
        VideoListAdapter list = new VideoListAdapter(100, "ring", "", 1, null);
        list.setItems(items);
        assertEquals(31, list.getItemCount());
        assertEquals(0, list.getItemViewType(15));
    }
}
