/*
 * Shows one playlist, passed in through the intent, as a list under a header with a cover and
 * title, and plays the songs through the play service when a row is tapped. Each row's menu can
 * download the song, fetch it as a ringtone, set it as an alarm, notification, contact or phone
 * ringtone, or open a support dialog. The ringtone path is storage permission, then the
 * write-settings grant, then the ring dialog, then worker threads that call RingtoneDownloader.
 * These steps share ringName and ringPath, which hold the chosen name and song URL. The support
 * button starts BillingHelper, whose callbacks store the purchase state in preferences and put
 * status text on screen through messageHandler.
 */
package com.common.tool.music.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.iab.GoogleIABListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.AppConfig;
import com.common.BaseActivity;
import com.common.data.app.EasyController;
import com.common.tool.BillingHelper;
import com.common.tool.analytics.EventTracker;
import com.common.tool.fullscreen.FullScreenAdvert;
import com.common.tool.advert.ContextHelper;
import com.common.tool.message.MessageSender;
import com.common.tool.music.adapter.OnMoreClickListener;
import com.common.tool.music.adapter.OnlineMusicAdapter;
import com.common.tool.music.enums.LoadState;
import com.common.tool.music.model.MusicList;
import com.common.tool.music.model.MusicListType;
import com.common.tool.music.model.Song;
import com.common.tool.music.task.DownloadSongTask;
import com.common.tool.music.util.FileUtil;
import com.common.tool.music.util.ImageUtil;
import com.common.ui.ScreenUtil;
import com.common.tool.music.util.ViewUtil;
import com.common.tool.music.util.annotation.BindView;
import com.common.tool.music.widget.AutoLoadListView;
import com.common.tool.ringtone.RingtoneDownloader;
import com.common.tool.ringtone.RingtoneSetter;
import com.common.tool.wallpaper.ThemeState;
import com.common.ui.DialogUtils;
import com.smart.edge_screen_song.R;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own row-click, more-click, auto-load and billing listener, so every callback reads
 * and writes the fields below directly.
 */
