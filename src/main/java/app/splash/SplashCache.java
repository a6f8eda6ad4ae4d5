/*
 * Keeps the current splash-screen info in a config store as JSON and downloads its image into the
 * app cache directory. fetchSplash asks the API for the info. A response without an id clears the
 * store. A new entry that does not equal the stored one is downloaded, and it is written to the
 * store with its local path only after the download succeeds. readCachedInfo loads the stored
 * entry and sets the duration that getDisplayDuration reports. isValid checks an entry's id, local
 * file and time window.
 */
package app.splash;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.utils.DYDateUtils;
import com.evmeto.rush.splash.bean.SplashInfo;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.startup2.FileDownloader;
import app.util.FileUtil;
import app.util.NumberUtils;

import store.ConfigStore;

import rush.api.SpeedAppApi;

import subscriber.SimpleSubscriber;

import java.io.File;

public class SplashCache {
  
  public String cacheKey = "splash_info";
  public ConfigStore store = new ConfigStore(SplashKeys.SCOPE);
  public int displayDuration;
  
  public static SplashCache instance;
  
  /**
   * Creates the shared instance on the first call and returns that same one afterwards.
   */
  public static SplashCache getInstance() {
    if (instance == null) {
      instance = new SplashCache();
    }
    return instance;
  }
  
  /**
   * Failures are ignored, so any stored entry stays in place.
   */
  public void fetchSplash() {
    ServiceFactory.createService(SpeedAppApi.class).getSplashInfo(ApiConfig.CAPI_API_URL)
        .subscribe(new SimpleSubscriber<SplashInfo>() {
          
          @Override
          public void onNext(SplashInfo splashInfo) {
            saveSplash(splashInfo);
          }
          
          @Override
          public void onFailure(int errorCode, String msg, Throwable ext) {
          
          }
        });
  }
  
  /**
   * With no stored entry, or stored JSON that fails to parse, a fresh empty SplashInfo is
   * returned.
   */
  public SplashInfo readCachedInfo() {
    SplashInfo info = new SplashInfo();
    
    if (store.contains(cacheKey)) {
      String jsonString = store.getString(cacheKey, "");
      try {
        info = JSON.parseObject(jsonString, SplashInfo.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    // The parsed displayTime is multiplied by 1000, so a value of 5 becomes 5000 ms.
    // getDisplayDuration depends on this side effect.
    displayDuration = NumberUtils.parseInt(info.displayTime) * 1000;
    return info;
  }
  
  public int getDisplayDuration() {
    // Zero, either before readCachedInfo has run or when the parsed time is 0, falls back to 3000
    // ms.
    return displayDuration == 0 ? 3000 : displayDuration;
  }
  
  private void saveSplash(final SplashInfo splash) {
    // A null or id-less response means there is no splash, so the stored entry is removed.
    if (splash == null || TextUtils.isEmpty(splash.id)) {
      clearCache();
      return;
    }
    
    // Reading the cache here also resets displayDuration from the old entry.
    SplashInfo cached = readCachedInfo();
    if (!splash.equals(cached)) {
      
      if (TextUtils.isEmpty(splash.src)) {
        return;
      }
      
      String urlString = splash.src;
      File dir = FileUtil.getAppCacheDir();
      // The file name is the text after the last slash, so a src ending in /img/a.png saves a.png
      // in the cache dir. A src with no slash uses the whole string.
      String localFileName = urlString.substring(urlString.lastIndexOf("/") + 1);
      final String localFilePath = dir.getAbsolutePath() + File.separator + localFileName;
      
      new FileDownloader(urlString, localFilePath, new FileDownloader.DownloadListener2() {
        @Override
        public void onSuccess() {
          // The entry is stored only once the file exists locally. A failed download therefore
          // leaves the previous entry unchanged.
          splash.local_file = localFilePath;
          store.putString(cacheKey, JSON.toJSONString(splash));
        }
      
        @Override
        public void onError() {
        
        }
      }).download();
      
    }
  }
  
  public void clearCache() {
    store.remove(cacheKey);
  }
  
  /**
   * Returns false for a null entry, a missing id or a missing local path. Otherwise the result is
   * whether the current time lies between btime and etime.
   */
  public boolean isValid(SplashInfo spInfo) {
    
    if (spInfo == null) {
      return false;
    }
    
    // 校验ID合法性
    if (TextUtils.isEmpty(spInfo.id)) {
      return false;
    }
    
    // 校验文件路径合法性
    if (TextUtils.isEmpty(spInfo.local_file)) {
      return false;
    }
    
    File file = new File(spInfo.local_file);
    // A recorded file that no longer exists also removes the stored entry.
    if (!file.exists()) {
      clearCache();
      return false;
    }
    
    // 当前时间在有效时间范围内
    return DYDateUtils.isInTimeRange(NumberUtils.parseLong(spInfo.btime), NumberUtils.parseLong(spInfo.etime));
  }
}
