package midevia.com.shipin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import midevia.com.shipin.adapter.VideoListAdapter;
import midevia.com.shipin.adapter.VideoPager;
import midevia.com.shipin.bean.Category;
import midevia.com.shipin.ui.BadgeTabExampleActivity;

/**
 * The browser's tab pages: one category's entries as tiles, 30 a page, the next page loaded when
 * the grid is scrolled to its end; in a 3-column grid, advert rows span the whole width.
 */
public class UhdFragmentFactory {

    /** Whether VideoListAdapter's display position holds an advert row (after every 15 items of a 3-column grid). */
    public static boolean isAdvertPosition(int columnCount, int position) {
        // Display positions 15, 31, 47, ... hold adverts. For example, (15 + 1) % 16 == 0, so 15
        // items are followed by one advert. Other column counts never get adverts.
        return columnCount == 3 && (position + 1) % 16 == 0;
    }

    /**
     * Everything except the callback goes into the arguments, which survive recreation. The
     * callback is a plain field and is null on a restored page, which is why CategoryPagerAdapter
     * drops restored pages.
     */
    public static Fragment newInstance(String mediaType, Category category, String serverUrl, int columnCount,
                                       VideoListAdapter.ItemCallback callback) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString("mediaType", mediaType);
        args.putSerializable("category", category);
        args.putString("serverUrl", serverUrl);
        args.putInt("columnCount", columnCount);
        fragment.setArguments(args);
        fragment.callback = callback;
        return fragment;
    }

    public static class PageFragment extends Fragment {
        VideoListAdapter.ItemCallback callback;

        public CharSequence getTitle() {
            Category category = (Category) getArguments().getSerializable("category");
            return category == null ? "" : category.getName();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final String mediaType = getArguments().getString("mediaType");
            final Category category = (Category) getArguments().getSerializable("category");
            final int columnCount = getArguments().getInt("columnCount");
            RecyclerView recyclerView = new RecyclerView(getContext());
            // The host must be a BadgeTabExampleActivity, or the cast throws.
            final VideoListAdapter adapter = new VideoListAdapter(
                    ((BadgeTabExampleActivity) getActivity()).calcItemWidth(columnCount), mediaType,
                    getArguments().getString("serverUrl"), columnCount, callback);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Rows of view type 1 (adverts) span every column. All other rows take one
                    // cell.
                    return adapter.getItemViewType(position) == 1 ? columnCount : 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // A missing category, or items that are empty or only whitespace, leave the grid
            // empty, with no pager and no scroll listener.
            if (category != null && !TextUtils.isEmpty(category.getItems()) && !category.getItems().trim().isEmpty()) {
                // The pager's key combines media type and category name, so each tab keeps its own
                // page.
                final VideoPager pager = new VideoPager(mediaType + "_" + category.getName(), category.getItems());
                List<String> first = pager.getCurrentPage();
                // shown holds every id put in the grid. addAll is false only when the whole page
                // is already there. A page with any new id is added whole, repeats included.
                final Set<String> shown = new HashSet<>(first);
                adapter.setItems(first);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView view, int dx, int dy) {
                        // This fires only on a downward scroll that has reached the bottom.
                        if (dy > 0 && !view.canScrollVertically(1)) {
                            List<String> next = pager.getNextPage();
                            // Paging wraps to the first page: stop once it comes round again.
                            if (shown.addAll(next)) adapter.addItems(next, false);
                        }
                    }
                });
            }
            return recyclerView;
        }
    }
}
