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

public class SplashMainActivity2 extends Activity {
	@InjectView(id = R.id.tv_copyright)
	private TextView copyrightText;

	/**
	 * Posts to the looper of the creating thread, normally the main thread.
	 */
	private Handler handler = new Handler();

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
         // Runs on every onResume, so returning to the splash queues another start.
         handler.postDelayed(()->{
            startMainActivity();
        },200);
    }
	private void startMainActivity() {
		Intent it = new Intent();
		// NEW_TASK with CLEAR_TOP starts MainActivity without a transition, replacing any copy
		// above it in the task.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		it.setClass(SplashMainActivity2.this, MainActivity.class);
		startActivity(it);
	}

	@Override
	protected void onResume() {
		super.onResume();
		launchMainDelayed();
	}
	
	
	@Override
	protected void onDestroy() {
		// Drops a start still pending when the splash is destroyed.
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
		// Back is consumed; any other key reports as unhandled.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
