package midevia.com.shipin.fragment;

import android.support.v4.app.Fragment;

import midevia.com.shipin.adapter.VideoListAdapter;
import midevia.com.shipin.bean.Category;

/** The summary page of the ring and notification categories: a UhdFragmentFactory page. */
public class CategoryFragmentFactory {

    public static Fragment newInstance(String mediaType, Category summary, String serverUrl, int columnCount,
                                       VideoListAdapter.ItemCallback callback) {
        return UhdFragmentFactory.newInstance(mediaType, summary, serverUrl, columnCount, callback);
    }
}