public class PlaylistActivity extends MusicBaseActivity implements AdapterView.OnItemClickListener,
        GoogleIABListener, OnMoreClickListener, AutoLoadListView.OnLoadListener {

    /**
     * Replaced with listType's id in onCreate before the first onLoad.
     */
    private String listTypeId = "8";

    private MusicListType listType;
    private MusicList musicList;
    @BindView(id = R.id.lv_online_music_list)
    private AutoLoadListView onlineMusicList;
    @BindView(id = R.id.ll_loading)
    private LinearLayout loadingLayout;

    @BindView(id = R.id.ll_load_fail)
    private LinearLayout loadFailLayout;
    private OnlineMusicAdapter adapter;

    /**
     * The adapter is built over this same list object, so loadPage changes it in place with clear
     * and addAll and never reassigns it. Both click handlers index into it.
     */
    private List<Song> songs = new ArrayList<Song>();

    private int page = 0;

    private View headerView;
    private int startPosition = 0;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private BillingHelper billingHelper = null;
    private ArrayList<String> skus = null;
    /**
     * Shared by the ring dialog, the support dialog and onSupportClick. Each new dialog dismisses
     * the one showing before it takes this reference.
     */
    public AlertDialog dialog;
    /**
     * Billing callbacks set this text and then send an empty message. messageHandler reads the
     * field, not the message, and clears it after showing.
     */
    private String statusMessage;
    private MessageSender messageSender;
    private ContextHelper contextHelper;
    private RingtoneDownloader downloader;
    private ProgressDialog progressDialog;
    private FullScreenAdvert ringtoneAdvert;

    /**
     * Field initializers run before the constructor body, so songs is already a list when the
     * adapter wraps it, and the adapter exists before any lifecycle call.
     */
    public PlaylistActivity() {
        super();
        adapter = new OnlineMusicAdapter(songs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        // When this returns early, listType, musicList, downloader, billingHelper, messageSender
        // and ringtoneAdvert stay null. onDestroy and several callbacks guard against or catch
        // that.
        if (!isServiceReady()) {
            return;
        }

        listType = (MusicListType) getIntent().getSerializableExtra(
                "music_list_type");
        musicList = (MusicList) getIntent().getSerializableExtra(
                "music_list");

        // Stamps every song with the playlist title. The try absorbs a null song list or info, so
        // the title is simply left unset.
        try {
            for (Song song : musicList.getSongs()) {
                song.listTitle = musicList.getInfo().getTitle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setTitle(listType.getTitle());
        downloader = new RingtoneDownloader(this);
        startPosition = getIntent().getIntExtra(
                "position", 0);
        setupViews();
        // loadPage ignores both arguments and shows the whole musicList, so a later onLoad from
        // the auto-load listener shows the same songs again rather than adding them twice.
        listTypeId = listType.getId();
        // Must come after setupViews, because loadPage calls bindHeaderInfo, which reads
        // headerView, and that view is only inflated there.
        page = 0;
        onLoad();

        // The cast requires the application object to be an EasyController. The shared editor is
        // later written by the billing callbacks.
        prefs = ((EasyController) getApplicationContext()).preferences;
        prefsEditor = ((EasyController) getApplicationContext()).editor;
        // The ContextHelper instance is fetched only while the product is not bought.
        if (!AppConfig.haveBuy) {
            contextHelper = ContextHelper.getInstance(getApplicationContext());
        }
        // A single product id is queried and bought: AppConfig.productId.
        skus = new ArrayList<String>();
        skus.add(AppConfig.productId);
        billingHelper = new BillingHelper(this, skus);
        messageSender = new MessageSender(this);
        // showRingtoneAdvert calls showAd on this after each ringtone action.
        ringtoneAdvert = new FullScreenAdvert(this, "PlaylistActivity", 0.1f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // applyRingtone sets this flag when it sends the user to the system settings. It is
        // cleared first so that one return triggers at most one dialog, and the dialog appears
        // only if the grant was actually given, using the stored ringName and ringPath.
        if (waitingForWriteSettings) {
            waitingForWriteSettings = false;
            if (android.os.Build.VERSION.SDK_INT >= 23 && Settings.System.canWrite(this)) {
                showRingDialog(ringName, ringPath);
            }
        }
    }

    @Override
    protected void onDestroy() {

        try {
            // ringtoneAdvert is null if onCreate returned early. The try absorbs that.
            ringtoneAdvert.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After release the field is nulled. Both ringtone threads check downloader for null, so a
        // thread that runs after destroy does nothing.
        try {
            if (downloader != null) {
                downloader.release();
                downloader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloader = null;

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with this code are passed on to the billing helper's IAB helper. Each null check
        // returns quietly when billing was never set up.
        if (requestCode == 10001) {
            try {
                if (billingHelper == null) {
                    return;
                }
                if (billingHelper.getIabHelper() == null) {
                    return;
                }
                billingHelper.getIabHelper().handleActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null) {

                try {
                    Uri contactData = data.getData();
                    if (contactData != null) {
                        // The cursor points at the picked contact. Its first row's _ID column is
                        // the contact id passed to RingtoneSetter.
                        Cursor cursor = managedQuery(contactData, null, null,
                                null, null);
                        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            String contactId = cursor.getString(cursor
                                    .getColumnIndex(ContactsContract.Contacts._ID));
                            // Set just before the picker was launched to the storage folder plus
                            // /SmartMusic/ plus the file name, so it names where the song should
                            // be on disk.
                            String ringtonePath = ThemeState.ringtonePath;

                            if (contactId != null && !contactId.isEmpty()
                                    && ringtonePath != null && !ringtonePath.isEmpty()) {
                                File ringtoneFile = new File(ringtonePath);
                                // When the file is already on disk, the contact ringtone is set at
                                // once. Otherwise the song is first downloaded from ringPath,
                                // which holds the song URL, to that path, and the contact is set
                                // in the download's completion callback. The advert is shown in
                                // both cases.
                                if (ringtoneFile.exists()) {
                                    RingtoneSetter.setContactRingtone(PlaylistActivity.this, -1,
                                            ringtonePath,
                                            ringtonePath, contactId);
                                    Toast.makeText(PlaylistActivity.this,
                                            R.string.legacy_ringtone_added,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    downloadFile(ringPath,
                                            ringtonePath,
                                            contactId);

                                }
                                showRingtoneAdvert();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * The header is inflated with no parent, so its layout params are set explicitly to full width
     * and 150 dp high. It is added as non-selectable before setAdapter. Because of it, row
     * positions are offset by the header count. The load state is set to success at once, because
     * the songs come from the intent and need no network wait.
     */
    public void setupViews() {
        headerView = LayoutInflater.from(this).inflate(
                R.layout.activity_online_music_list_header, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dpToPx(150.0F)
        );
        headerView.setLayoutParams(params);
        onlineMusicList.addHeaderView(headerView, null, false);
        onlineMusicList.setAdapter(adapter);
        onlineMusicList.setOnLoadListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        ViewUtil.changeViewState(onlineMusicList, loadingLayout, loadFailLayout,
                LoadState.LOAD_SUCCESS);
    }

    /**
     * Fills the list header with the playlist's title and cover.
     */
    public void bindHeaderInfo() {
        // The update line shows a fixed "recent" string. The title comes from the playlist info.
        // Glide loads the cover as a 120 by 120 bitmap with the default cover as placeholder and
        // on error. When the bitmap is ready it fills the cover image, and a blurred copy of it
        // becomes the header background.
        final ImageView headerBg = headerView.findViewById(R.id.iv_header_bg);
        final ImageView cover = headerView.findViewById(R.id.iv_cover);
        TextView title = headerView.findViewById(R.id.tv_title);
        TextView updateDate = headerView.findViewById(R.id.tv_update_date);
        TextView comment = headerView.findViewById(R.id.tv_comment);

        updateDate.setText(getString(R.string.recent));
        title.setText(musicList.getInfo().getTitle());
        try {
            HashMap<String, String> items = new HashMap<String, String>();
            items.put("EnterType", musicList.getInfo().getTitle());
            // Logs which playlist was opened, under the key EnterType.
            EventTracker.logEvent("Music",
                    items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String picUrl = musicList.getInfo().getCoverUrl();

        try {
            Glide.with(PlaylistActivity.this)
                    .asBitmap()
                    .load(picUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.default_cover)
                            .error(R.drawable.default_cover)
                            .override(120, 120)
                    ).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    cover.setImageBitmap(resource);
                    headerBg.setImageBitmap(ImageUtil.blur(resource));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches this activity as the list's row listener and the adapter's more-button listener.
     */
    @Override
    public void setListener() {
        onlineMusicList.setOnItemClickListener(this);
        adapter.setOnMoreClickListener(this);
    }

    /**
     * Runs from onCreate and again from AutoLoadListView when it asks for more. Each call rebuilds
     * the list from musicList.
     */
    @Override
    public void onLoad() {
        loadPage(listTypeId, page);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts the header, so the header count is subtracted. With one header,
        // tapping the first song gives position 1 and index 0. The whole list is queued starting
        // from that song.
        loadSongs(this.songs, position - onlineMusicList.getHeaderViewsCount());
        try {
            HashMap<String, String> items = new HashMap<String, String>();
            items.put("ClickType", musicList.getInfo().getTitle());
            EventTracker.logEvent("Music",
                    items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMoreClick(final int position) {
        // The adapter reports the index into songs itself, so no header offset is subtracted here.
        final Song song = songs.get(position);
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        dialog.setTitle(songs.get(position).getTitle());
        String path = FileUtil
                .getMusicDir()
                + FileUtil.getMp3FileName(song
                .getArtist(), song.getTitle());
        File file = new File(path);

        // The option order must match R.array.online_music_dialog. Index 0 downloads the song, 1
        // fetches it as a ringtone, 2 opens the set-ringtone flow and 3 opens the support dialog.
        // Any other index does nothing.
        dialog.setItems(R.array.online_music_dialog,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                downloadSong(song);
                                break;
                            case 1:
                                downloadMusic(song.getFileName(), song.getUrl());
                                break;
                            case 2:
                                setRingtone(song.getFileName(), song.getUrl());
                                break;
                            case 3:
                                showTimeLimitDialog();
                                break;
                            default:
                                break;
                        }
                    }
                });

        DialogUtils.showDialog(this, dialog);
    }

    /**
     * Written by startRingtoneSetup and applyRingtone and read later by the worker threads,
     * onResume and onActivityResult. ringPath holds the song URL passed in from the menu, not a
     * local file path.
     */
    public String ringName;
    public String ringPath;


    /**
     * Logs the URL, then asks for storage access. doDownload runs only after a grant, and a denial
     * runs an empty callback.
     */
    public void downloadMusic(final String name, final String url) {

        try {
            HashMap<String, String> items = new HashMap<String, String>();
            items.put("downMusic", url);
            EventTracker.logEvent("Music",
                    items);
        } catch (Exception e) {
            e.printStackTrace();
        }


        checkStoragePermission(() -> doDownload(name, url), () -> doNothingFour(), () -> doNothingThree()
                , false
                , true);

    }

    private void doDownload(String name, String url) {
        startRingtoneSetup(name, url);
    }

    /**
     * Stores the name and URL before starting the thread, because the thread reads them from the
     * activity when it runs. The advert is shown at once and does not wait for the download.
     */
    public void startRingtoneSetup(String name, String ringPath) {
        ringName = name;
        this.ringPath = ringPath;
        new SetRingtoneThread(this).start();

        showRingtoneAdvert();
    }


    public void checkStoragePermission(Runnable runnablePositive, Runnable runnableNegative, Runnable runnableRefused, boolean permissionRational, boolean onNewThread) {
        // Asks for both read and write external storage in one request. The TipInfo strings feed
        // the library's rationale dialog.
        com.github.dfqin.grantor.PermissionsUtil.TipInfo permissionRationale = new com.github.dfqin.grantor.PermissionsUtil.TipInfo(this.getString(R.string.bgj), this.getString(R.string.ard), this.getString(R.string.my_people_color_cancel), this.getString(R.string.arm));
        com.github.dfqin.grantor.PermissionsUtil.requestPermission(this, new com.github.dfqin.grantor.PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permissions) {
                // runnablePositive runs from permissionGranted, runnableNegative from
                // permissionDenied; permissionRefused, which would run runnableRefused, is not a
                // callback of the library and is never called. Each one is posted to handler when
                // onNewThread is true and run on a fresh Thread when it is false. If handler is
                // null, nothing runs.
                if (runnablePositive != null) {
                    if (!onNewThread) {
                        new Thread(runnablePositive).start();
                    } else {
                        if (handler != null) {
                            handler.post(runnablePositive);
                        }
                    }
                }
            }

            @Override
            public void permissionDenied(@NonNull String[] permissions) {
                if (runnableNegative != null) {
                    if (!onNewThread) {
                        new Thread(runnableNegative).start();
                    } else {

                        if (handler != null) {
                            handler.post(runnableNegative);
                        }

                    }
                }
            }


            public void permissionRefused(@NonNull String[] permissions) {
                if (runnableRefused != null) {
                    if (!onNewThread) {
                        new Thread(runnableRefused).start();
                    } else {

                        if (handler != null) {
                            handler.post(runnableRefused);
                        }

                    }
                }
            }

        }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, permissionRational, permissionRationale);
    }


    /**
     * Logs the URL under setMusicRing, then goes through the same storage permission step as
     * downloadMusic before applyRingtone runs.
     */
    public void setRingtone(final String name, final String url) {

        try {
            HashMap<String, String> items = new HashMap<String, String>();
            items.put("setMusicRing", url);
            EventTracker.logEvent("Music",
                    items);
        } catch (Exception e) {
            e.printStackTrace();
        }


        checkStoragePermission(() -> doSetRingtone(name, url), () -> doNothingTwo(), () -> doNothingOne()
                , false
                , true);
    }


    private void doSetRingtone(String name, String url) {
        applyRingtone(name, url);
    }

    /**
     * True only between sending the user to the write-settings screen and the next onResume.
     */
    private boolean waitingForWriteSettings = false;

    public void applyRingtone(String name, String ringPath) {
        // From API 23 on, changing system ringtones needs the write-settings grant. Without it the
        // user is sent to the settings screen instead of seeing the ring dialog; ringName and
        // ringPath keep the chosen song for the dialog offered on return.
        ringName = name;
        this.ringPath = ringPath;
        if (android.os.Build.VERSION.SDK_INT >= 23 && ! Settings.System.canWrite(this)) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // onActivityResult has no branch for 1234, so the return is handled by onResume
                // through the flag set next.
                startActivityForResult(intent, 1234);
                // Set only after the settings screen started. If starting it throws, the flag
                // stays false and no dialog follows.
                waitingForWriteSettings = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            showRingDialog(name, ringPath);
        }
    }

    /**
     * Empty callbacks passed as the denial and refusal actions, so those outcomes leave the screen
     * unchanged.
     */
    private static void doNothingOne() {
    }

    private static void doNothingTwo() {
    }


    private static void doNothingThree() {
    }

    private static void doNothingFour() {
    }


    /**
     * Builds the choice dialog and attaches listeners after showing it, which works because the
     * buttons belong to dialogView. Alarm, notification and all-ringtone each start a
     * SetRingtoneTypeThread with the matching RingtoneManager type, close the dialog and show the
     * advert. The contact button goes through the contacts permission before opening the picker.
     */
    public void showRingDialog(final String file_name, final String file_path) {
        // 对话框

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View dialogView = getLayoutInflater().inflate(R.layout.set_ring_dialog,
                null);

        builder.setView(dialogView);

        // Dismissed before the reference is replaced, so an older dialog does not stay on screen
        // where no code can reach it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        // Showing a dialog from a finishing activity would fail with a window error, so it is
        // created but not shown then.
        if (!this.isFinishing()) {
            this.dialog.show();
        }

        View alarmBtn = dialogView
                .findViewById(R.id.alarm_bnt);
        alarmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The thread reads ringName and ringPath when it runs, not when the button is
                // tapped.
                new SetRingtoneTypeThread(PlaylistActivity.this, RingtoneManager.TYPE_ALARM).start();

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showRingtoneAdvert();
            }
        });
        View notificationBtn = dialogView
                .findViewById(R.id.notifcation_bnt);
        notificationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                new SetRingtoneTypeThread(PlaylistActivity.this, RingtoneManager.TYPE_NOTIFICATION).start();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showRingtoneAdvert();
            }
        });

        View contactNumberBtn = dialogView
                .findViewById(R.id.contact_bnt);
        contactNumberBtn.setVisibility(View.VISIBLE);
        contactNumberBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                checkContactsPermission(new Runnable() {
                    @Override
                    public void run() {
                        // The path is read again in onActivityResult for request code 100. For a
                        // file name a.mp3 it is the storage folder followed by /SmartMusic/a.mp3.
                        ThemeState.ringtonePath = EasyController.getInstance().getStorageDir()
                                .getAbsolutePath()
                                + "/SmartMusic/"
                                + file_name;

                        Intent ringtoneIntent = new Intent(
                                Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        try {
                            startActivityForResult(
                                    ringtoneIntent,
                                    100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, false, true);
                // Closes the dialog right after the permission check, whether the picker opened at
                // once or waits for a grant.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        View allBtn = dialogView
                .findViewById(R.id.all_ring_bnt);
        allBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new SetRingtoneTypeThread(PlaylistActivity.this, RingtoneManager.TYPE_RINGTONE).start();

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showRingtoneAdvert();

            }
        });

        // This button is made visible here, then closes the ring dialog and opens the support
        // dialog in its place.
        dialogView.findViewById(R.id.time_limit_bnt3).setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.time_limit_bnt3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showTimeLimitDialog();

            }
        });

    }


    /**
     * Creates missing parent folders before queueing the request. A ThinDownloadManager is made
     * per call with the default retry policy and high priority. Only completion acts: it sets the
     * contact's ringtone and shows a toast. Progress and failure are ignored, and any Throwable
     * while setting up is caught.
     */
    protected void downloadFile(String fileUrl, final String destinationFilePath, final String id) {
        try {
            Uri downloadUri = Uri.parse(fileUrl);
            Uri destinationUri = Uri.parse(destinationFilePath);

            File destinationFile = new File(destinationFilePath);
            File parent = destinationFile.getParentFile();
            if (parent != null && ! parent.exists()) {
                parent.mkdirs();
            }

            DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                    .setRetryPolicy(new DefaultRetryPolicy())
                    .setDestinationURI(destinationUri)
                    .setPriority(DownloadRequest.Priority.HIGH);
            downloadRequest.setStatusListener(new DownloadStatusListenerV1() {
                @Override
                public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {

                }

                @Override
                public void onDownloadComplete(DownloadRequest downloadRequest) {
                    try {
                        RingtoneSetter.setContactRingtone(PlaylistActivity.this, -1,
                                destinationFilePath,
                                destinationFilePath, id);
                        Toast.makeText(PlaylistActivity.this, R.string.legacy_ringtone_added, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {

                }


            });

            ThinDownloadManager downloadManager = new ThinDownloadManager();
            downloadManager.add(downloadRequest);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the header and fills the list with the playlist's songs.
     */
    public void loadPage(String id, int pageNum) {
        // The header is bound on every load. The list is cleared and refilled in place, then the
        // adapter is told to redraw.
        bindHeaderInfo();
        try {
            adapter.setCoverUrl(musicList.getInfo().getCoverUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        songs.clear();
        songs.addAll(musicList.getSongs());
        adapter.notifyDataSetChanged();

    }


    public void loadSongs(List<Song> songList, int startPos) {

        try {
            // Any exception from the play service is caught, so a tap does nothing when playback
            // cannot start.
            getPlayService().play(songList, startPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载歌曲
     */
    public void downloadSong(Song song) {
        // Builds the task from the song's title, link and picture URL. All three callbacks are
        // empty, so this screen shows no progress or result of the download.
        DownloadSongTask downloadTask = new DownloadSongTask(this, song.getTitle(), song.getLink(),
                song.getPicUrl()) {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onExecuteSuccess(Void aVoid) {
            }

            @Override
            public void onExecuteFail(Exception e) {

            }
        };
        downloadTask.execute();

    }

    /**
     * Uses the same shared dialog field as the ring dialog and dismisses whatever is showing
     * first. The message is HTML in one fixed colour, with one line per localized feature name,
     * each ending in a break.
     */
    public void showTimeLimitDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(
                    R.layout.activity_time_limit, null);
            builder.setView(dialogView);
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            this.dialog = builder.create();
            if (!this.isFinishing()) {
                this.dialog.show();
            }
            TextView questionText = dialogView
                    .findViewById(R.id.time_limit_text);

            questionText.setText(Html.fromHtml("<font color=\"#484848\"> "
                    + "  "
                    + getString(R.string.action_support_the_development)
                    + "       ^ _ ^<br/> "
                    + "  "
                    + getString(R.string.more_settings_title)
                    + " "
                    + getString(R.string.settings_people_stripe)
                    + "       ^ _ ^<br/> "
                    + "  "
                    + getString(R.string.more_settings_title)
                    + " "
                    + getString(R.string.settings_apps_edge)
                    + "       ^ _ ^<br/> "
                    + "  "
                    + getString(R.string.more_settings_title)
                    + " "
                    + getString(R.string.color_title)
                    + "       ^ _ ^<br/> "
                    + "  "
                    + getString(R.string.more_settings_title)
                    + " "
                    + getString(R.string.theme_settings)
                    + "       ^ _ ^<br/> "
                    + "  "
                    + getString(R.string.more_settings_title)
                    + " "
                    + getString(R.string.wallpaper)
                    + "       ^ _ ^<br/> "
                    + "  "
                    + getString(R.string.more_settings_title)
                    + " "
                    + getString(R.string.ringtone_title)
                    + "       ^ _ ^<br/>"
                    + "   Remove Advert        ^ _ ^</font>"));
            TextView supportButton = dialogView
                    .findViewById(R.id.time_limit_bnt);
            // The support button logs the click and then connects billing with R.string.key.
            supportButton.setOnClickListener(v -> PlaylistActivity.this.onSupportClick(v));

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs the click first, so it is recorded even if billing setup then throws.
     */
    private void onSupportClick(View v) {
        try {
            EventTracker.logEvent("Advance", "click"
                    , "PlaylistActivity");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            // billingReady is cleared before buying. queryProductsCall sets it true again on a
            // successful query.
            AppConfig.billingReady = false;
            // Connects billing with the key string. The result arrives later through initIABCall
            // and queryProductsCall, which drive the purchase.
            billingHelper.initBilling(getString(R.string.key));

            refreshPurchase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both try blocks, so the support dialog closes even when billing setup fails.
        dialog.dismiss();
    }

    public void refreshPurchase() {
    }

    /**
     * Reports false when the helper is null or its check throws.
     */
    public boolean isPurchased(String sku) {
        try {
            return billingHelper != null ? billingHelper.isPurchased(sku) : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void initIABCall(boolean success) {
        if (!success) {
            statusMessage = "Please "
                    + "<font color=\"#00bf12\">"
                    + "install and open Google Play"
                    + "</font>"
                    + " and connect network ,  ^ _ ^";
            Message message = Message.obtain();
            PlaylistActivity.this.messageHandler.sendMessage(message);
        }
    }

    @Override
    public void queryProductsCall(boolean success, String productId) {
        try {
            if (success) {
                AppConfig.billingReady = true;
                boolean be = isPurchased(AppConfig.productId);
                AppConfig.haveBuy = be;
                prefsEditor.putBoolean("have_buy_static",
                        AppConfig.haveBuy);
                prefsEditor.commit();
                if (be) {
                    refreshPurchase();
                }
                if (billingHelper != null) {
                    if (billingHelper.isConnected() && AppConfig.billingReady) {
                        if (!isPurchased(AppConfig.productId)) {
                            billingHelper.purchase(AppConfig.productId);
                        }
                    } else {
                        statusMessage = "Please "
                                + "<font color=\"#00bf12\">"
                                + "install and open Google Play"
                                + "</font>"
                                + " and connect network, ^ _ ^";
                        Message message = Message.obtain();
                        PlaylistActivity.this.messageHandler.sendMessage(message);
                    }
                } else {
                    statusMessage = "Please "
                            + "<font color=\"#00bf12\">"
                            + "install and open Google Play"
                            + "</font>"
                            + " and connect network ,  ^ _ ^";
                    Message message = Message.obtain();
                    PlaylistActivity.this.messageHandler.sendMessage(message);
                }
            } else {
                AppConfig.billingReady = false;
                statusMessage = "Please "
                        + "<font color=\"#00bf12\">"
                        + "install and open Google Play"
                        + "</font>"
                        + " and connect network ,  ^ _ ^";
                Message message = Message.obtain();
                PlaylistActivity.this.messageHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception leaves billing marked as not ready.
            AppConfig.billingReady = false;
        }
    }

    @Override
    public void buyProductCall(boolean success, String productId) {
        try {
            if (success) {
                AppConfig.haveBuy = true;
                prefsEditor
                        .putBoolean("have_buy_static", AppConfig.haveBuy);
                prefsEditor.commit();
                statusMessage = "<font color=\"#00bf12\">"
                        + "Buy Success" + "</font>"
                        + "  ,  ^ _ ^";
                Message message = Message.obtain();
                PlaylistActivity.this.messageHandler.sendMessage(message);

                try {
                    EventTracker.logEvent("Advance", "success"
                            , "PlaylistActivity ");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            } else {
                AppConfig.haveBuy = false;
                prefsEditor
                        .putBoolean("have_buy_static", AppConfig.haveBuy);
                prefsEditor.commit();
                statusMessage = "<font color=\"#00bf12\">"
                        + "Buy Fail,please try again" + "</font>"
                        + "  ,  ^ _ ^";
                Message message = Message.obtain();
                PlaylistActivity.this.messageHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyOrderCall(boolean success, String productId) {
        if (success) {
            AppConfig.haveBuy = false;
            if (prefsEditor != null) {
                prefsEditor
                        .putBoolean("have_buy_static", AppConfig.haveBuy);
                prefsEditor.commit();
            }
        }
    }

    /**
     * An anonymous Handler created on construction is bound to the main looper, so
     * messageSender.showMessage runs on the UI thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (statusMessage != null && messageSender != null
                        && !TextUtils.isEmpty(statusMessage)) {
                    messageSender
                            .showMessage(statusMessage);
                    // Cleared after showing, so a later message with no new text shows nothing.
                    statusMessage = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Holds the activity weakly, so a running download does not keep a destroyed activity in
     * memory. It downloads ringPath under ringName with every '#' replaced by '_'.
     */
    public static class SetRingtoneThread extends Thread {
        WeakReference<PlaylistActivity> activityRef;

        public SetRingtoneThread(PlaylistActivity act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void run() {
            // The reference is set in the constructor, so this guard only matters if that
            // assignment is skipped.
            if (activityRef == null) {
                return;
            }

            PlaylistActivity activity = activityRef.get();

            if (activity != null) {

                try {
                    if (activity.downloader != null && activity.ringName != null && activity.ringPath != null) {
                        activity.downloader.download(activity.ringName.replace("#", "_"), activity.ringPath, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Applies the stored song as the RingtoneManager type given at construction. It keeps the same
     * weak reference and null checks as SetRingtoneThread.
     */
    public static class SetRingtoneTypeThread extends Thread {
        WeakReference<PlaylistActivity> activityRef;

        int ringType = -1;

        public SetRingtoneTypeThread(PlaylistActivity act, int type) {
            activityRef = new WeakReference<>(act);

            ringType = type;
        }

        @Override
        public void run() {
            if (activityRef == null) {
                return;
            }

            PlaylistActivity activity = activityRef.get();

            if (activity != null) {

                try {
                    if (activity.downloader != null && activity.ringName != null && activity.ringPath != null) {

                        activity.downloader.setAsRingtone(ringType, activity.ringName
                                , activity.ringPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Once true, checkContactsPermission stops requesting and shows a dialog that leads to the app
     * settings instead.
     */
    private boolean contactsDenied;

    /**
     * When READ_CONTACTS is already held, the runnable runs straight away on the calling thread,
     * before this method returns.
     */
    public void checkContactsPermission(Runnable runnable, boolean permissionRational, boolean onNewThread) {
        if (com.github.dfqin.grantor.PermissionsUtil.hasPermission(this, new String[]{Manifest.permission.READ_CONTACTS})) {
            runnable.run();
        } else {
            // contactsDenied would be set only by c in requestContactsGrant, which is never called.
            // Once set, the user gets the rationale, and its positive button opens the settings
            // instead of requesting again.
            if (contactsDenied) {

                showPermissionRationale(this.getString(R.string.settings_my_people_desc), new Runnable() {
                    @Override
                    public void run() {
                        com.github.dfqin.grantor.PermissionsUtil.gotoSetting(PlaylistActivity.this);
                    }
                });

            } else {
                requestContactsPermission(runnable);

            }

        }
    }

    /**
     * Shows the explanation first when the system asks for one. Either way, the grant is then
     * requested through requestContactsGrant.
     */
    public void requestContactsPermission(@android.support.annotation.NonNull Runnable runnable) {

        if (com.github.dfqin.grantor.PermissionsUtil.hasPermission(this, new String[]{Manifest.permission.READ_CONTACTS})) {
            runnable.run();
        } else {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this

                    , Manifest.permission.READ_CONTACTS)) {

                showPermissionRationale(this.getString(R.string.settings_my_people_desc), new Runnable() {
                    @Override
                    public void run() {
                        requestContactsGrant(runnable, false, true);
                    }
                });
            } else {
                requestContactsGrant(runnable, false, true);

            }

        }
    }

    /**
     * Returns without asking when BaseActivity.USE_AND_PERMISSION is true, so the runnable does
     * not run in that case. Otherwise it asks for read and write contacts together. A grant
     * dispatches the runnable the same way checkStoragePermission does, and a denial only prints a
     * stack trace.
     */
    public void requestContactsGrant(Runnable runnable, boolean permissionRational, boolean onNewThread) {
        if (BaseActivity.USE_AND_PERMISSION) {
            return;
        }
        com.github.dfqin.grantor.PermissionsUtil.TipInfo permissionRationale = new com.github.dfqin.grantor.PermissionsUtil.TipInfo(this.getString(R.string.bgj), this.getString(R.string.ard), this.getString(R.string.my_people_color_cancel), this.getString(R.string.arm));
        com.github.dfqin.grantor.PermissionsUtil.requestPermission(this, new com.github.dfqin.grantor.PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permissions) {
                if (runnable != null) {
                    if (!onNewThread) {
                        new Thread(runnable).start();
                    } else {
                        if (handler != null) {
                            handler.post(runnable);
                        }
                    }
                }
            }

            @Override
            public void permissionDenied(@NonNull String[] permissions) {
                new Exception().printStackTrace();
            }


            public void permissionRefused(@NonNull String[] permissions) {
                contactsDenied = true;
            }

        }, new String[]{Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS}, permissionRational, permissionRationale);
    }

    /**
     * The title joins two localized strings. The negative button just closes the dialog. The
     * positive button runs the given action, and AlertDialog closes itself on a button tap. The
     * dialog is skipped while the activity is finishing.
     */
    public void showPermissionRationale(String message, final Runnable runnable) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.sview_led_cover_select_contact)
                + " " + getString(R.string.permissions_title));
        builder.setMessage(message);
        builder.setNegativeButton(getString(R.string.off), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.setPositiveButton(getString(R.string.on), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                runnable.run();
            }
        });
        if (!this.isFinishing()) {
            builder.show();
        }
    }


    /**
     * The try absorbs a null advert when onCreate returned early.
     */
    public void showRingtoneAdvert() {
        try {
            ringtoneAdvert.showAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
