package com.common.tool.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.tool.glide.GlideImageLoader;
import com.smart.edge_screen_song.R;

/**
 * A slideshow of the images it is given (IMAGE_ARRAY, or the full-size IMAGE_UHD where given),
 * starting at POSITION_ID, titled by IMAGE_CATNAME.
 */
public class SlideImageActivityJustForEntertainment extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_image);
        String[] thumbs = getIntent().getStringArrayExtra("IMAGE_ARRAY");
        String[] full = getIntent().getStringArrayExtra("IMAGE_UHD");
        // The full-size images win over the thumbnails. With neither, the pager has no pages.
        final String[] images = full != null ? full : thumbs != null ? thumbs : new String[0];
        final String[] titles = getIntent().getStringArrayExtra("IMAGE_CATNAME");
        final TextView title = findViewById(R.id.slide_title);
        ViewPager pager = findViewById(R.id.slide_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideImageLoader.getInstance().load(images[position], image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                title.setText(titleAt(titles, position));
            }
        });
        // With no position given, the slideshow opens at the first image.
        int position = getIntent().getIntExtra("POSITION_ID", 0);
        // Both the pager and the title are set here, because setting the position before any
        // scrolling may not fire onPageSelected.
        pager.setCurrentItem(position);
        title.setText(titleAt(titles, position));
    }

    private static String titleAt(String[] titles, int position) {
        // With titles missing or too short, the title is blank.
        return titles != null && position < titles.length ? titles[position] : "";
    }
}
