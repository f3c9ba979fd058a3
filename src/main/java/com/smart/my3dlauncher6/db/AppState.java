/*
 * Holds the installed-app list and two sorted, concurrent lookup maps, one keyed by id and one by
 * position, as static fields that any class reads and writes directly. The constructor is private,
 * so only the lazy holder can create an instance.
 */
package com.smart.my3dlauncher6.db;

import com.common.LazyValue;
import com.common.data.app.AppComponent;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 全局共享的应用数据
 */
public class AppState {
  
  private AppState() {
    
  }
  
  /**
   * 所有应用列表
   */
  public static ArrayList<AppComponent> apps;
  
  /**
   * 以 id 为 key 的应用表
   */
  public static ConcurrentSkipListMap<Integer, AppComponent> appsById;
  
  /**
   * 以位置为 key 的应用表
   */
  public static ConcurrentSkipListMap<Integer, AppComponent> appsByPosition;
  
  private static final LazyValue<AppState> instanceHolder = new LazyValue<AppState>() {
    
    @Override
    protected AppState create() {
      return createInstance();
    }
    
    protected AppState createInstance() {
      return new AppState();
    }
  };
}
