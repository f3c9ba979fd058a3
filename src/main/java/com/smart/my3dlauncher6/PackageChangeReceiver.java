/*
 * Listens for package add, remove and change broadcasts and, on a fresh install or a full
 * uninstall, rebuilds the home screen's app data. clearCache resets the carousel selection,
 * recycles the cached dock and grid icon bitmaps, replaces the app arrays with empty ones and asks
 * the main activity to reload its app list. Everything it touches is a static field, so
 * HomeResources.mainActivity and allApps must already be set for the reload to happen.
 */
package com.smart.my3dlauncher6;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.common.ui.BitmapUtils;
import com.smart.my3dlauncher6.control.Carousel;
import com.smart.my3dlauncher6.control.RingCarousel;
import com.smart.my3dlauncher6.media.HomeResources;

/**
 * 广播接收 用于APP安装卸载监听
 */
public class PackageChangeReceiver extends BroadcastReceiver {
  //清除缓存图片及应用数据
  public static void clearCache() {
    // Any exception is printed and swallowed, so a failure midway leaves the steps before it
    // applied and skips the ones after it.
    try {
      // 重置选中位置
      RingCarousel.focusIndex = 0;
      Carousel.selected       = 0;

      // 清空Hotseat缓存
      if (HomeResources.dockIcons != null) {
        for (Bitmap b : HomeResources.dockIcons) {
          BitmapUtils.recycleBitmap(b);
        }
      }

      // 清空Grid缓存
      if (HomeResources.gridIcons != null) {
        for (Bitmap b : HomeResources.gridIcons) {
          BitmapUtils.recycleBitmap(b);
        }
      }

      // 清空数据
      HomeResources.dockApps         = new ResolveInfo[4];
      // The fresh arrays hold 4 dock slots and 8 grid slots, so the reload always refills
      // fixed-size tables.
      HomeResources.dockIcons        = new Bitmap[4];
      HomeResources.allApps.clear();

      HomeResources.gridIcons        = new Bitmap[8];
      HomeResources.gridApps         = new ResolveInfo[8];

      HomeResources.pendingApps.clear();

      HomeResources.hasPendingTouch = true;

      // 重新加载AppList
      HomeResources.mainActivity.loadAppList();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  //监听应用安装、卸载、变更广播
  @Override
  public void onReceive(Context context, Intent intent) {
    String action  = intent.getAction();
    if (null != action && (Intent.ACTION_PACKAGE_CHANGED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action) || Intent.ACTION_PACKAGE_ADDED.equals(action))) {
      // The data URI of these broadcasts is "package:<name>", so its scheme-specific part is the
      // package name.
      String packageName            = intent.getData().getSchemeSpecificPart();
      boolean               replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
      if (packageName == null || packageName.length() == 0) {
        return;
      }

      // Codes used below: 0 ignore, 1 add, 2 update, 3 delete. An app upgrade sends REMOVED with
      // replacing true (0) and then ADDED with replacing true (2), so neither clears the cache; a
      // plain uninstall gives 3 and a new install gives 1.
      int operation = 0;
      if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
        operation = 2;
      } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
        operation = replacing ? 0 : 3;
      } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
        operation = replacing ? 2 : 1;
      }

      if (operation != 0) {
        switch (operation) {
          case 1:   //add
            clearCache();
            break;
          case 2:   //update
            break;
          case 3:   //delete
            clearCache();
            break;
          case 4:
            clearCache();
            break;
        }
      }
    } else if (null != action && "com.android.phone.NotificationMgr.MissedCall_intent".equals(action)) {  //未接来电
      Bundle bundle = intent.getExtras();
      int    number = bundle.getInt("MissedCallNumber");
    }
  }
}
