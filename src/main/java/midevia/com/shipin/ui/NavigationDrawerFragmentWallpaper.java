package midevia.com.shipin.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.common.tool.wallpaper.NavigationListener;
import com.smart.edge_screen_song.R;

/**
 * The browser's side drawer: 4K wallpapers, themes, ringtones, notifications, premium, videos. A tap
 * closes the drawer and hands the item's index to the activity (a NavigationListener).
 */
public class NavigationDrawerFragmentWallpaper extends Fragment {
    private DrawerLayout drawerLayout;
    private View drawerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The layout's root must be a ListView.
        ListView list = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, parent, false);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.navigation_drawer_items)));
        // The position is an index into navigation_drawer_items. The host activity must implement
        // NavigationListener, or the cast throws.
        list.setOnItemClickListener((adapterView, view, position, id) -> {
            closeDrawer();
            ((NavigationListener) getActivity()).onNavigationItemSelected(position);
        });
        return list;
    }

    /**
     * Until this runs, isDrawerOpen returns false and closeDrawer does nothing. fragmentId is the
     * id of the drawer's view in the activity.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Sets the toggle's icon to match the drawer's current open or closed state.
        toggle.syncState();
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerView != null && drawerLayout.isDrawerOpen(drawerView);
    }

    public void closeDrawer() {
        if (drawerLayout != null && drawerView != null) drawerLayout.closeDrawer(drawerView);
    }
}
