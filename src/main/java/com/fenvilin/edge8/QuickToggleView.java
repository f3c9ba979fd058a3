/*
 * Builds a ten-cell grid of quick toggles (Bluetooth, Wi-Fi, auto-rotate, auto-brightness, sync,
 * ringer mode, home, torch, a toast-only cell and a power key) and keeps the switch cells' icons
 * in step with the system. init() must run once before the grid is used: it reads each current
 * state, registers broadcast receivers and settings observers, inflates the grid and installs the
 * click handler. onDetachedFromWindow undoes those registrations and frees the camera. A tap flips
 * a cached flag, redraws that icon at once, raises a busy flag and asks the system for the change.
 * The matching receiver or observer then compares the real state with the flag, clearing busy
 * quietly when they agree and refreshing the whole grid when they differ.
 */
package com.fenvilin.edge8;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.common.AppConfig;
import com.smart.edge_screen_song.R;
import com.smart.my3dlauncher6.MainActivity;
import com.smart.my3dlauncher6.media.RootShell;

/**
 * Stays an empty LinearLayout until init() inflates the toggle layout and adds it as a child, so
 * the constructor alone shows nothing.
 */
public class QuickToggleView  extends LinearLayout {

    public String tag ="Service";
    public int code  =0;
    public Intent launchIntent = null;

    public int sizeCode=521;
    /**
     * Index in this array is the grid position: getView labels cell N with labelIds[N], and the
     * click switch uses the same positions, so reordering here would put labels on the wrong
     * toggles.
     */
    int labelIds[]={
            R.string.quick_settings_bluetooth_label,
            R.string.quick_settings_wifi_label,
            R.string.quick_settings_rotation_unlocked_label,
            R.string.quick_settings_brightness_label,
            R.string.quick_settings_sync_text,
            R.string.quick_settings_silent_mode_sound,
            R.string.home_settings,
            R.string.quick_settings_torch_label,
            R.string.quick_settings_screen_capture_label,
            R.string.accessibility_desc_lock_screen
    };

    /**
     * Created with the view rather than in init() so that onDetachedFromWindow unregisters the
     * same instances that were registered.
     */
    BluetoothStateReceiver bluetoothReceiver = new BluetoothStateReceiver();
    WifiStateReceiver wifiReceiver = new WifiStateReceiver();
    RingerModeReceiver ringerReceiver = new RingerModeReceiver();


    /**
     * System services are looked up in init(); until then they are null, and the uses shown sit
     * inside try blocks that swallow the resulting exception.
     */
    protected BluetoothAdapter bluetoothAdapter = null;
    protected WifiManager  wifiManager = null;
    protected AudioManager audioManager = null;
    /**
     * Icon fields point at the ImageView of whichever cell was last bound by getView or last
     * tapped. Both places reassign them because the grid can rebuild its cells, leaving an older
     * reference stale.
     */
    protected  ImageView bluetoothIcon = null;
    protected ImageView wifiIcon = null;
    protected ImageView torchIcon = null;
    protected ImageView rotationIcon=null;
    protected ImageView ringerIcon=null;
    protected ImageView brightnessIcon=null;

    protected ImageView syncIcon=null;
    protected ImageView toolIcon=null;
    protected ImageView devIcon=null;
    protected ImageView homeIcon=null;

    /**
     * Set to true only as the last step of init(). It keeps init() from registering receivers
     * twice and lets onDetachedFromWindow skip cleanup when nothing was registered.
     */
    boolean initialized = false;

    /**
     * Each toggle follows the same three-flag scheme. "On" is the cached state shown by the icon,
     * "busy" marks a tap whose system change has not yet been confirmed, and "changed" tells the
     * receiver to refresh the grid. For example, with Bluetooth off, a tap sets on=true and
     * busy=true; when the STATE_ON broadcast arrives, on and busy are both true, so busy is
     * cleared without a redraw.
     */
    private boolean bluetoothChanged = false;
    private boolean bluetoothOn = false;
    private boolean bluetoothBusy = false;

    private boolean wifiChanged = false;
    private boolean wifiOn = false;
    private boolean wifiBusy = false;

    private boolean torchOn = false;

    private boolean rotationChanged = false;
    private boolean rotationOn = false;
    private boolean rotationBusy = false;

