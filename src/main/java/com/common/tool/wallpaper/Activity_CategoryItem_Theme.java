package com.common.tool.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.edge_screen_song.R;

import java.util.ArrayList;
import java.util.List;

import midevia.com.shipin.bean.Category;
import midevia.com.shipin.bean.Categorys;
import midevia.com.shipin.data.DataCallback;
import midevia.com.shipin.data.RemoteDataSource;

/** The theme ThemeState.themeId names: its images as tiles, a tile opens the slideshow. */
public class Activity_CategoryItem_Theme extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_item_theme);
        // Read once here. Later changes to ThemeState.themeId do not affect this screen.
        final String themeId = ThemeState.themeId;
        ((TextView) findViewById(R.id.theme_title)).setText(themeId);
        RemoteDataSource.fetchThemes(new DataCallback<Categorys>() {
            @Override
            public void onSuccess(Categorys data) {
                for (final Category theme : data.getItems()) {
                    // Every theme with this name adds its own grid. No match leaves the page
                    // empty.
                    if (!theme.getName().equals(themeId)) continue;
                    // Items are separated by single spaces. Tiles have no caption, and the empty
                    // bases hand each item to the slideshow unchanged.
                    final String[] items = theme.getItems().split(" ");
                    List<String[]> tiles = new ArrayList<>();
                    for (String item : items) tiles.add(new String[]{item, null});
                    ((LinearLayout) findViewById(R.id.theme_content)).addView(NavigationDrawerMain.tileGrid(
                            Activity_CategoryItem_Theme.this, tiles,
                            index -> NavigationDrawerMain.openSlides(Activity_CategoryItem_Theme.this, items, "", "", themeId, index)));
                }
            }

            @Override
            public void onFail(Exception e) {
                // On failure only the title is shown.
                e.printStackTrace();
            }
        });
    }
}
