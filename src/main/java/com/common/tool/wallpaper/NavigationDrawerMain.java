package com.common.tool.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.data.app.EasyController;
import com.common.tool.glide.GlideImageLoader;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.tools.recyclerview.RecyclerAdapterCallback;
import com.fenvilin.tools.recyclerview.RecyclerViewHolder;
import com.fenvilin.tools.recyclerview.SimpleRecyclerAdapter;
import com.google.gson.Gson;
import com.smart.edge_screen_song.R;

import java.util.ArrayList;
import java.util.List;

import midevia.com.shipin.bean.Category;
import midevia.com.shipin.bean.Categorys;
import midevia.com.shipin.data.DataCallback;
import midevia.com.shipin.data.RemoteDataSource;

/**
 * The wallpaper browser: a tab of 4K categories and one per category (a tile opens the slideshow);
 * ThemeState's flags add the themes, ringtone, notification and video tabs; it opens on the tab a
 * flag added, else on tab tabIndex.
 */
public class NavigationDrawerMain extends AppCompatActivity {
    private static final String BROWSER = "midevia.com.shipin.ui.BadgeTabExampleActivity";

    /** What a tile tap does: index is the tile's position. */
    public interface OnTileClick {
        void onTileClick(int index);
    }

    private final List<CharSequence> titles = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer_main);
        pager = findViewById(R.id.wallpaper_pager);

        final List<Category> wallpapers = categories("UHDWallpapers", RemoteDataSource.defaultUhdWallpapers);
        List<String[]> covers = new ArrayList<>();
        for (Category category : wallpapers) covers.add(new String[]{JniUtils.getUhdCover() + category.getIcon(), category.getName()});
        // Page 0 is this covers page, so category i sits on page i + 1. Example: tapping the third
        // cover (index 2) opens page 3.
        addPage(getString(R.string.tab_tag_categories), covers, index -> pager.setCurrentItem(index + 1));
        for (final Category category : wallpapers) {
            final String[] items = category.getItems().split(" ");
            List<String[]> tiles = new ArrayList<>();
            for (String item : items) tiles.add(new String[]{JniUtils.getUhdSmall() + item, null});
            // Each tile opens the slideshow from that tile's index, with the small, thumbnail and
            // full images all named by the same item.
            addPage(category.getName(), tiles, index -> openSlides(this, items, JniUtils.getUhdThumb(), JniUtils.getUhd(), category.getName(), index));
        }
        // Index of the first page a ThemeState flag adds; it equals pages.size() when no flag
        // added one.
        int flagged = pages.size();
        if (ThemeState.isThemeTab) addThemesPage();
        if (ThemeState.isRingTab) addBrowserPage(R.string.ringtone_title, "EdgeRings", RemoteDataSource.defaultEdgeRings, "isEdgeRing");
        if (ThemeState.isNotificationTab) addBrowserPage(R.string.quick_settings_notifications_label, "EdgeNotifications", RemoteDataSource.defaultEdgeNotifications, "isNotificationRing");
        if (ThemeState.isVideoTab) addBrowserPage(R.string.a4f, "VideoCategorys", JniUtils.getCategory(), null);

        // Pages are built up front and only attached and detached here, so titles and pages must
        // stay the same length and in the same order.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        ((TabLayout) findViewById(R.id.wallpaper_tabs)).setupWithViewPager(pager);
        // The callers that set a flag (with tabIndex 2) open its tab; a wallpaper push opens the
        // category tabIndex names.
        pager.setCurrentItem(flagged < pages.size() ? flagged : Math.max(0, Math.min(ThemeState.tabIndex, pages.size() - 1)));
    }

    private List<Category> categories(String key, String fallback) {
        String json = EasyController.getInstance().preferences.getString(key, "");
        // An empty saved string falls back to the built-in JSON. An unparsable result or a null
        // item list gives no categories.
        Categorys categorys = new Gson().fromJson(json.isEmpty() ? fallback : json, Categorys.class);
        return categorys == null || categorys.getItems() == null ? new ArrayList<Category>() : categorys.getItems();
    }

    private SimpleRecyclerAdapter<String[]> addPage(CharSequence title, List<String[]> tiles, OnTileClick click) {
        RecyclerView grid = tileGrid(this, tiles, click);
        titles.add(title);
        pages.add(grid);
        // The cast holds because tileGrid always sets a SimpleRecyclerAdapter<String[]>.
        return (SimpleRecyclerAdapter<String[]>) grid.getAdapter();
    }

    /** The themes, as the content server lists them; a tile opens the theme. */
    private void addThemesPage() {
        final List<Category> themes = new ArrayList<>();
        // Starts with no tiles until the fetch answers. The click looks up themes by tile index,
        // so themes and tiles must be filled in the same order.
        final SimpleRecyclerAdapter<String[]> adapter = addPage(getString(R.string.theme_settings), new ArrayList<String[]>(), index -> {
            ThemeState.themeId = themes.get(index).getName();
            startActivity(new Intent(this, Activity_CategoryItem_Theme.class));
        });
        RemoteDataSource.fetchThemes(new DataCallback<Categorys>() {
            @Override
            public void onSuccess(Categorys data) {
                List<String[]> tiles = new ArrayList<>();
                for (Category theme : data.getItems()) {
                    themes.add(theme);
                    tiles.add(new String[]{theme.getIcon(), theme.getName()});
                }
                // A failed fetch leaves the tab empty.
                adapter.setData(tiles);
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /** The categories of one of the media browser's types; a tile opens the browser on that type. */
    private void addBrowserPage(int title, String key, String fallback, final String typeExtra) {
        List<String[]> tiles = new ArrayList<>();
        // Tiles have no image, so they show the loading placeholder.
        for (Category category : categories(key, fallback)) tiles.add(new String[]{null, category.getName()});
        addPage(getString(title), tiles, index -> {
            Intent intent = new Intent().setClassName(getPackageName(), BROWSER);
            // A null extra, used by the video tab, opens the browser on its default type.
            if (typeExtra != null) intent.putExtra(typeExtra, true);
            startActivity(intent);
        });
    }

    /** The slideshow of the items, thumbnails and full images under the two bases, from the index. */
    static void openSlides(Context context, String[] items, String thumbBase, String fullBase, String title, int index) {
        // Three parallel arrays of the same length. Every slide gets the same title.
        String[] thumbs = new String[items.length];
        String[] full = new String[items.length];
        String[] names = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            thumbs[i] = thumbBase + items[i];
            full[i] = fullBase + items[i];
            names[i] = title;
        }
        context.startActivity(new Intent(context, SlideImageActivityJustForEntertainment.class)
                .putExtra("IMAGE_ARRAY", thumbs).putExtra("IMAGE_UHD", full)
                .putExtra("IMAGE_CATNAME", names).putExtra("POSITION_ID", index));
    }

    /** A 3-column grid of tiles {image, title}; an image that is not a URL is looked up on the 4K servers. */
    static RecyclerView tileGrid(Context context, List<String[]> tiles, final OnTileClick click) {
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 3));
        SimpleRecyclerAdapter<String[]> adapter = new SimpleRecyclerAdapter<>();
        adapter.setCallback(new RecyclerAdapterCallback<String[]>() {
            @Override
            public long getItemId(String[] tile, int position) {
                // Positions serve as ids, so an item's id changes when the list above it changes.
                return position;
            }

            @Override
            public boolean areItemsTheSame(String[] left, String[] right) {
                // Tiles compare by content. Two tiles with the same image and title count as the
                // same item.
                return java.util.Arrays.equals(left, right);
            }

            @Override
            public boolean areContentsTheSame(String[] left, String[] right) {
                return java.util.Arrays.equals(left, right);
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.tab_item_1_cx;
            }

            @Override
            public void onBind(RecyclerViewHolder holder, final int position, String[] tile) {
                ImageView image = (ImageView) holder.getView(R.id.imageView2);
                if (tile[0] == null) {
                    image.setImageResource(R.drawable.image_loading);
                } else if (tile[0].startsWith("http")) {
                    GlideImageLoader.getInstance().load(tile[0], image);
                } else {
                    GlideImageLoader.getInstance().load(JniUtils.getUhdServer().split(" "), tile[0], image);
                }
                TextView name = (TextView) holder.getView(R.id.name);
                name.setText(tile[1]);
                // A null title hides the caption, which the slideshow tiles rely on.
                name.setVisibility(tile[1] == null ? View.GONE : View.VISIBLE);
                // Captures the position at bind time; a rebind replaces the listener.
                holder.itemView.setOnClickListener(clicked -> click.onTileClick(position));
            }
        });
        adapter.setData(tiles);
        grid.setAdapter(adapter);
        return grid;
    }
}
