package solid.ren.skinlibrary.loader;

import android.content.Context;
import android.support.v4.view.LayoutInflaterFactory;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.attr.base.DynamicAttr;

/**
 * Stand-in for Android-Skin-Loader's SkinInflaterFactory (not served). Views are created by the
 * activity's AppCompat delegate; views registered in code are kept so a skin could be applied,
 * and with no skin loaded applying changes nothing.
 */
public class SkinInflaterFactory implements LayoutInflaterFactory {
    private AppCompatActivity activity;
    private final List<View> skinViews = new ArrayList<View>();

    public void setAppCompatActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return activity == null ? null : activity.getDelegate().createView(parent, name, context, attrs);
    }

    public void dynamicAddSkinEnableView(Context context, View view, List<DynamicAttr> attrs) {
        skinViews.add(view);
    }

    public void dynamicAddSkinEnableView(Context context, View view, String attrName, int attrValueResId) {
        skinViews.add(view);
    }

    public void dynamicAddFontEnableView(TextView textView) {
        skinViews.add(textView);
    }

    public void removeSkinView(View view) {
        skinViews.remove(view);
    }

    /**
     * Empty in this stub; the library's applySkin re-applies the current skin to the registered
     * views.
     */
    public void applySkin() {
    }

    public void clean() {
        skinViews.clear();
        activity = null;
    }
}