    /**
     * Holds an AudioManager RINGER_MODE_* value. A tap stores the target mode here before the
     * system broadcasts, so the receiver can recognise its own change.
     */
    private int ringerMode=0;
    private boolean ringerChanged=false;
    private boolean ringerBusy=false;

    private boolean brightnessChanged =false;
    private boolean brightnessOn=false;
    private boolean brightnessBusy = false;

    private boolean gpsOn = false;

    private boolean syncChanged=false;
    private boolean syncOn=false;
    private boolean syncBusy=false;
    private SyncStatusReceiver syncReceiver;

    /**
     * Created on the first tap of cell 9 and reused for later taps.
     */
    RootShell rootShell;
    GridView gridView;



    BrightnessModeObserver brightnessObserver;

    /**
     * Does something only when the view lives inside MainActivity. It raises
     * MainActivity.isEdgeSettingsLaunched before handing an empty Runnable to
     * requestSettingPermission.
     */
    private void openSettingPermission(String extra) {
        Context context = getContext();
        if (context!=null && context instanceof MainActivity){
            final MainActivity mainActivity = (MainActivity) context;
            MainActivity.isEdgeSettingsLaunched=true;

            mainActivity.requestSettingPermission(new Runnable() {
                @Override
                public void run() {
                }
            },false,true);

        }
    }

