/*
 * Keeps an in-memory map from request URL to Cache metadata (mime type, encoding, status, reason
 * phrase, headers, cached file path, time registered) and stores the whole manager as JSON in a
 * file named cache_list inside the cache directory. getInstance builds one shared instance from
 * that file, and falls back to an empty manager when the file is missing or cannot be read.
 * register adds entries in memory only, and saveToFile writes them back. clearOldCaches, autoClean
 * and clear remove entries by age, together with files on disk that no entry points to. The JSON
 * holds what the getters and setters expose: caches and lastClearTime.
 */
package com.evmeto.lib.webviewclient;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
    private static CacheManager instance;
    private static final String LOG_TAG = "BasicWebViewClient";
    private static final String CACHE_LIST_FILE_NAME = "cache_list";
    public static final String ENCODING = "UTF-8";
    /**
     * Keyed by the full URL string from UrlInfo.getUrl(), query included. clear replaces the whole
     * map, and JSON parsing fills it through setCaches.
     */
    private ConcurrentHashMap<String, Cache> caches = null;

    //上次清理删除缓存时间
    private Long lastClearTime = null;

    /**
     * Starts with an empty map so that register and getCache work without a load.
     */
    private CacheManager() {
        super();
        caches = new ConcurrentHashMap<String, Cache>();
    }

    /**
     * Lazy double-checked creation locked on Object.class. cacheDir is only read on the first
     * call, so later calls return the same instance whatever directory they pass.
     */
    public static CacheManager getInstance(File cacheDir) {
        if (instance == null) {
            synchronized (Object.class) {
                if (instance == null) {
                    instance = loadFromFile(cacheDir);
                }
            }
        }
        return instance;
    }

    /**
     * Reads the whole file in 2048-byte chunks, decodes it as UTF-8 and parses it into a manager.
     * It returns a fresh empty manager when the file is absent, when any exception is thrown, or
     * when parsing yields null.
     */
    public static CacheManager loadFromFile(File cacheDir) {
        File cacheListFile = new File(cacheDir, CACHE_LIST_FILE_NAME);
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        if (!cacheListFile.exists())
            return new CacheManager();
        try {
            fileInputStream = new FileInputStream(cacheListFile);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len;
            while ((len = fileInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byteArrayOutputStream.flush();
            String json = new String(byteArrayOutputStream.toByteArray(), ENCODING);

            if (json == null) {
                return new CacheManager();
            }
            CacheManager manager = JSON.parseObject(json, CacheManager.class);
            if (manager == null) {
                // Deleting the file means the next load starts empty instead of parsing the same
                // content again.
                cacheListFile.delete();
                return new CacheManager();
            }
            return manager;
        } catch (Exception e) {
            e.printStackTrace();
            return new CacheManager();//添加默认值，
        } finally {
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A second register for the same URL replaces the earlier entry. The start time recorded here
     * is what clearOldCaches ages against. Nothing reaches disk until saveToFile runs.
     */
    public synchronized void register(UrlInfo urlInfo, String encoding, String mime, int statusCode, String reasonPhrase,
                                      Map<String, String> responseHeaders, File cacheFile) {
        Cache cache = new Cache();
        cache.setMimeType(mime);
        cache.setEncoding(encoding);
        cache.reasonPhrase = reasonPhrase;
        cache.responseHeaders = responseHeaders;
        cache.statusCode = statusCode;
        cache.setFilePath(cacheFile.getAbsolutePath());
        cache.setStartTime(System.currentTimeMillis());
        caches.put(urlInfo.getUrl(), cache);
    }

    public Cache getCache(String url) {
        return caches.get(url);
    }

    /**
     * Produces "Cache_" plus 32 hex digits of the MD5 of userAgent and the current millis, then
     * "_" and a random int. It returns null if MD5 or UTF-8 is unavailable.
     */
    public synchronized String generateCacheId(String userAgent) {
        try {
            StringBuilder buffer = new StringBuilder(32);
            String content = userAgent + System.currentTimeMillis();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(content.getBytes("UTF-8"));

            // Create Hex String
            for (int i = 0; i < digest.length; ++i) {
                // Masking turns the signed byte into 0..255. For example, -1 becomes 255 and is
                // written "ff", and 10 is below 0x10, so it is padded to "0a".
                int b = digest[i] & 0xFF;
                if (b < 0x10) buffer.append("0");
                buffer.append(Integer.toHexString(b));
            }
            return "Cache_" + buffer.toString() + "_" + Math.abs(new Random().nextInt());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * First pass: keys are collected before any removal, then each entry whose whole-day age is at
     * least days is dropped along with its file. With days=7, an entry 7.5 days old gives
     * daysSince 7 and is removed, while one 6.9 days old gives 6 and is kept. days=0 removes every
     * entry.
     */
    public synchronized void clearOldCaches(File cacheDir, int days) {
        if (caches == null) {
            return;
        }
        Iterator<String> iterator = caches.keySet().iterator();
        List<String> list = new ArrayList<String>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Cache cache = caches.get(key);
            long callDays = daysSince(cache.getStartTime());
            if (callDays >= days) {
                list.add(key);
            }

        }

        if (list.size() > 0) {
            for (String url : list) {
                Cache cache = caches.get(url);
                File cacheFile = new File(cache.getFilePath());
                cacheFile.delete();
                caches.remove(url);
                System.out.println();
            }
        }

        //还要删除那些不在json文件中的缓存文件
        Collection<Cache> values = caches.values();

        // Second pass: deletes each file except cache_list whose absolute path matches no
        // remaining entry, which is why register stores getAbsolutePath. With no entries left,
        // everything but cache_list is deleted.
        File[] files = cacheDir.listFiles();
        if (files != null && files.length > 0) {
            for (File cacheFile : files) {
                if (CACHE_LIST_FILE_NAME.equals(cacheFile.getName())) {
                    continue;
                }
                if (values != null && values.size() > 0) {
                    boolean contains = false;
                    for (Cache cache : values) {
                        if (cache.getFilePath().equals(cacheFile.getAbsolutePath())) {
                            contains = true;
                            break;
                        }


                    }
                    if (!contains) {
                        cacheFile.delete();
                    }
                } else {
                    cacheFile.delete();
                }

            }
        }


    }

    /**
     * day is the interval between cleanups, and days is the age limit passed to clearOldCaches.
     * The first call, with lastClearTime null, only stamps the time and saves. Later calls start
     * cleanup on a new thread once the interval has passed. That thread's synchronized calls wait
     * until this method releases the lock.
     */
    public synchronized void autoClean(final File cacheDir, int day, final int days) {
        if (lastClearTime != null) {
            long lastDays = daysSince(lastClearTime);
            if (lastDays >= day) {
                new Thread() {
                    @Override
                    public void run() {
                        clearOldCaches(cacheDir, days);
                        setLastClearTime(System.currentTimeMillis());
                        saveToFile(cacheDir);

                    }
                }.start();

            }


        } else {
            setLastClearTime(System.currentTimeMillis());
            saveToFile(cacheDir);
        }
    }

    private long daysSince(long t) {
        // Integer division by 86,400,000 ms truncates to whole days, so 47 hours counts as 1.
        return (System.currentTimeMillis() - t) / (1000 * 60 * 60 * 24);
    }

    /**
     * Overwrites cache_list with the full JSON of this manager. Failures are printed and
     * swallowed, so the old file content may be lost if writing fails partway.
     */
    public synchronized void saveToFile(File cacheDir) {
        if (caches == null) {
            return;
        }
        OutputStream fileOutputStream = null;
        try {
            File cacheListFile = new File(cacheDir, CACHE_LIST_FILE_NAME);

            String json = JSON.toJSONString(CacheManager.this);
            fileOutputStream = new FileOutputStream(cacheListFile);
            fileOutputStream.write(json.getBytes(ENCODING));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public Long getLastClearTime() {
        return lastClearTime;
    }

    public void setLastClearTime(Long startTime) {
        this.lastClearTime = startTime;
    }

    /**
     * Together with setCaches, this is the path JSON serialization and parsing use for the map.
     */
    public ConcurrentHashMap<String, Cache> getCaches() {
        return caches;
    }

    public void setCaches(ConcurrentHashMap<String, Cache> caches) {
        this.caches = caches;
    }

    /**
     * 删除缓存目录中除缓存列表文件外的所有文件
     */
    public synchronized void clear(File cacheDir) {
        //删除掉所有的cach
        File[] files = cacheDir.listFiles();
        if (files != null && files.length > 0) {
            for (File cacheFile : files) {
                if (CACHE_LIST_FILE_NAME.equals(cacheFile.getName())) {
                    continue;
                }
                cacheFile.delete();
            }
        }
        //清除掉内存中的MAp
        caches = new ConcurrentHashMap<>();
        // Stamping the time here also restarts autoClean's interval.
        setLastClearTime(System.currentTimeMillis());
        //可以保存一份json文件为空的json
        saveToFile(cacheDir);
    }
}
