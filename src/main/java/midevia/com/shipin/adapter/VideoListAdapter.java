/*
 * Shows string entries, which the callback turns into image URLs, in a RecyclerView, and
 * interleaves native advert cells when there are three columns. setItems and addItems keep the raw
 * list in items and rebuild displayItems, which also holds the placeholder strings. Every adapter
 * position refers to displayItems, while callbacks get the entry's index in items. An ItemCallback
 * supplies height, image URL, title and click handling, and an ExtendedItemCallback also picks the
 * item layout and is told of each bind. Advert cells take ads from the hosting
 * BadgeTabExampleActivity's nativeAds list.
 */
package midevia.com.shipin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.tool.advert.MyGoogleAdmobSetAdsFromActivityNativeAdvert;
import com.common.tool.glide.GlideImageLoader;
import com.smart.edge_screen_song.R;

import midevia.com.shipin.fragment.UhdFragmentFactory;
import midevia.com.shipin.ui.BadgeTabExampleActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final String tag = getClass().getSimpleName();

    protected List<String> items;

    /**
     * Items plus advert placeholders; while it is null, getItemCount reports 0.
     */
    protected List<String> displayItems;
    private Context context;

    private int itemWidth = 0;
    private ItemCallback callback;
    private String mediaType = "";
    private int pageCount = 0;
    private int columnCount = 1;

    public VideoListAdapter(int itemWidth, String mediaType, String display, int columnCount, ItemCallback callback) {
        super();

        this.itemWidth = itemWidth;
        this.mediaType = mediaType;

        this.columnCount = columnCount;

        this.callback = callback;
    }

    /**
     * Copies items, so later changes to the passed list do not shift displayItems until the next
     * rebuild.
     */
    public List<String> buildDisplayList(List<String> items) {
        displayItems = new ArrayList<>();
        displayItems.addAll(items);

        // With three columns, an advert placeholder is inserted after every five rows
        if (columnCount == 3) {
            int startIndex = columnCount * 5;
            int placeholderCount = items.size() / startIndex;
            for (int i = 1; i <= placeholderCount; i++) {
                // Each earlier insertion shifts later slots by one, hence the (i - 1). With 3
                // columns and 35 items, placeholderCount is 35 / 15 = 2, inserted at 15 and 31, so
                // each follows 15 real entries. A placeholder's text is its own index.
                startIndex = columnCount * 5 * i + (i - 1);
                displayItems.add(startIndex, ("" + startIndex));
            }
        }

        return displayItems;
    }

    public void setItems(List<String> items) {
        this.items = items;
        this.displayItems = buildDisplayList(items);

        // Starts the page count at 1; each addItems call adds one.
        pageCount = 1;

        notifyDataSetChanged();
    }

    public void addItems(List<String> items, boolean prepend) {
        // Does nothing until setItems has run. New entries go into the very list object passed to
        // setItems, so the caller's list grows too.
        if (this.items == null || this.displayItems == null) return;

        if (prepend) {
            this.items.addAll(0, items);
        } else {
            this.items.addAll(items);
        }

        pageCount++;

        this.displayItems = buildDisplayList(this.items);

        if (prepend) {
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return (displayItems != null) ? displayItems.size() : 0;
    }

    public Object getItem(int position) {
        if (displayItems == null) return null;

        if (position < displayItems.size()) {
            return displayItems.get(position);
        }


        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks an advert cell. The choice comes from UhdFragmentFactory.isAdvertPosition,
        // not from what displayItems holds at that position.
        if (UhdFragmentFactory.isAdvertPosition(columnCount, position)) {
            return 1;
        } else
            return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first parent's context is kept and reused; advert binding later casts it to
        // BadgeTabExampleActivity.
        if (context == null) {
            context = parent.getContext();
        }

        if (viewType == 0) {
            View view = null;
            if (callback != null && callback instanceof ExtendedItemCallback) {
                view = LayoutInflater.from(context).inflate(((ExtendedItemCallback) callback).getLayoutId(), parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.tab_item_1_cx, parent, false);
            }
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_test, parent, false);
            return new AdvertViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ItemViewHolder) {
            final String item = (String) getItem(position);
            // indexOf returns the first equal string, so duplicate entries all report the first
            // one's index to callbacks.
            final int index = items.indexOf(item);

            final ItemViewHolder holder = (ItemViewHolder) viewHolder;

            if (callback != null && callback instanceof ExtendedItemCallback) {
                ((ExtendedItemCallback) callback).onItemBound(holder.itemView, items, index, (String) getItem(position));
            }

            int viewType = getItemViewType(position);
            // Height is set again on every bind from computeHeight(itemWidth); with no callback
            // the params keep the height they already had.
            ViewGroup.LayoutParams params = holder.container.getLayoutParams();
            if (callback != null) {
                params.height = callback.computeHeight(itemWidth);
            }
            holder.container.setLayoutParams(params);
            // Only a default branch exists, so every item cell takes it whatever its view type.
            switch (viewType) {
                default: {
                    final String url = (String) getItem(position);
                    // A false return from tryLoadImage means the callback did not load the image,
                    // so Glide loads the same URL instead; with no callback nothing is loaded.
                    if (callback != null && !callback.tryLoadImage(callback.getImageUrl(index, url), holder.image)) {
                        GlideImageLoader.getInstance().load(callback.getImageUrl(index, url), holder.image);
                    }
                    // The listener captures the index and position values from this bind.
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onItemClick(v, items, index, (String) getItem(position));
                            }
                        }
                    });

                    if (callback != null) {
                        callback.bindTitle(holder.title, index, (String) getItem(position));
                    }
                    break;
                }
            }
        } else {
            AdvertViewHolder holder = (AdvertViewHolder) viewHolder;

            try {
                // Ads rotate by position: with 3 ads, position 31 shows ad 31 % 3 = 1. A failed
                // cast or a null list is caught and leaves the slot empty.
                if (((BadgeTabExampleActivity) context).nativeAds.size() > 0) {
                    int adIndex = position % ((BadgeTabExampleActivity) context).nativeAds.size();
                    holder.advertView.showNativeAd(((BadgeTabExampleActivity) context).nativeAds.get(adIndex));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPageCount() {
        return pageCount;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout container;
        public ImageView image;
        public TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.content_container);
            image = itemView.findViewById(R.id.imageView2);
            title = itemView.findViewById(R.id.name);
        }
    }

    /**
     * index in these methods is a position in items, not in displayItems.
     */
    public interface ItemCallback {
        int computeHeight(float width);

        String getImageUrl(int index, String url);

        void onItemClick(View view, List<String> items, int index, String url);

        void bindTitle(TextView title, int index, String url);

        boolean tryLoadImage(String url, ImageView iv);
    }

    /**
     * onItemBound is called on each item bind, before height and image are set; getLayoutId
     * replaces the default item layout.
     */
    public interface ExtendedItemCallback extends ItemCallback {
        void onItemBound(View view, List<String> items, int index, String url);

        int getLayoutId();
    }

    public static class AdvertViewHolder extends RecyclerView.ViewHolder {
        public MyGoogleAdmobSetAdsFromActivityNativeAdvert advertView;

        public AdvertViewHolder(View itemView) {
            super(itemView);
            advertView = itemView.findViewById(R.id.advert_layout);
        }
    }
}
