package com.smart.my3dlauncher6;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.tool.music.util.annotation.InjectView;
import com.smart.edge_screen_song.R;
import com.smart.my3dlauncher6.media.HomeResources;

import java.util.Calendar;

public class SplashMainActivity extends Activity {
    /**
     * The field is also assigned directly with findViewById in onCreate.
     */
    @InjectView(id = R.id.tv_copyright)
    private TextView copyrightText;

    /**
     * Bound to the looper of the thread that creates the activity, normally the main thread, so
     * posted starts run there.
     */
    private Handler handler=new Handler();
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash_main);
        copyrightText = findViewById(R.id.tv_copyright);
        int y = Calendar.getInstance().get(Calendar.YEAR);
        copyrightText.setText(this.getString(R.string.copyright, y));
    }

    public void launchMainDelayed(){
        if(HomeResources.mainActivity!=null){
            HomeResources.mainActivity.finish();
        }
        // Because this runs from onResume, each return to the splash posts another start.
        handler.postDelayed(()->{
            startMainActivity();
        },300);
    }
    private void startMainActivity(){
        Intent it = new Intent();
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        it.setClass(SplashMainActivity.this, MainActivity.class);
        startActivity(it);
    }

    @Override
    protected void onResume(){
        super.onResume();
        launchMainDelayed();
    }


    @Override
    protected void onDestroy() {
        // Cancels a start that has not fired yet, so a destroyed splash does not launch
        // MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }



    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the splash stays until MainActivity starts; other keys
        // return false and stay unhandled.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
