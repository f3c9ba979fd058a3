/*
 * Settings screen of the launcher: one row per option, each routed through a single onClick switch
 * to another activity, a web or store link, the rating helper or the default-launcher request.
 * onCreate sets up the window and content and creates a LauncherControllerImpl before initViews.
 * initViews needs the controller to draw the default-launcher switch. Leaving through the back
 * button or key nulls the held references with clearViews and then finishes. Several
 * scrolling-effect rows open the same chooser activity and pass the clicked row's view id as the
 * "which" extra.
 */
package com.smart.my3dlauncher6;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.AppConfig;
import com.common.tool.feedback.FeedbackActivity;
import com.common.tool.advert.ContextHelper;
import com.common.ui.ScreenUtil;
import com.smart.edge_screen_song.R;
import com.smart.my3dlauncher6.home.LauncherController;
import com.smart.my3dlauncher6.launcher.LauncherControllerImpl;
import com.fenvilin.edge8.MainActivityEdge;

import java.lang.ref.WeakReference;

public class LauncherSettingActivity extends Activity implements View.OnClickListener {
	private View statusBar = null;
    private Button backButton = null;
    private RelativeLayout defaultLauncherLayout = null;
    private Button defaultLauncherSwitch = null;
    private RelativeLayout appearanceLayout = null;
    private RelativeLayout effectWeixiaoLayout = null;
    private RelativeLayout contactLayout = null;
	private RelativeLayout cleanLayout = null;
    private RelativeLayout effectLingshengLayout = null;
    private RelativeLayout effectShuiboLayout = null;
    private RelativeLayout hideAppsLayout = null;
    private RelativeLayout moreAppsLayout = null;
    private RelativeLayout rateLayout = null;
    private RelativeLayout checkUpdateLayout = null;
    private TextView currentVersionText = null;
    private View newVersionTip = null;
    private RelativeLayout resetLayout = null;
    private String cachedText = null;
    private RelativeLayout feedbackLayout = null;
    
    /**
     * Created in onCreate before initViews and nulled by clearViews. If its construction fails,
     * initViews stops at the isDefaultLauncher call.
     */
    private LauncherController launcherController = null;

    ContextHelper helper;

    /**
     * All binding happens inside one try block, so an exception at any step leaves every later row
     * without a click listener. It requires setContentView to have run, and launcherController to
     * be set, before it is called.
     */
    private void initViews() {
        try {
            statusBar = findViewById(R.id.status_bar);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                statusBar.setVisibility(View.VISIBLE);
            }

            AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
            AppConfig.screenHeight = getResources().getDisplayMetrics().heightPixels;
            AppConfig.realScreenHeight = ScreenUtil.getRealScreenHeight(this);
            if (AppConfig.screenHeight < AppConfig.realScreenHeight) {
                AppConfig.screenHeight = AppConfig.realScreenHeight;
                AppConfig.hasNavigationBar = true;
            }

            View root = findViewById(R.id.root);
            // Same bottom-margin calculation as the hidden-apps screen, e.g. real height 1920 and
            // display height 1794 give a margin of 126.
            if (AppConfig.hasNavigationBar) {
                // keep the content above the navigation bar
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) root.getLayoutParams();
                lp.bottomMargin = AppConfig.realScreenHeight - getResources().getDisplayMetrics().heightPixels;
                root.setLayoutParams(lp);
            }

            backButton = findViewById(R.id.back);
            backButton.setOnClickListener(this);

