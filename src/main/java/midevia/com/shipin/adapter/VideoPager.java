/*
 * Splits a space-separated string into entries and groups them into pages of 30. It then walks
 * those pages forward and back, wrapping past either end. The page index is read from shared
 * preferences under the key plus "_pageVideo" at construction. It is written back every time
 * wrapIndex runs, so paging resumes where it stopped. The stored index moves only when the
 * requested page is non-empty.
 */
package midevia.com.shipin.adapter;

import android.text.TextUtils;

import com.common.data.app.EasyController;
import com.common.ui.DeviceCheck;

import java.util.ArrayList;
import java.util.List;

public class VideoPager {
    private int pageIndex = 0;
    private String cacheKey = "";
    private List<List<String>> pages;

    public VideoPager(String key, String items) {
        // Repeated spaces produce empty strings, which are skipped here.
        String[] data = items.split(" ");

        List<String> entries = new ArrayList<>();
        for (String item : data) {
            if (!TextUtils.isEmpty(item)) entries.add(item);
        }

        pages = DeviceCheck.partition(entries, getPageSize());
        cacheKey = key;
        // A stored index may be past the page count if the list has shrunk; it is wrapped when a
        // page is first fetched.
        pageIndex = EasyController.getInstance().preferences.getInt(cacheKey + "_pageVideo", 0);
    }

    protected int getPageSize() {
        return 30;
    }

    public List<String> getCurrentPage() {
        List<String> result = new ArrayList<>();

        int requestIndex = pageIndex;
        List<String> data = getPage(requestIndex);
        if (!data.isEmpty()) pageIndex = requestIndex;

        pageIndex = wrapIndex(pageIndex, pages.size());
        result.addAll(data);

        return result;
    }

    public List<String> getPreviousPage(int page) {
        List<String> result = new ArrayList<>();

        // From index 0 the request is -1, which wraps to the last page.
        int requestIndex = pageIndex - 1;
        List<String> data = getPage(requestIndex);
        if (!data.isEmpty()) pageIndex = requestIndex;

        pageIndex = wrapIndex(pageIndex, pages.size());
        result.addAll(data);

        return result;
    }

    public List<String> getNextPage() {
        List<String> result = new ArrayList<>();

        // With 4 pages at index 3, the request is 4, which wraps to page 0, so pageIndex ends at
        // 0.
        int requestIndex = pageIndex + 1;
        List<String> data = getPage(requestIndex);
        if (!data.isEmpty()) pageIndex = requestIndex;

        pageIndex = wrapIndex(pageIndex, pages.size());
        result.addAll(data);

        return result;
    }

    protected List<String> getPage(int index) {
        index = wrapIndex(index, pages.size());

        if (0 <= index && index < pages.size()) {
            return pages.get(index);
        }

        return new ArrayList<>();
    }

    // Wraps the index into [0, size) and persists it as the current page
    protected int wrapIndex(int index, int size) {
        // Negative values add size until non-negative: -1 with size 4 becomes 3. With no pages
        // every index is 0.
        if (size == 0) {
            index = 0;
        } else if (index < 0) {
            while (index < 0) {
                index += size;
            }
        } else if (index >= size) {
            index %= size;
        }

        // Because getPage also wraps, the requested page is saved even before the caller updates
        // pageIndex; commit writes synchronously.
        EasyController.getInstance().editor.putInt((cacheKey + "_pageVideo"), index);
        EasyController.getInstance().editor.commit();

        return index;
    }
}