    /**
     * Below Android M there is no notification-policy access to grant, so the result is true. On M
     * and above it reflects isNotificationPolicyAccessGranted. Any exception, including a missing
     * NotificationManager, yields false.
     */
    private boolean isDndAccessGranted() {
        try {
            NotificationManager notificationManager =
                    (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Reports whether this app may write Settings.System values. Before Android M no runtime grant
     * exists, so the result is true; if the check throws, the catch falls through to false.
     */
    private boolean canWriteSettings() {
        try {
           if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
               if (!Settings.System.canWrite(getContext())) {
                   return  false;
               }
           }
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;

    }
    public  MainActivity activity=null;

    /**
     * LOCATION_PROVIDERS_ALLOWED is read as text and tested with contains for the GPS provider
     * name. A null setting or any exception gives false.
     */
    public static boolean isGpsEnabled(Context context) {
        try {
            String allowedProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return allowedProviders != null && allowedProviders.contains(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


    /**
     * The context is kept in a private field as well, because the adapter, the settings helpers
     * and the click handler read it directly.
     */
    public QuickToggleView(Context context) {
           super(context);

        this.context=context;
    }

    /**
     * Fits five rows of cells into 0.77 × AppConfig.CI_SIZE, splitting the leftover height into
     * four vertical gaps. The cell height comes from measuring the adapter's first cell with
     * unspecified specs, so the adapter must already be set. Example: CI_SIZE 1000 and a 100 px
     * cell give (770 − 500) / 4 = 67; with AppConfig.SPARSE and a SPARSE_MARGIN of 30 it gives
     * (770 − 500 − 30) / 4 = 60. Returns −1 with a fixed spacing of 0.02 × CI_SIZE when there is
     * no adapter, 0 on an exception, and otherwise the measured cell height.
     */
    public int adjustGridSpacing(GridView grid) {
        int height=0;
        int gap=0;
        try {
            ListAdapter adapter = grid.getAdapter();
            if (adapter==null){
                grid.setVerticalSpacing((int)(0.02f*AppConfig.CI_SIZE));
                return -1;
            }
            View cell = adapter.getView(0,null,grid);
            cell.measure(0,0);
            height=cell.getMeasuredHeight();
            if (AppConfig.SPARSE) {
               gap = (int)( (0.77f*AppConfig.CI_SIZE- height*5 - AppConfig.SPARSE_MARGIN)/4.0f);
            }
            else{
                gap = (int)( (0.77f*AppConfig.CI_SIZE - height*5)/4.0f);
            }
            // A zero or negative gap means the cells do not fit, so the spacing from the layout is
            // left unchanged instead of being set to that value.
            if (gap>0) {
                grid.setVerticalSpacing(gap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return height;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (initialized==false){
                return ;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Covers the torch being left on when the view goes away: stopping the preview and
            // releasing the camera lets other code open it again.
            if (camera!=null){
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }catch (Exception e){
            e.printStackTrace();

        }
        try {
            // Every receiver and observer init() registered is removed here. Unregistering a
            // receiver that was never registered throws, which the catch absorbs.
            getContext().unregisterReceiver(bluetoothReceiver);
            getContext().unregisterReceiver(wifiReceiver);
            getContext().unregisterReceiver(ringerReceiver);
            getContext().unregisterReceiver(syncReceiver);
            getContext().getContentResolver().unregisterContentObserver(rotationObserver);
            getContext().getContentResolver().unregisterContentObserver(brightnessObserver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private Context context;
    /**
     * Runs once; later calls return at the guard. Each service is set up in its own try block, so
     * one missing feature (for example no Bluetooth adapter) does not stop the rest, the inflation
     * or the click handler.
     */
    public void init(){
        if (initialized){
            return ;
        }
        try {
            // getDefaultAdapter returns null on devices without Bluetooth. In that case getState
            // throws after the receiver is already registered, the catch absorbs it, and
            // bluetoothOn stays false.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            IntentFilter bfilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            getContext().registerReceiver(bluetoothReceiver, bfilter);
            // Only the settled ON and OFF states set the flag; a turning-on or turning-off state
            // leaves the default until a broadcast reports the final state.
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                bluetoothOn = true;
            } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                bluetoothOn = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
            IntentFilter wfilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
            getContext().registerReceiver(wifiReceiver, wfilter);
            int wifiState = wifiManager.getWifiState();
            // As with Bluetooth, only DISABLED and ENABLED set the flag; the enabling, disabling
            // and unknown states leave it as it was.
            if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                wifiOn = false;
            } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                wifiOn = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // The current value is read before the observer is registered, so the first onChange
            // compares against the real setting rather than the field's default.
            rotationOn = isAutoRotateEnabled();
            rotationObserver = new RotationObserver();
            Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
            getContext().getContentResolver().registerContentObserver(uri, true, rotationObserver);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            brightnessOn = isAutoBrightnessEnabled();
            brightnessObserver= new BrightnessModeObserver();
            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
            getContext().getContentResolver().registerContentObserver(uri, true, brightnessObserver);

        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // The mode is cached before the receiver is registered, giving the first broadcast a
            // baseline to compare against.
            ringerMode = audioManager.getRingerMode();
            IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
            getContext().registerReceiver(ringerReceiver, filter);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            gpsOn = isGpsEnabled(context);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // The sync receiver is created here, not with the other receivers; if this block
            // throws before the assignment, syncReceiver stays null.
            syncOn = isSyncEnabled(context);
            IntentFilter syncFilter = new IntentFilter();
            // The sync state is tracked through this broadcast action string, with no framework
            // constant.
            syncFilter.addAction("com.android.sync.SYNC_CONN_STATUS_CHANGED");
            syncReceiver = new SyncStatusReceiver();
            getContext().registerReceiver(syncReceiver, syncFilter);

        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            LayoutInflater inflater = LayoutInflater.from(
                    getContext());
            View view = inflater.inflate(R.layout.quick_toogle, null);
            addView(view);
            gridView = view.findViewById(R.id.gview);
            LayoutParams lp = (LayoutParams) gridView.getLayoutParams();
            // Top margin scales with AppConfig.CI_SIZE: a CI_SIZE of 1000 gives 110 px.
            lp.topMargin = (int) (AppConfig.CI_SIZE * 0.11f);
            gridView.setLayoutParams(lp);
            gridView.setAdapter(new GridAdapter());
            // Spacing is computed after setAdapter because adjustGridSpacing measures the
            // adapter's first cell.
            adjustGridSpacing(gridView);

        }catch (Exception e){
            e.printStackTrace();
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long l) {
                // Positions match labelIds and the adapter's cells. Each case looks up the icon
                // inside the tapped cell, since the stored icon fields may point at a cell that
                // has since been rebound.
                switch (position){

                    case 7:
                        if(context!=null && context instanceof MainActivity) {
                            final MainActivity mainActivity = (MainActivity) context;

                            // The torch toggle is passed as a Runnable to requestCameraPermission,
                            // and the flag, icon and camera change only when that Runnable runs. A
                            // failure inside setTorch resets torchOn itself.
                            mainActivity.requestCameraPermission(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        torchIcon = view.findViewById(com.airbnb.lottie.R.id.image);
                                        torchOn = !torchOn;
                                        if (torchOn) {
                                            torchIcon.setImageResource(AppConfig.imageArray[position][1]);
                                        } else {
                                            torchIcon.setImageResource(AppConfig.imageArray[position][0]);
                                        }
                                        setTorch(torchOn);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            },false,true);

                        }

                        break;
                    case 0:
                        try {
                            bluetoothIcon = view.findViewById(com.airbnb.lottie.R.id.image);
                            // While busy is set, further taps are ignored; busy clears only when
                            // the receiver sees the adapter reach ON or OFF.
                            if (!bluetoothBusy) {
                                bluetoothBusy = true;
                                bluetoothOn = !bluetoothOn;
                                if (bluetoothOn) {
                                    bluetoothIcon.setImageResource(AppConfig.imageArray[position][1]);
                                } else {
                                    bluetoothIcon.setImageResource(AppConfig.imageArray[position][0]);
                                }
                                // The request follows the adapter's actual state, not the flipped
                                // flag. If the adapter is mid-transition neither call is made, and
                                // busy stays set until the next settled ON or OFF broadcast.
                                if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                                    bluetoothAdapter.enable();

                                } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                                    bluetoothAdapter.disable();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    break;
                    case 1:
                        try {
                            wifiIcon = view.findViewById(com.airbnb.lottie.R.id.image);
                            if (!wifiBusy) {
                                wifiBusy = true;
                                wifiOn = !wifiOn;
                                if (wifiOn) {
                                    wifiIcon.setImageResource(AppConfig.imageArray[position][1]);
                                } else {
                                    wifiIcon.setImageResource(AppConfig.imageArray[position][0]);
                                }
                                // Unlike Bluetooth, the request is driven by the flipped flag, so
                                // a tap asks for the opposite of what the icon showed before.
                                wifiManager.setWifiEnabled(wifiOn);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;

                    case 2:
                        // Auto-rotate and auto-brightness both write Settings.System values.
                        // Without permission to write them, the tap only routes to
                        // openSettingPermission, and the cached flag and icon are not touched.
                        if(canWriteSettings()) {
                            try {
                                rotationIcon = view.findViewById(com.airbnb.lottie.R.id.image);
                                if (!rotationBusy) {
                                    rotationBusy = true;
                                    rotationOn = !rotationOn;
                                    if (rotationOn) {
                                        rotationIcon.setImageResource(AppConfig.imageArray[position][1]);
                                    } else {
                                        rotationIcon.setImageResource(AppConfig.imageArray[position][0]);
                                    }
                                    // The write fires the rotation observer registered in init(),
                                    // which sees rotationOn and rotationBusy both set and only
                                    // clears busy.
                                    setAutoRotate(rotationOn);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            openSettingPermission("EXTRA_SETTINGS_PERMISSION");

                        }
                        break;
                    case 3:
                        if(canWriteSettings()) {

                            try {
                                brightnessIcon = view.findViewById(com.airbnb.lottie.R.id.image);
                                if (!brightnessBusy) {
                                    brightnessBusy = true;
                                    brightnessOn = !brightnessOn;
                                    if (brightnessOn) {
                                        brightnessIcon.setImageResource(AppConfig.imageArray[position][1]);
                                    } else {
                                        brightnessIcon.setImageResource(AppConfig.imageArray[position][0]);
                                    }
                                    // Writing the brightness mode triggers BrightnessModeObserver,
                                    // which reconciles brightnessOn and clears brightnessBusy the
                                    // same way.
                                    setScreenAutoMode(brightnessOn);

                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            openSettingPermission("EXTRA_SETTINGS_PERMISSION");

                        }
                        break;

                    case 4:
                        try {
                            syncIcon = view.findViewById(com.airbnb.lottie.R.id.image);
                            if (!syncBusy) {
                                syncBusy = true;
                                syncOn = !syncOn;
                                if (syncOn) {
                                    syncIcon.setImageResource(AppConfig.imageArray[position][1]);
                                } else {
                                    syncIcon.setImageResource(AppConfig.imageArray[position][0]);
                                }
                                // Changing master sync is expected to produce the sync-status
                                // broadcast that clears syncBusy; if that broadcast never comes,
                                // busy stays set and further taps are ignored.
                                setSyncStatus(syncOn);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 5:

                        // Changing ringer mode needs notification-policy access on Android M and
                        // above, so without it the tap opens the access settings screen instead of
                        // cycling the mode.
                        if (!isDndAccessGranted() ) {
                            if (!isDndAccessGranted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                try {
                                    // The cast requires the context to be MainActivity; any other
                                    // context throws here, the catch swallows it, and no screen
                                    // opens.
                                    MainActivity activity = (MainActivity) getContext();
                                    MainActivity.isEdgeOpen=true;
                                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                    // NEW_TASK lets startActivity proceed even when getContext()
                                    // is not an Activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getContext().startActivity(intent);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }else {
                            try {
                                ringerIcon = view.findViewById(com.airbnb.lottie.R.id.image);
                                if (!ringerBusy) {
                                    ringerBusy = true;
                                    // The mode is re-read from AudioManager rather than taken from
                                    // the cache, so a change made elsewhere is honoured. The cycle
                                    // is NORMAL → VIBRATE → SILENT → NORMAL; for example, a tap in
                                    // NORMAL shows imageArray[5][2] and sets VIBRATE.
                                    ringerMode = audioManager.getRingerMode();
                                    // A mode outside these three leaves ringerBusy set with
                                    // nothing requested, so later taps are ignored until a ringer
                                    // broadcast clears it.
                                    if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                                        ringerIcon.setImageResource(AppConfig.imageArray[position][2]);
                                        ringerMode = AudioManager.RINGER_MODE_VIBRATE;
                                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

                                    } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                                        ringerIcon.setImageResource(AppConfig.imageArray[position][1]);
                                        ringerMode = AudioManager.RINGER_MODE_SILENT;
                                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

                                    } else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                                        ringerIcon.setImageResource(AppConfig.imageArray[position][0]);
                                        ringerMode = AudioManager.RINGER_MODE_NORMAL;
                                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        break;

                    case 6:


                        try {
                            homeIcon = view.findViewById(com.airbnb.lottie.R.id.image);

                            context.getPackageManager();
                            Intent homeIntent = new Intent();
                            // ACTION_MAIN with CATEGORY_HOME resolves to the device's home screen
                            // app.
                            homeIntent.setAction(Intent.ACTION_MAIN);
                            homeIntent.addCategory(Intent.CATEGORY_HOME);
                            context.startActivity(homeIntent);

                     }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;

                    case 8:
                        Toast.makeText(getContext(), "In developing", Toast.LENGTH_SHORT).show();
                        devIcon = view.findViewById(com.airbnb.lottie.R.id.image);
                        break;
                    case 9:
                        try {
                            // RootShell is built on the first power-key tap and cached in the
                            // field for later taps.
                            if (rootShell==null){
                                rootShell = new RootShell(context);
                            }
                            rootShell.sendKeyEvent(KeyEvent.KEYCODE_POWER);
                            toolIcon = view.findViewById(com.airbnb.lottie.R.id.image);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        initialized=true;

    }
    /**
     * Supplies the fixed ten cells. Binding a cell also rebinds the outer icon field for that
     * position and redraws it from live system state, so notifyDataSetChanged doubles as a full
     * refresh of every toggle.
     */
    public class GridAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Ten matches the length of labelIds and the positions handled by the click switch.
            return 10;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A recycled cell view is reused as is, and only a fresh one is inflated.
            if (null==view){
                LayoutInflater inflater = (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item, viewGroup,false);
            }
            ImageView imageView = view.findViewById(com.airbnb.lottie.R.id.image);
            TextView text = view.findViewById(com.airbnb.lottie.R.id.text);

            // Text turns translucent black (alpha 0xaa) only when AppConfig.STYLE is set,
            // AppConfig.OTA equals 6 and AppConfig.MINI_TOOLBOX is clear; in every other case it
            // is opaque white.
            if (AppConfig.STYLE && AppConfig.OTA==6 && !AppConfig.MINI_TOOLBOX){
                text.setTextColor(0xaa000000);
            }else {
                text.setTextColor(0xffffffff);
            }

            // imageArray is indexed by position, then by state: column 0 for off and 1 for on,
            // with the ringer using 0, 1 and 2 for normal, silent and vibrate. The home cell uses
            // column 0, and cells 8, 9 and any other position use column 1.
            switch (position) {
                case 0:
                    bluetoothIcon = imageView;
                    updateBluetoothIcon(false);
                    break;
                case 1:
                    wifiIcon = imageView;
                    updateWifiIcon(imageView,false);
                    break;
                case 2:
                    rotationIcon = imageView;
                    updateRotationIcon(false);
                    break;
                case 3:
                    brightnessIcon = imageView;
                    updateBrightnessIcon(false);
                    break;
                case 4:
                    syncIcon = imageView;
                    updateSyncIcon();
                    break;
                case 5:
                    ringerIcon = imageView;
                    updateRingerIcon();
                    break;
                case 6:
                    homeIcon = imageView;
                    homeIcon.setImageResource(AppConfig.imageArray[position][0]);
                    break;
                case 7:
                    torchIcon = imageView;
                    updateTorchIcon(false);
                    break;
                case 8:
                    imageView.setImageResource(AppConfig.imageArray[position][1]);

                    break;
                case 9 :
                    imageView.setImageResource(AppConfig.imageArray[position][1]);

                    break;
                default:
                   imageView.setImageResource(AppConfig.imageArray[position][1]);
                    break;
            }
            text.setText(labelIds[position]);
            text.setSingleLine();
            text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            return view;
        }
    }

    /**
     * Reads the adapter's state into bluetoothOn. With updateAll false it also sets the cell icon;
     * with updateAll true only the flag is refreshed. Transitional states change neither.
     */
    protected void updateBluetoothIcon(boolean updateAll) {
        try {
            int bluetoothState = bluetoothAdapter.getState();
            if (bluetoothState == BluetoothAdapter.STATE_ON) {
                bluetoothOn = true;
                if (!updateAll) {
                    bluetoothIcon.setImageResource(AppConfig.imageArray[0][1]);
                }
            } else if (bluetoothState == BluetoothAdapter.STATE_OFF) {
                bluetoothOn = false;
                if (!updateAll) {
                    bluetoothIcon.setImageResource(AppConfig.imageArray[0][0]);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes the ImageView as a parameter instead of reading wifiIcon, but otherwise mirrors the
     * Bluetooth update: only DISABLED and ENABLED change the flag and icon.
     */
    protected void updateWifiIcon(ImageView iconView,boolean updateAll){
        try {
            int wifiState = wifiManager.getWifiState();
            if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                wifiOn = false;
                if (!updateAll) {
                    iconView.setImageResource(AppConfig.imageArray[1][0]);
                }
            } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                wifiOn = true;
                if (!updateAll) {
                    iconView.setImageResource(AppConfig.imageArray[1][1]);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Torch state is not queried from the system; the icon reflects only torchOn as set by taps
     * and by setTorch's failure path.
     */
    protected void updateTorchIcon(boolean updateAll){
        try {
            if (!torchOn) {
                if (!updateAll) {
                    torchIcon.setImageResource(AppConfig.imageArray[7][0]);
                }
            } else {
                if (!updateAll) {
                    torchIcon.setImageResource(AppConfig.imageArray[7][1]);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the accelerometer setting into rotationOn, so a rebind after an outside change
     * shows the real value.
     */
    protected void updateRotationIcon(boolean updateAll){
        try {
            rotationOn = isAutoRotateEnabled();
            if (!rotationOn) {
                if (!updateAll) {
                    rotationIcon.setImageResource(AppConfig.imageArray[2][0]);
                }
            } else {
                if (!updateAll) {
                    rotationIcon.setImageResource(AppConfig.imageArray[2][1]);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Re-reads the ringer mode and chooses column 0, 1 or 2 of row 5. An unrecognised mode leaves
     * the icon as it was.
     */
    protected void updateRingerIcon(){
        try {
            ringerMode = audioManager.getRingerMode();
            if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                ringerIcon.setImageResource(AppConfig.imageArray[5][0]);
            } else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                ringerIcon.setImageResource(AppConfig.imageArray[5][1]);
            } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                ringerIcon.setImageResource(AppConfig.imageArray[5][2]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A setting that cannot be read counts as manual (off) through isAutoBrightnessEnabled's
     * default.
     */
    protected void updateBrightnessIcon(boolean updateAll){
        try {
            brightnessOn=isAutoBrightnessEnabled();
            if (!brightnessOn){
                if (!updateAll){
                    brightnessIcon.setImageResource(AppConfig.imageArray[3][0]);
                }
            }else {
                if (!updateAll){
                    brightnessIcon.setImageResource(AppConfig.imageArray[3][1]);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The icon shows on only when isSyncEnabled finds both background data and master sync
     * enabled.
     */
    protected void updateSyncIcon(){
        try {
            syncOn = isSyncEnabled(context);
            if (!syncOn){
                syncIcon.setImageResource(AppConfig.imageArray[4][0]);
            }else {
                syncIcon.setImageResource(AppConfig.imageArray[4][1]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void setSyncStatus(boolean status) {
        try {
            // Sets the master auto-sync switch that ContentResolver exposes for all accounts;
            // failures are printed and otherwise ignored.
            ContentResolver.setMasterSyncAutomatically(status);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private boolean isSyncEnabled(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Both conditions must hold: background data allowed and master sync enabled. Either
            // one off, or any exception, reads as sync off.
            return cm.getBackgroundDataSetting() && ContentResolver.getMasterSyncAutomatically();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

    }

    Camera camera;


    /**
     * A fresh camera is opened on every switch-on and released by turnOffTorch. If Camera.open
     * fails, the catch below turns the flag and icon back off.
     */
    public  void setTorch(boolean status) {
        try {
            if (status) {
                camera = Camera.open();
                turnOnTorch();
            } else {
                turnOffTorch();
            }
        }catch (Exception e){
            e.printStackTrace();
            // The camera could not be opened: the torch is off, and its cell shows it.
            torchOn = false;
            updateTorchIcon(false);
        }

    }
    /**
     * Puts the flash in torch mode and starts a preview on the camera opened by setTorch.
     */
    private  void turnOnTorch() {
        try {
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(p);
            camera.startPreview();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

   /**
    * Switches the flash off, stops the preview and releases the camera; nulling the field
    * afterwards makes onDetachedFromWindow skip a second release.
    */
   private void turnOffTorch() {
        try {
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

            camera.setParameters(p);
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.stopPreview();
            camera.release();
            camera = null;
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Any non-zero value counts as on. A missing setting is caught by the inner handler and falls
     * through to false, and other exceptions return false directly.
     */
    public boolean isAutoRotateEnabled(){
        try {
            try {
                int result = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION);
                return (result!=0);
            }catch (Settings.SettingNotFoundException e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return false;

    }

    /**
     * Writes 1 or 0; this needs the write-settings permission checked by canWriteSettings. The
     * change reaches the grid through RotationObserver.
     */
    public void setAutoRotate(boolean status) {
        try {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, status ? 1:0);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * brightnessMode starts at 0 and keeps it if the read fails, so an unreadable setting reads as
     * manual mode and the method returns false.
     */
    private boolean isAutoBrightnessEnabled() {
        int brightnessMode = 0;
        try {
            brightnessMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        }catch (Exception e){

        }
        if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC){
            return true;
        }
        return false;

    }

    /**
     * 1 and 0 are the values of SCREEN_BRIGHTNESS_MODE_AUTOMATIC and
     * SCREEN_BRIGHTNESS_MODE_MANUAL, so true selects automatic brightness.
     */
    private void setScreenAutoMode(boolean status) {

        try {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, status ? 1:0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The broadcast's extras are ignored; the adapter is asked for its current state, and only ON
     * or OFF can clear bluetoothBusy. A tap's own result clears busy without a redraw, while an
     * outside change refreshes the whole grid.
     */
    class BluetoothStateReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            try {
                int bluetoothState = bluetoothAdapter.getState();
                if (bluetoothState == BluetoothAdapter.STATE_ON) {
                    if (bluetoothOn && bluetoothBusy) {
                        // Ignore it!
                        bluetoothBusy = false;
                    } else {
                        bluetoothChanged = true;

                        bluetoothOn = true;
                        bluetoothBusy = false;
                    }
                } else if (bluetoothState == BluetoothAdapter.STATE_OFF) {
                    if (!bluetoothOn && bluetoothBusy) {
                        // Ignore it!
                        bluetoothBusy = false;
                    } else {
                        bluetoothChanged = true;

                        bluetoothOn = false;
                        bluetoothBusy = false;
                    }
                }
                // The refresh goes through notifyDataSetChanged, which re-runs getView for the
                // visible cells and so redraws every toggle, not only Bluetooth.
                if (bluetoothChanged) {

                    BaseAdapter adapter = (BaseAdapter) gridView.getAdapter();
                    adapter.notifyDataSetChanged();
                    gridView.invalidate();
                    bluetoothChanged = false;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    RotationObserver rotationObserver;

    /**
     * Its Handler is bound to the looper of the thread that constructs it in init(), so onChange
     * runs there.
     */
    private class RotationObserver extends ContentObserver {

        public RotationObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            try {
                // The setting is re-read instead of using selfChange, and that value is compared
                // with rotationOn: a match while busy is this view's own write, and anything else
                // is an outside change that triggers a redraw.
                boolean rotation = isAutoRotateEnabled();
                if (rotation) {
                    if (rotationOn && rotationBusy) {
                        // Ignore it!
                        rotationBusy = false;
                    } else {
                        rotationChanged = true;
                        rotationOn = true;
                        rotationBusy = false;
                    }
                } else if (!rotation) {
                    if (!rotationOn && rotationBusy) {
                        // Ignore it!
                        rotationBusy = false;
                    } else {
                        rotationChanged = true;
                        rotationOn = false;
                        rotationBusy = false;
                    }
                }
                if (rotationChanged) {
                    BaseAdapter adapter = (BaseAdapter) gridView.getAdapter();
                    adapter.notifyDataSetChanged();
                    gridView.invalidate();
                    rotationChanged = false;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    class WifiStateReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            try {
                // Transitional Wi-Fi states fall through both branches, so busy stays set until
                // the state settles at ENABLED or DISABLED.
                int wifiState = wifiManager.getWifiState();
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    if (wifiOn && wifiBusy) {
                        // Ignore it!
                        wifiBusy = false;
                    } else {
                        wifiChanged = true;
                        wifiOn = true;
                        wifiBusy = false;
                    }
                } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    if (!wifiOn && wifiBusy) {
                        // Ignore it!
                        wifiBusy = false;
                    } else {
                        wifiChanged = true;
                        wifiOn = false;
                        wifiBusy = false;
                    }
                }
                if (wifiChanged) {
                    BaseAdapter adapter = (BaseAdapter) gridView.getAdapter();
                    adapter.notifyDataSetChanged();
                    gridView.invalidate();
                    wifiChanged = false;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    class RingerModeReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
         try {
             // Compares the live mode with the target stored by the tap. A match while busy is the
             // expected echo; any other mode, such as one set from system controls, is cached and
             // triggers a redraw.
             int currentRingerMode = audioManager.getRingerMode();
             if (currentRingerMode == ringerMode && ringerBusy) {
                 // Ignore it!
                 ringerBusy = false;
             } else {
                 ringerChanged = true;
                 ringerBusy = false;
                 ringerMode = currentRingerMode;
             }
             if (ringerChanged) {

                 BaseAdapter adapter = (BaseAdapter) gridView.getAdapter();
                 adapter.notifyDataSetChanged();
                 gridView.invalidate();
                 ringerChanged = false;
             }
         }catch (Exception e){
             e.printStackTrace();
         }

        }
    }

    private class BrightnessModeObserver extends ContentObserver {

        public BrightnessModeObserver() {
            super(new Handler());
        }


        @Override
        public void onChange(boolean selfChange) {
            try {
                // Same reconciliation as rotation: a mode that matches brightnessOn while busy is
                // this view's own write, and anything else updates the flag and refreshes the
                // grid.
                boolean autoBrightness = isAutoBrightnessEnabled();
                if (autoBrightness) {
                    if (brightnessOn && brightnessBusy) {
                        // Ignore it!
                        brightnessBusy = false;
                    } else {
                        brightnessChanged = true;
                        brightnessOn = true;
                        brightnessBusy = false;
                    }
                } else if (!autoBrightness) {
                    if (!brightnessOn && brightnessBusy) {
                        // Ignore it!
                        brightnessBusy = false;
                    } else {
                        brightnessChanged = true;
                        brightnessOn = false;
                        brightnessBusy = false;
                    }
                }
                if (brightnessChanged) {
                    BaseAdapter adapter = (BaseAdapter) gridView.getAdapter();
                    adapter.notifyDataSetChanged();
                    gridView.invalidate();
                    brightnessChanged = false;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private class SyncStatusReceiver extends BroadcastReceiver {

        public SyncStatusReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Recomputes the combined sync state instead of trusting the broadcast. A match
                // with syncOn while busy confirms the tap, and any other result is adopted and
                // redrawn.
                boolean syncEnabled = isSyncEnabled(context);
                if (syncEnabled == syncOn && syncBusy) {
                    // Ignore it!
                    syncBusy = false;
                } else {
                    syncChanged = true;
                    syncBusy = false;
                    syncOn = syncEnabled;
                }

                if (syncChanged) {
                    BaseAdapter adapter = (BaseAdapter) gridView.getAdapter();
                    adapter.notifyDataSetChanged();
                    gridView.invalidate();
                    syncChanged = false;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }


}
