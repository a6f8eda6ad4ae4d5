/*
 * Keeps an in-memory index from request URL to a Cache record describing a downloaded file, and
 * persists the whole store as JSON in a file named cache_list inside the cache directory.
 * getInstance loads that file once into a shared instance, recordResponse adds an entry after each
 * download, and save writes the index back. cleanIfDue compares lastCleanTime against a day
 * interval and, when due, runs cleanExpired on a new thread; that pass drops entries older than
 * the age limit and deletes files in the directory that no entry points to. clear deletes every
 * file except the index and resets the map.
 */
package webview.cache;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.webviewclient.Cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class CacheStore {

    public static final String TAG = "BasicWebViewClient";

    public static final String ENCODING = "UTF-8";

    /**
     * Name of the index file; cleanExpired and clear skip it by name so the index survives while
     * cached files around it are deleted.
     */
    public static final String LIST_FILE_NAME = "cache_list";

    /**
     * 缓存的实例信息
     * key : 请求的网络路径
     * value: 对应的缓存文件信息
     */
    public ConcurrentHashMap<String, Cache> entries = null;

    /**
     * 上一次清除过期缓存的时间戳
     */
    public Long lastCleanTime = null;

    /**
     * Starts with an empty map and a null lastCleanTime; load uses this constructor for every
     * fallback, so a missing, unparsable or unreadable index yields an empty store.
     */
    public CacheStore() {
        entries = new ConcurrentHashMap<>();
    }

    /**
     * 所有的cache对象共享同一套缓存管理文件
     */
    public static CacheStore instance;


    /**
     * Creates the shared store on first use; the first caller's cacheDir decides which index is
     * loaded, and later calls ignore their argument.
     */
    public static CacheStore getInstance(File cacheDir) {
        if (null == instance) {
            synchronized (Object.class) {
                if (null == instance) {
                    instance = load(cacheDir);
                }
            }
        }
        return instance;
    }

    /**
     * Reads the whole index file into memory and lets fastjson rebuild the store through its
     * public fields and setters. Any exception while reading or parsing is printed and replaced by
     * an empty store, so every path returns a non-null store.
     */
    public static CacheStore load(File cacheDir) {
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            File listFile = new File(cacheDir, LIST_FILE_NAME);
            if (!listFile.exists()) {
                return new CacheStore();
            }

            fileInputStream = new FileInputStream(listFile);
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int readLen;
            while ((readLen = fileInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readLen);
            }
            outputStream.flush();

            // Decodes with the same encoding save uses when writing the JSON.
            CacheStore cacheStore = JSON.parseObject(new String(outputStream.toByteArray(), ENCODING), CacheStore.class);
            if (null == cacheStore) {
                // 解析结果为空，删除缓存列表文件
                listFile.delete();
                return new CacheStore();
            }
            return cacheStore;
        } catch (Exception e) {
            e.printStackTrace();
            return new CacheStore();
        } finally {
            try {
                if (null != outputStream) {
                    outputStream.close();
                }

                if (null != fileInputStream) {
                    fileInputStream.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a fresh record stamped with the current time, which cleanExpired later measures age
     * against, and replaces any earlier record for the same URL. The change stays in memory until
     * save runs; the file of a replaced record is no longer referenced, so the next cleanExpired
     * deletes it as an orphan.
     */
    public synchronized void recordResponse(
            UrlInfo urlInfo,
            String encoding,
            String mimeType,
            int code,
            String reason,
            Map<String, String> headers,
            File file) {
        Cache cacheInfo = new Cache();
        cacheInfo.setMimeType(mimeType);
        cacheInfo.setEncoding(encoding);
        cacheInfo.reasonPhrase = reason;
        cacheInfo.responseHeaders = headers;
        cacheInfo.statusCode = code;
        cacheInfo.setFilePath(file.getAbsolutePath());
        cacheInfo.setStartTime(System.currentTimeMillis());

        entries.put(urlInfo.getUrl(), cacheInfo);
    }


    /**
     * Builds a file name of the form Cache_ plus the MD5 hex of the URL joined with the current
     * millisecond time, then an underscore and the absolute value of a random int. Because of the
     * time and the random suffix, repeated downloads of one URL land in distinct files. Returns
     * null if the digest or encoding lookup throws.
     */
    public synchronized String generateCacheKey(String url) {
        byte[] md5Bytes;
        try {
            md5Bytes = MessageDigest.getInstance("MD5").digest((url + System.currentTimeMillis()).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder cacheKey = new StringBuilder(md5Bytes.length * 2);
        for (byte md5Byte : md5Bytes) {
            // Masking turns the signed byte into 0..255, and values below 16 get a leading zero so
            // each byte gives two hex digits, e.g. byte -1 becomes 255 and prints ff, byte 10
            // prints 0a.
            int src = md5Byte & 0xFF;
            if (src < 0x10) {
                cacheKey.append("0");
            }
            cacheKey.append(Integer.toHexString(src));
        }
        cacheKey.insert(0, "Cache_");
        cacheKey.append("_");
        cacheKey.append(Math.abs(new Random().nextInt()));
        return cacheKey.toString();
    }

    /**
     * Reads without the store lock; the ConcurrentHashMap allows lookups while a download thread
     * records another entry.
     */
    public Cache getCache(String url) {
        return entries.get(url);
    }

    public ConcurrentHashMap<String, Cache> getEntries() {
        return entries;
    }

    /**
     * 如果满足清理间隔要求，则启动子线程清理缓存
     */
    public synchronized void cleanIfDue(final File cacheDir, int cleanInterval, final int maxAgeDay) {
        // On the first call lastCleanTime is null, so the timestamp is only set and saved and
        // nothing is deleted. After that, a cleanup starts once at least cleanInterval whole days
        // have passed, e.g. with interval 1 a call 23 hours after the last clean is not due, but
        // one at 24 hours is.
        if (null != lastCleanTime) {
            long intervalTime = daysSince(lastCleanTime);
            // 已经满足过期缓存清理的时间间隔要求,清理
            if (intervalTime >= cleanInterval) {
                // The cleanup runs off the calling thread; its synchronized cleanExpired and save
                // calls wait until this method returns and releases the lock, and lastCleanTime
                // changes only after cleanup finishes.
                new Thread() {
                    @Override
                    public void run() {
                        cleanExpired(cacheDir, maxAgeDay);
                        setLastCleanTime(System.currentTimeMillis());
                        save(cacheDir);
                    }
                }.start();
            }
        } else {
            // 首次调用
            setLastCleanTime(System.currentTimeMillis());
            save(cacheDir);
        }
    }

    /**
     * 清除过期的缓存信息及无效的缓存文件
     */
    public synchronized void cleanExpired(File cacheDir, int maxAgeDay) {
        if (entries == null) {
            return;
        }

        // 获取到无效的url缓存信息
        Iterator<String> keyIter = entries.keySet().iterator();
        // Expired keys are collected first and removed in a second pass.
        List<String> invalidCacheKeyList = new ArrayList<>();
        while (keyIter.hasNext()) {
            String key = keyIter.next();
            Cache cacheInfo = entries.get(key);
            long startTimeStamp = cacheInfo.getStartTime();
            // Age is counted in whole days, so with maxAgeDay 30 an entry 29.9 days old stays and
            // one 30 days old is removed.
            long intervalTime = daysSince(startTimeStamp);
            // 已经超过最长存储时间,清理
            if (intervalTime >= maxAgeDay) {
                invalidCacheKeyList.add(key);
            }
        }

        // 清除无效urlCache映射
        if (invalidCacheKeyList.size() > 0) {
            for (String key : invalidCacheKeyList) {
                Cache cacheInfo = entries.get(key);
                // The entry's file is deleted using its stored absolute path before the entry
                // itself is dropped.
                File cacheFile = new File(cacheInfo.getFilePath());
                cacheFile.delete();
                entries.remove(key);
                System.out.println();
            }
        }

        // 清除无效的缓存文件
        Collection<Cache> cacheList = entries.values();
        // Second phase: any file in the directory other than the index whose absolute path matches
        // no remaining entry is deleted, which removes files of replaced or expired records and
        // any other file placed there. When no entries remain, every file except the index goes.
        File[] files = cacheDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (!LIST_FILE_NAME.equals(file.getName())) {
                    boolean isCacheFile = false;
                    // 属于当前有效的缓存文件列表
                    if (cacheList != null && cacheList.size() > 0) {
                        for (Cache cacheInfo : cacheList) {
                            if (cacheInfo.getFilePath().equals(file.getAbsolutePath())) {
                                isCacheFile = true;
                                break;
                            }
                        }
                        if (!isCacheFile) {
                            // 删除不在缓存列表中的文件
                            file.delete();
                        }
                    } else {
                        // 缓存列表为空,删除
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Serializes the whole store, entries and lastCleanTime, to JSON and overwrites the index
     * file. Errors are printed and swallowed, so a failed save leaves memory unchanged while the
     * file on disk may lag behind.
     */
    public synchronized void save(File cacheDir) {
        if (entries == null) {
            return;
        }

        FileOutputStream fileOutputStream = null;
        try {
            File listFile = new File(cacheDir, LIST_FILE_NAME);
            String listInfo = JSON.toJSONString(this);
            fileOutputStream = new FileOutputStream(listFile);
            fileOutputStream.write(listInfo.getBytes(ENCODING));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 计算与两个时间差的天数
     */
    private long daysSince(long targetTime) {
        // Integer division truncates, e.g. 47 hours gives 1 day; a target time in the future gives
        // zero or a negative count.
        long deltaMills = System.currentTimeMillis() - targetTime;
        return deltaMills / (24 * 60 * 60 * 1000);
    }

    /**
     * serialization use
     */
    public Long getLastCleanTime() {
        return lastCleanTime;
    }

    /**
     * serialization use
     */
    public void setLastCleanTime(Long lastCleanTime) {
        this.lastCleanTime = lastCleanTime;
    }

    /**
     * serialization use
     */
    public void setEntries(ConcurrentHashMap<String, Cache> entries) {
        this.entries = entries;
    }

    /**
     * Unlike cleanExpired, deletes every file except the index regardless of age, then replaces
     * the map and saves. The index then holds an empty store with a fresh lastCleanTime, which
     * pushes the next periodic clean out by cleanInterval days.
     */
    public synchronized void clear(File cacheDir) {
        // 删除除缓存列表外的所有缓存文件
        File[] files = cacheDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (!LIST_FILE_NAME.equals(file.getName())) {
                    file.delete();
                }
            }
        }
        this.entries = new ConcurrentHashMap<>();
        setLastCleanTime(System.currentTimeMillis());
        save(cacheDir);
    }
}
