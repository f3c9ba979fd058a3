package com.smart.my3dlauncher6.popup;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.AppConfig;
import com.common.data.contact.ContactInfo;
import com.smart.edge_screen_song.R;
import com.smart.my3dlauncher6.MainActivity;
import com.smart.my3dlauncher6.media.HomeResources;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the edge popup: the contact slots and the home screen's apps. A swipe turns the
 * page (title and indicators follow); tapping an empty contact slot picks a contact, a filled one
 * opens its detail (expanded) with the call button; tapping an app starts it.
 */
public class GestureView extends FrameLayout {

    public static boolean isExpanded = false;
    private final MainActivity activity;
    private final List<View> pages = new ArrayList<View>();
    private final int[] titles = {R.string.settings_people_stripe, R.string.settings_apps_edge};
    private final GestureDetector detector;
    private final int touchSlop;
    private float downX, downY;
    private int current;
    private TextView detail;

    public GestureView(MainActivity activity, FrameLayout container) {
        super(activity);
        this.activity = activity;
        pages.add(buildContactsPage());
        pages.add(buildAppsPage());
        for (View page : pages) {
            addView(page);
        }
        detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    showPage(current + (velocityX < 0 ? 1 : pages.size() - 1));
                    return true;
                }
                return false;
            }
        });
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        container.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showPage(0);
    }

    private LinearLayout column() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        return layout;
    }

    private TextView row(CharSequence text, View.OnClickListener listener) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        view.setOnClickListener(listener);
        return view;
    }

    private View buildContactsPage() {
        LinearLayout page = column();
        for (int i = 0; i < AppConfig.contactInfos.length; i++) {
            final int slot = i;
            final ContactInfo info = AppConfig.contactInfos[i];
            String name = info != null && info.name != null ? info.name : activity.getString(R.string.edge_add_contact);
            page.addView(row(name, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info == null || info.name == null) {
                        activity.onPickContactClick(slot, v);
                    } else {
                        expand(info);
                    }
                }
            }));
        }
        return page;
    }

    private View buildAppsPage() {
        LinearLayout page = column();
        List<ResolveInfo> apps = new ArrayList<ResolveInfo>();
        for (ResolveInfo ri : HomeResources.dockApps) {
            if (ri != null) apps.add(ri);
        }
        for (ResolveInfo ri : HomeResources.gridApps) {
            if (ri != null) apps.add(ri);
        }
        for (final ResolveInfo ri : apps) {
            page.addView(row(ri.loadLabel(activity.getPackageManager()), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            }));
        }
        return page;
    }

    /** Shows a contact's detail over the page; tapping it calls the contact's chosen number. */
    private void expand(final ContactInfo info) {
        detail = row(info.name + "\n" + info.selectedPhone, new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.selectedPhone)));
            }
        });
        detail.setBackgroundColor(0xcc000000);
        addView(detail, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        isExpanded = true;
    }

    public void collapse() {
        if (detail != null) {
            removeView(detail);
            detail = null;
        }
        isExpanded = false;
    }

    private void showPage(int index) {
        collapse();
        current = index % pages.size();
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == current ? VISIBLE : GONE);
        }
        if (activity.edgeTitle != null) {
            activity.edgeTitle.setText(titles[current]);
        }
        if (activity.indicators != null) {
            for (int i = 0; i < activity.indicators.length; i++) {
                if (activity.indicators[i] != null) {
                    activity.indicators[i].setVisibility(i < pages.size() ? VISIBLE : GONE);
                    activity.indicators[i].setImageResource(i == current ? R.drawable.edge_indicator_on : R.drawable.edge_indicator_off);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        // The page takes a swipe, so the row under the finger is not clicked.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A swipe too slow to fling still turns the page.
        if (!detector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP && isSwipe(event)) {
            showPage(current + (event.getX() < downX ? 1 : pages.size() - 1));
        }
        return true;
    }

    /** A horizontal move past the touch slop. */
    private boolean isSwipe(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        return dx > touchSlop && dx > Math.abs(event.getY() - downY);
    }

    public void release() {
        collapse();
        removeAllViews();
        if (getParent() != null) {
            ((FrameLayout) getParent()).removeView(this);
        }
    }
}
