package com.common.tool.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.smart.edge_screen_song.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.Await;
import host.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerMainTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    /** Clicks a tile of a tab once the tab shows it (the themes come from the content server). */
    private static void clickTile(ViewPager pager, int tab, int tile) throws Exception {
        // Jump straight to the tab; a smooth scroll would leave the page between positions.
        pager.setCurrentItem(tab, false);
        RecyclerView[] shown = new RecyclerView[1];
        Await.until(() -> {
            // Nothing lays the pager out in the test, so each poll measures and lays it out at
            // 1080 by 1920 for pages to get positions and rows to bind.
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 1080, 1920);
            for (int i = 0; i < pager.getChildCount(); i++) {
                // The shown page is the child whose left edge equals the pager's scroll position.
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    shown[0] = (RecyclerView) pager.getChildAt(i);
                }
            }
            // Null until the server's data has been bound to that tile.
            return shown[0].findViewHolderForAdapterPosition(tile) != null;
        });
        shown[0].findViewHolderForAdapterPosition(tile).itemView.performClick();
    }

    @Test
    public void tabsFollowTheFlagsAndTilesOpenTheSlideshowTheBrowserOrTheTheme() throws Exception {
        // These flags are static, so all are set before the activity is built.
        ThemeState.isThemeTab = true;
        ThemeState.isRingTab = true;
        ThemeState.isNotificationTab = false;
        ThemeState.isVideoTab = false;
        ThemeState.tabIndex = 2;
        NavigationDrawerMain browser = Robolectric.setupActivity(NavigationDrawerMain.class);
        TabLayout tabs = (TabLayout) browser.findViewById(R.id.wallpaper_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        // Theme and ring tabs on, notification and video tabs off: five tabs in this order.
        assertEquals("[Categories, Abstract, Nature, Themes, Ringtones]", titles.toString());
        ViewPager pager = (ViewPager) browser.findViewById(R.id.wallpaper_pager);
        // With tabIndex 2 and these flags, the pager opens at page 3.
        assertEquals(3, pager.getCurrentItem());

        clickTile(pager, 2, 1);
        Intent slides = shadowOf(browser).getNextStartedActivity();
        assertEquals(SlideImageActivityJustForEntertainment.class.getName(), slides.getComponent().getClassName());
        // Tile 1 opens the slideshow at the second full-size image.
        assertEquals("http://127.0.0.1:8765/shipin/uhd/full/w4.png", slides.getStringArrayExtra("IMAGE_UHD")[1]);
        assertEquals(1, slides.getIntExtra("POSITION_ID", -1));

        // Tab 4 is Ringtones; its tile opens the ring browser flagged as an edge ring.
        clickTile(pager, 4, 0);
        Intent rings = shadowOf(browser).getNextStartedActivity();
        assertEquals("midevia.com.shipin.ui.BadgeTabExampleActivity", rings.getComponent().getClassName());
        assertTrue(rings.getBooleanExtra("isEdgeRing", false));

        // Tab 3 is Themes; the tile both records the theme id and opens its screen.
        clickTile(pager, 3, 0);
        assertEquals("Sunset", ThemeState.themeId);
        Intent theme = shadowOf(browser).getNextStartedActivity();
        assertEquals(Activity_CategoryItem_Theme.class.getName(), theme.getComponent().getClassName());
        Activity_CategoryItem_Theme themeScreen = Robolectric.buildActivity(Activity_CategoryItem_Theme.class, theme).setup().get();
        android.view.ViewGroup content = (android.view.ViewGroup) themeScreen.findViewById(R.id.theme_content);
        // The list is added as the second child only after the theme's content has loaded.
        Await.until(() -> content.getChildCount() > 1);
        assertEquals(2, ((RecyclerView) content.getChildAt(1)).getAdapter().getItemCount());

        ThemeState.isThemeTab = false;
        ThemeState.isRingTab = false;
        NavigationDrawerMain category = Robolectric.setupActivity(NavigationDrawerMain.class);
        // With the theme and ring tabs off, the same tabIndex lands on page 2.
        assertEquals(2, ((ViewPager) category.findViewById(R.id.wallpaper_pager)).getCurrentItem());
    }
}
