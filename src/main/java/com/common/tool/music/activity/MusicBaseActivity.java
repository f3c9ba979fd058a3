package com.common.tool.music.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.common.tool.music.service.PlayService;
import com.common.tool.music.util.ViewUtil;

/**
 * Base of the music screens: setContentView fills the @BindView fields and then calls
 * setListener; the screens play through the running PlayService.
 */
public class MusicBaseActivity extends AppCompatActivity {
    /**
     * Bound to the main looper, so posts from worker threads run on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be set before bind, or findViewById finds none of the views.
        super.setContentView(layoutResID);
        ViewUtil.bind(this);
        setListener();
    }

    /**
     * Wires the bound views' listeners; called right after they are bound.
     */
    protected void setListener() {
    }

    /**
     * True while the play service runs. Otherwise the splash screen, which starts it, is opened
     * in place of this screen, with this screen's extras.
     */
    protected boolean isServiceReady() {
        if (getPlayService() != null) {
            return true;
        }
        // Forwarding the extras lets the splash screen hand them on when it reopens the playlists.
        startActivity(new Intent(this, SplashActivity.class).putExtras(getIntent()));
        // Finishing keeps back navigation from returning to this screen without the service.
        finish();
        return false;
    }

    public PlayService getPlayService() {
        return PlayService.getInstance();
    }
}
