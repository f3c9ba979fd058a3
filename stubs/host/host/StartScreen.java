/*
 * Host driver, the phone's part: starts one activity of the app under Robolectric, brings it to
 * resumed, prints its view tree (class, id name, text shown) and writes a PNG of its window to
 * target/screens/<Activity>.png.
 *
 * Run through the README's start command:
 *   mvn -q test -Dtest=StartScreen -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=<class>] [-Dextras="k=v;k2=v2"]
 * Without -Dactivity it starts the manifest's MAIN/LAUNCHER activity. When the package manager lists
 * no launcher app but this one, it first installs a few (a dialer, contacts, messaging, a browser and
 * others), as a phone has them, and starts the application again so that it sees them.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        if (installPhoneApps(app)) {
            app.onCreate();
        }
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            name = found.isEmpty() ? "" : found.get(0).activityInfo.name;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            System.out.println("Could not start activity '" + name + "': no such activity class in the build");
            return;
        }
        Intent intent = new Intent(app, type);
        for (String pair : System.getProperty("extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1));
            }
        }
        Activity activity = launch(app, type, intent);
        // As a phone does: the app's activity that the shown one started comes to the front; a
        // translucent one (the permission request) leaves the shown one in view.
        for (int hop = 0; hop < 4; hop++) {
            Intent next = lastStarted(app);
            if (next == null || translucent(app, next.getComponent())) {
                break;
            }
            type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = launch(app, type, next);
        }
        View root = activity.getWindow().getDecorView();
        print(root, 0);
        writePng(root, type.getSimpleName());
    }

    private static Activity launch(Application app, Class<? extends Activity> type, Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // The services the app starts run, as on a phone.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent() != null && app.getPackageName().equals(service.getComponent().getPackageName())) {
                Class<? extends Service> serviceType = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(serviceType, service).create().startCommand(0, 1);
                System.out.println("Ran service " + serviceType.getName());
            }
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        }
        // What the app fetches on its own threads arrives (the content server answers at once).
        for (int i = 0; i < 3; i++) {
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        System.out.println("Started " + type.getName() + (activity.isFinishing() ? " (finishing)" : " (resumed)"));
        return activity;
    }

    /** The last activity of this app that was started, or null; prints each started one. */
    private static Intent lastStarted(Application app) {
        Intent last = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                System.out.println("It started " + next.getComponent().getClassName());
                if (app.getPackageName().equals(next.getComponent().getPackageName())) {
                    last = next;
                }
            }
        }
        return last;
    }

    private static boolean translucent(Application app, ComponentName component) throws Exception {
        Resources.Theme theme = app.getResources().newTheme();
        theme.applyStyle(app.getPackageManager().getActivityInfo(component, 0).getThemeResource(), true);
        TypedArray values = theme.obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        try {
            return values.getBoolean(0, false);
        } finally {
            values.recycle();
        }
    }

    private static boolean installPhoneApps(Application app) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (app.getPackageManager().queryIntentActivities(launcher, 0).size() > 1) {
            return false;
        }
        install(app, "com.android.dialer", "Phone", filter(Intent.ACTION_DIAL, null, null));
        install(app, "com.android.contacts", "Contacts", filter(Intent.ACTION_VIEW, "content", "com.android.contacts"));
        install(app, "com.android.mms", "Messaging", filter(Intent.ACTION_MAIN, null, null));
        install(app, "com.android.browser", "Browser", filter(Intent.ACTION_VIEW, "http", null));
        install(app, "com.android.settings", "Settings", null);
        install(app, "com.android.camera", "Camera", null);
        install(app, "com.android.calendar", "Calendar", null);
        install(app, "com.whatsapp", "WhatsApp", null);
        install(app, "com.example.notes", "Notes", null);
        return true;
    }

    private static IntentFilter filter(String action, String scheme, String authority) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (Intent.ACTION_MAIN.equals(action)) {
            filter.addCategory(Intent.CATEGORY_APP_MESSAGING);
        }
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        if (authority != null) {
            filter.addDataAuthority(authority, null);
        }
        return filter;
    }

    private static void install(Application app, String pkg, String label, IntentFilter role) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = component.getClassName();
        info.nonLocalizedLabel = label;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addOrUpdateActivity(info);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(component, launcher);
        if (role != null) {
            packages.addIntentFilterForActivity(component, role);
        }
    }

    private static void print(View view, int depth) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " [gone]" : " [invisible]");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }

    private static void writePng(View root, String name) throws Exception {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath() + " (" + width + "x" + height + ")");
    }
}
