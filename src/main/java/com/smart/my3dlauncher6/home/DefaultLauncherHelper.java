/*
 * Checks and changes which app answers the home intent. findHomeActivityPackage resolves that
 * intent to the package of its default activity. It returns null when no default exists or
 * anything fails, and showHomeSettings uses that result to choose between opening the system
 * chooser and showing a toast. hasPreferredHome reads this package's own preferred-activity
 * filters. The context is held weakly and fetched again on every use.
 */
package com.smart.my3dlauncher6.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.widget.Toast;

import com.common.AppConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 设置默认Launcher 帮助类
 */
public abstract class DefaultLauncherHelper implements LauncherController {
  
  /** 使用弱引用持有 context , 避免内存泄露 */
  private final WeakReference contextRef;
  
  private final IntentFilter           homeFilter;
  
  public DefaultLauncherHelper(WeakReference contextRef) {
    this.contextRef = contextRef;
    homeFilter = new IntentFilter(Intent.ACTION_MAIN);
    homeFilter.addCategory(Intent.CATEGORY_HOME);
    homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
  }
  
  /**
   * 获取默认 home Activity 的 packageName , 未设置时返回 null
   */
  public static String findHomeActivityPackage(Context context) {
    try {
      Intent homeIntent = new Intent(Intent.ACTION_MAIN);
      homeIntent.addCategory(Intent.CATEGORY_HOME);
      // When no default home is chosen, the platform resolves to its own chooser activity, whose
      // package is "android"; that case is reported as null too. A null resolveInfo throws, is
      // caught and also yields null.
      ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(homeIntent, 0);
      if (resolveInfo.activityInfo == null) {
        return null;
      }
      if (resolveInfo.activityInfo.packageName.equals("android")) {
        return null;
      }
      return resolveInfo.activityInfo.packageName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * 本应用是否有首选Activity
   */
  @Override
  public Boolean hasPreferredHome() {
    
    try {
      ArrayList<IntentFilter> filters = new ArrayList<IntentFilter>();
      ArrayList<ComponentName> activities = new ArrayList<ComponentName>();
      ((Context) contextRef.get()).getPackageManager().getPreferredActivities(filters, activities, ((Context) contextRef.get()).getPackageName());
      // True when one of this package's preferred filters is a home filter. Any exception
      // counts as false.
      for (IntentFilter filter : filters) {
        if (filter.hasCategory(Intent.CATEGORY_HOME)) {
          return true;
        }
      }
      return false;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
    
  }
  
  /**
   * 未设置默认 Home 时弹出系统选择界面 , 否则提示用户到系统设置中修改
   */
  @Override
  public void showHomeSettings() {
    try {
      // 返回null 未找到
      if (findHomeActivityPackage((Context) contextRef.get()) == null) {
        PackageManager p = ((Context) contextRef.get()).getPackageManager();
        // The component is this app's MainActivity. It is enabled first so that it is listed as a
        // home candidate when the chooser opens, and afterwards it is set back to its manifest
        // default.
        ComponentName cName = new ComponentName(((Context) contextRef.get()).getApplicationInfo().packageName,
            "com.smart.my3dlauncher6.MainActivity");
        // 先启用Activity
        p.setComponentEnabledSetting(cName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Intent selector = new Intent();
        selector.setAction(Intent.ACTION_MAIN);
        selector.addCategory(Intent.CATEGORY_HOME);
        ((Context) contextRef.get()).startActivity(selector);  //打开弹出设置对话框界面
        // 恢复Activity默认状态
        p.setComponentEnabledSetting(cName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
      } else {
        Toast toast = Toast.makeText((Context) contextRef.get(), "请在系统设置 - 应用管理 - 默认应用程序中设置 , ^ ^", Toast.LENGTH_LONG);
        // The toast sits below the top edge at 35% of the screen height, e.g. an offset of 448 on
        // a 1280-pixel screen.
        toast.setGravity(Gravity.TOP, 0, (int) (AppConfig.screenHeight * 0.35f));
        toast.show();
      }
      
    } catch (Exception e) {
      e.printStackTrace();
    }
    
  }
  
}