            defaultLauncherLayout = this.findViewById(R.id.rl_default_launcher);
            defaultLauncherSwitch = this.findViewById(R.id.btn_defaultlauncher_switch);
            defaultLauncherSwitch.setOnClickListener(this);
            // The switch image is chosen once here; onResume does not check it again, so it keeps
            // its state after requestDefaultLauncher until the activity is recreated.
            if (launcherController.isDefaultLauncher()) {
                defaultLauncherSwitch.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
            } else {
                defaultLauncherSwitch.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
            }
            appearanceLayout = this.findViewById(R.id.rl_appearance);
            appearanceLayout.setOnClickListener(this);
            checkUpdateLayout = this.findViewById(R.id.rl_check_update);
            checkUpdateLayout.setOnClickListener(this);
            currentVersionText = this.findViewById(R.id.tv_current_verson);
            newVersionTip = this.findViewById(R.id.new_version_tip);
            resetLayout = this.findViewById(R.id.rl_reset);
            resetLayout.setOnClickListener(this);
            effectWeixiaoLayout = this.findViewById(R.id.rl_3d_weixiao);
            effectWeixiaoLayout.setOnClickListener(this);
            contactLayout = this.findViewById(R.id.rl_3d_contact);
            contactLayout.setOnClickListener(this);
            cleanLayout = this.findViewById(R.id.rl_clean);
			cleanLayout.setOnClickListener(this);
            effectLingshengLayout = this.findViewById(R.id.rl_lingsheng);
            effectLingshengLayout.setOnClickListener(this);
            effectShuiboLayout = this.findViewById(R.id.rl_shuibo);
            effectShuiboLayout.setOnClickListener(this);
            hideAppsLayout = this.findViewById(R.id.rl_hide);
            hideAppsLayout.setOnClickListener(this);
            moreAppsLayout = this.findViewById(R.id.rl_more);
            moreAppsLayout.setOnClickListener(this);
            rateLayout = this.findViewById(R.id.rl_rate);
            rateLayout.setOnClickListener(this);
            feedbackLayout = this.findViewById(R.id.rl_feedback);
            feedbackLayout.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                try {
                    // References are cleared before finish, as with the back key.
                    this.clearViews();
                    this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.btn_defaultlauncher_switch:
                try {
                    // The null check covers clearViews having already run or the controller
                    // failing to construct. The request is made only when this launcher is not yet
                    // the default.
                    if (launcherController != null && !launcherController.isDefaultLauncher()) {
                        launcherController.requestDefaultLauncher();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;


            case R.id.rl_appearance:
                try {
                    startActivity(new Intent(this, LauncherSettingActivityEffect.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
				break;
            case R.id.rl_3d_weixiao:
                try {
                    // The "which" extra carries the clicked row's view id, and is what tells these
                    // chooser launches apart.
                    startActivity(new Intent(this, ChooseScrollingEffectsActivity.class).putExtra("which", R.id.rl_3d_weixiao));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                 
                break;
            case R.id.rl_3d_contact:
                try {
                    startActivity(new Intent(this, MainActivityEdge.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
			case R.id.rl_clean:
				try {
					startActivity(new Intent(this,ChooseScrollingEffectsActivity.class).putExtra("which", R.id.rl_clean));
				}catch(Exception e) {
					e.printStackTrace();
				}
				
				break;
            case R.id.rl_lingsheng:
                try {
                    startActivity(new Intent(this, ChooseScrollingEffectsActivity.class).putExtra("which", R.id.rl_lingsheng));
                }catch(Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_shuibo:
                try {
                    startActivity(new Intent(this,ChooseScrollingEffectsActivity.class).putExtra("which", R.id.rl_shuibo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.rl_hide:
                try {
                    Intent intent = new Intent();
                    intent.setClass(this, HideApp.class);
                    this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.rl_more:
                try {
                    // The target comes from a string resource parsed as a URI. If no installed app
                    // can open it, the exception is printed and nothing happens.
                    Intent jumpintent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.play_more_apps)));
                    startActivity(jumpintent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.rl_rate:
                try {
                    AppConfig.rateApp(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.rl_feedback:
                try {
                    startActivity(new Intent(this, FeedbackActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Same window set-up as the hidden-apps screen: translucent bars on 4.4 to 5.x,
        // transparent drawn bars from 6.0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                final Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager
                        .LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Content is set before the controller and initViews, because initViews looks up these
        // views by id.
        setContentView(R.layout.activity_setting_launcher);
        try {
            // The controller receives only a weak reference to this activity.
            launcherController = new LauncherControllerImpl(new WeakReference<>(
                    this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
			// helper is fetched only when the shared config allows it; otherwise it stays null.
			if(!AppConfig.helperDisabled)
				helper = ContextHelper.getInstance(this.getApplicationContext());

		} catch (Exception e) {
			e.printStackTrace();
		}
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Clears the references, finishes and requests garbage collection, then passes the
                // key on to the base class.
                try {
                    this.clearViews();
                    this.finish();
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Nulls most held view fields, the controller and cachedText. The views themselves stay
     * attached to the window, so a click delivered afterwards still reaches onClick, where only
     * the default-launcher case checks for null.
     */
    public void clearViews() {
		cleanLayout =null;
        launcherController = null;
        statusBar = null;
        backButton = null;
        defaultLauncherLayout = null;
        defaultLauncherSwitch = null;
        appearanceLayout = null;
        effectWeixiaoLayout = null;
        contactLayout = null;
        effectLingshengLayout = null;
        effectShuiboLayout = null;
        hideAppsLayout = null;
        moreAppsLayout = null;
        checkUpdateLayout = null;
        currentVersionText = null;
        newVersionTip = null;
        resetLayout = null;
        cachedText = null;
    }
}
