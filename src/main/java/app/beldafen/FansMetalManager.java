/*
 * Fetches a list of customizable fan-medal entries when config init is ready, keeps the local zip
 * archives in step with it, and draws medal bitmaps from the unzipped images or from bundled
 * drawables. onReady starts the fetch. When a non-empty list arrives it is stored, the room-mode
 * cache is cleared and room ids are collected. Local archives are then either all downloaded or
 * compared by md5 and topped up. Each draw picks a mode for the room through getRoomLevel, loads a
 * background for that mode and guard level, writes the level text over it and caches the result in
 * ChatBitmapMemoryCache.
 */
package app.beldafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.evmeto.init.common.config.ConfigInit;
import com.evmeto.lib.okserver.download.FileCallBack;
import com.evmeto.lib.okserver.download.FileDownManager;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.FansMetalExtraParamBean;
import com.evmeto.module.liveplayer.model.bean.FansMetalUpdateBean;

import network.ErrorDispatcher;

import app.config.ApiConfig;
import app.config.ServerTime;
import app.config2.MainPageConfigInit;
import app.logger.AppLog;
import app.player.util.FansLevelIcons;
import app.util.FileUtil;
import app.util.NumberUtils;
import app.util2.Md5Utils;
import app.util2.ZipUtil;

import image.cache.ChatBitmapMemoryCache;

import live.api.LiveResourceApi;

import subscriber.SimpleSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * <br/> 1. 可定制粉丝勋章文件夹名称为：
 *
 * <br/> roomId，房间的可定制粉丝勋章
 *
 * <br/> all，所有房间的可定制粉丝勋章
 *
 * <br/> special开头的id，专区的可定制粉丝勋章
 *
 * <br/> 2. 优先级注意事项
 *
 * <br/> 1). 如果同时存在某房间的可定制粉丝勋章和all的可定制粉丝勋章，则使用该房间图片
 *
 * <br/> 2). 如果不存在针对某个房间的可定制粉丝勋章，而只有all的可定制粉丝勋章，则使用all的图片
 *
 * <br/> 3). 如果都不存在，则使用默认
 **/

@ConfigInit(initConfigKey = "money_fans_medal", isSingleInstance = true)
public class FansMetalManager extends MainPageConfigInit {

    public static final String LOG_TAG = "d";

    /**
     * Lazily created by getInstance under the class lock; every shown caller goes through
     * getInstance.
     */
    public static FansMetalManager instance;

    public static final int MAX_LEVEL = 7;

    /**
     * Modes returned by getRoomLevel: each one selects the unzipped folder and png name pattern
     * used by loadBitmap, getIconFile and isResourceExist, and the mode is also part of the bitmap
     * cache key.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALL = 1;
    public static final int MODE_ROOM = 2;
    public static final int MODE_SPECIAL = 3;
    //用于粉丝榜显示顶级粉勋
    public static final int MODE_TOP = 4;

    //roomId ALL_ROOMS = "all"
    public static final String ALL_ROOMS = "all";

    /*专区可定制资源的roomId前缀*/
    public static final String SPECIAL_PREFIX = "special";

    public static final String FANS_PREFIX = "fans";

    /**
     * Appended to an entry's room id to name its archive, so entry "all" is saved as "all.zip" in
     * the zip folder and unzipped into a folder named "all".
     */
    public static final String ZIP_EXT = ".zip";

    /**
     * Joins png name parts, so room "123" at guard level 2 in MODE_ROOM reads "e_123_2.png"; it
     * also joins the cache key to the room id.
     */
    public static final String SEPARATOR = "_"; // e_roomid_level


    /**
     * Filled by collectRoomIds from each entry's roomId and read by isBlocked; ids are appended on
     * every successful fetch and never removed.
     */
    public List<String> roomIds = new ArrayList<>();//可定制的房间
    /**
     * Last non-empty list from the server; null until the first successful fetch, and while null
     * computeRoomLevel yields MODE_DEFAULT for every room.
     */
    public List<FansMetalUpdateBean> fansMetalList;

    /**
     * Special id to folder name, written by matchSid when an active special entry lists the id;
     * MODE_SPECIAL lookups read the folder name from here and use an empty child name when no
     * mapping exists.
     */
    public Map<String, String> sIdToRoomId = new HashMap<>();

    //缓存房间对应的等级
    public Map<String, Integer> roomLevels = new HashMap<>();

    /**
     * Shared by every draw; buildFansMetal resets its size to two fifths of each background's
     * height, so the initial textSize only holds until the first medal is drawn.
     */
    public TextPaint textPaint;
    public Paint bitmapPaint;
    public int textSize = 20;

    /**
     * Used by downloadZip to fetch archives into the zip folder.
     */
    public FileDownManager downloadManager;

    public FansMetalManager() {
        // Paints are built once and reused for every medal drawn; dither and bitmap filtering are
        // set on the paint that copies the background.
        textPaint = createTextPaint();
        bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);

        downloadManager = FileDownManager.getInstance();

    }

    public static synchronized FansMetalManager getInstance() {
        if (instance == null) {
            // Only one instance is kept, and it holds the room caches and the list.
            instance = new FansMetalManager();
        }
        return instance;
    }

    /**
     * 创建粉丝勋章的paint
     *
     * @return 文字画笔
     */
    private TextPaint createTextPaint() {
        // Center alignment makes the x passed to drawText in buildFansMetal the horizontal middle
        // of the text, not its left edge.
        TextPaint textPaint = new TextPaint(TextPaint.DEV_KERN_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        return textPaint;
    }


    /**
     * 请求粉丝勋章资源项
     */
    private void fetchFansMetalList() {
        // Requests the entry list; a null or empty reply leaves the previous list, room ids and
        // mode cache as they were, and failures are ignored.
        ErrorDispatcher.getService(LiveResourceApi.class).getFansMedalList(ApiConfig.MCONF_URL)
                .subscribe(new SimpleSubscriber<List<FansMetalUpdateBean>>() {
                    @Override
                    public void onNext(List<FansMetalUpdateBean> bean) {
                        if (bean == null || bean.isEmpty()) {
                            return;
                        }

                        fansMetalList = bean;
                        roomLevels.clear(); // a room's mode worked out before the list came was the default

                        // Must follow the assignment above, since collectRoomIds reads
                        // fansMetalList.
                        collectRoomIds();

                        AppLog.logInfoWithTag("fansmedal-", "请求粉丝徽章资源成功...");
                        AppLog.logInfoWithTag("fansmedal-", "开启子线程，准备解压资源..");

                        // A missing or empty zip folder (listFiles gives null or no files) means
                        // every entry is downloaded; otherwise existing archives are matched by
                        // md5 first so unchanged ones are kept.
                        File[] files = FileUtil.getZipFansMetalDir().listFiles();
                        if (files == null || files.length == 0) {
                            downloadZips(fansMetalList);
                            AppLog.logInfoWithTag("fansmedal-", "全部更新");
                        } else {
                            //有文件
                            syncLocalFiles(fansMetalList, files);
                            AppLog.logInfoWithTag("fansmedal-", "部分更新");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, Throwable throwable) {

                    }
                });
    }

    /**
     * 刷房间列表的
     */
    private void collectRoomIds() {
        // The list is only created here if absent; ids from the current list are added after any
        // already present.
        if (roomIds == null) {
            roomIds = new ArrayList<>();
        }

        if (fansMetalList == null || fansMetalList.isEmpty()) {
            return;
        }
        for (int i = 0; i < fansMetalList.size(); i++) {
            roomIds.add(fansMetalList.get(i).roomId);
        }

    }

    /**
     * 获取粉丝勋章
     *
     * @param context
     * @param rid
     * @param roomLevel
     * @param guardLevel
     * @return 勋章图片，失败时为null
     */
    public Drawable getFansMetal(Context context, String rid, String roomLevel, String guardLevel) {
        // Normal medal: room-specific backgrounds allowed, guard level used, no top-fan override.
        return buildFansMetal(context, rid, roomLevel, guardLevel, false, false, null);
    }

    /**
     * 获取粉丝勋章，extra为顶级粉丝时使用顶级粉勋
     *
     * @param context
     * @param rid
     * @param roomLevel
     * @param guardLevel
     * @param extra
     * @return 勋章图片，失败时为null
     */
    public Drawable getFansMetal(Context context, String rid, String roomLevel, String guardLevel, FansMetalExtraParamBean extra) {
        // When extra reports a top fan, getRoomLevel returns MODE_TOP and the bundled background
        // is drawn.
        return buildFansMetal(context, rid, roomLevel, guardLevel, false, false, extra);
    }

    /**
     * 不区分等级，使用默认背景的粉丝勋章
     *
     * @param context
     * @param rid
     * @param roomLevel
     * @param guardLevel
     * @return 勋章图片，失败时为null
     */
    public Drawable getFansMetalWithoutRoom(Context context, String rid, String roomLevel, String guardLevel) {
        // With forbidRoom the background is always the level-0 one and the cache key uses "0" for
        // the guard level; the mode is still chosen per room.
        return buildFansMetal(context, rid, roomLevel, guardLevel, true, false, null);
    }

    public boolean isBlocked(String roomId) {
        // True when no ids have been collected; otherwise true only when neither "all" nor this id
        // is listed. For example ids ["all"] leave every room unblocked, while ["123"] blocks room
        // "456". Time windows are not checked here.
        return roomIds == null || roomIds.isEmpty() ? true : (!roomIds.contains(ALL_ROOMS) && !roomIds.contains(roomId));
    }

    /**
     * 获取用户在该房间的可定制资源等级：
     * 0：默认资源
     * 1：全局可定制房间
     * 2：该房间可定制资源
     * 3: 该用户的sid属于专区可定制资源
     * 4: 粉丝榜的顶部显示
     *
     * @param roomId
     * @return
     */
    private int getRoomLevel(String roomId, FansMetalExtraParamBean extra) {
        // A top fan always gets MODE_TOP. A cache hit skips the time-window check.
        if (extra != null && extra.isTopFan()) {
            return MODE_TOP;
        }
        if (roomLevels.get(roomId) != null) {
            return roomLevels.get(roomId);
        } else {
            // A cache miss computes the mode and stores it in roomLevels.
            return computeRoomLevel(roomId, extra);
        }
    }

    /**
     * 根据优先级计算room 所对应的等级 1: 所有视频间 2: 本房间 3: 专区 4: 粉丝榜
     *
     * @param roomId
     * @return
     */
    private int computeRoomLevel(String roomId, FansMetalExtraParamBean extra) {
        // Walks the entries in list order, looking only at those whose time window contains the
        // server time now. The first active entry with this exact room id gives MODE_ROOM, and the
        // first active special entry listing this id gives MODE_SPECIAL; either one ends the scan.
        // Active "all" entries only set a flag, so MODE_ALL applies when nothing more specific
        // matched. For example, with [all, 123] both active, room "123" gets MODE_ROOM and room
        // "456" gets MODE_ALL.
        int roomLevel = MODE_DEFAULT;

        //总的控制
        boolean isAllVideo = false;
        if (fansMetalList != null && !fansMetalList.isEmpty()) {
            for (int i = 0; i < fansMetalList.size(); i++) {
                FansMetalUpdateBean item = fansMetalList.get(i);
                // Start and end strings are parsed with NumberUtils before the window check.
                if (isInPeriod(NumberUtils.parseLong(item.startTime), NumberUtils.parseLong(item.endTime))) {
                    if (TextUtils.equals(item.roomId, roomId)) {
                        roomLevel = MODE_ROOM;
                        break;
                    } else if (!TextUtils.isEmpty(item.roomId) && item.roomId.startsWith(SPECIAL_PREFIX) && matchSid(item, roomId)) {
                        roomLevel = MODE_SPECIAL;
                        break;
                    } else if (TextUtils.equals(item.roomId, ALL_ROOMS)) {
                        // A second active "all" entry changes nothing, because the flag is already
                        // set.
                        if (isAllVideo) {
                            continue;
                        }
                        isAllVideo = true;
                    }
                }
            }
        }

        // The "all" fallback is applied only after the whole list has been scanned.
        if (roomLevel == MODE_DEFAULT && isAllVideo) {
            roomLevel = MODE_ALL;
        }

        if (extra != null && extra.isTopFan()) {
            roomLevel = MODE_TOP;
        }

        // Only the first result is stored, so later calls do not overwrite the mode cached for
        // this room until the next list comes.
        if (!roomLevels.containsKey(roomId)) {
            roomLevels.put(roomId, roomLevel);
        }

        return roomLevel;
    }

    /**
     * 判断该Item是否在发布时间内
     *
     * @param startTime
     * @param endTime
     * @return
     */
    private boolean isInPeriod(long startTime, long endTime) {
        // Half-open window on server time: start 100 and end 200 accept 100 and 199 but not 200.
        long now = ServerTime.getCurrentServerTime();
        return now >= startTime && now < endTime;

    }


    /**
     * A cache hit returns a new drawable over the cached bitmap without touching disk. On a miss
     * the background for the mode is loaded, copied into a new bitmap of the same size, the level
     * text is drawn over it and the copy is cached. Any exception is logged and null is returned,
     * as is an OutOfMemoryError. This includes the null pointer from a null background when the
     * mode is unknown or a decode fails.
     */
    private Drawable buildFansMetal(Context context, String rid, String roomLevel, String guardLevel, boolean forbidRoom, boolean isForBag, FansMetalExtraParamBean extra) {
        try {
            int mode = getRoomLevel(rid, extra);
            // The cache key is built from the level text, the guard level (forced to "0" when
            // forbidRoom), the mode and the room id.
            String resId = context.getString(R.string.fans_metal_res_key, roomLevel, forbidRoom ? "0" : guardLevel, String.valueOf(mode)) + SEPARATOR + rid;

            // The cache key already encodes mode and room, so a hit matches exactly this look.
            Bitmap targetBitmap = ChatBitmapMemoryCache.getInstance().get(resId);

            if (targetBitmap != null) {
                return new BitmapDrawable(context.getResources(), targetBitmap);
            }

            // For MODE_ALL, MODE_ROOM and MODE_SPECIAL a missing folder or png falls back to the
            // bundled drawable inside loadBitmap.
            Bitmap iconBitmap = loadBitmap(context, rid, guardLevel, forbidRoom, mode, isForBag);
            Bitmap ibTemp = iconBitmap;

            // A fresh ARGB_8888 bitmap is needed because BitmapFactory returns immutable bitmaps
            // by default, and Canvas can only draw into a mutable one.
            targetBitmap = Bitmap.createBitmap(ibTemp.getWidth(), ibTemp.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas ca = new Canvas(targetBitmap);

            ca.drawBitmap(ibTemp, new Rect(0, 0, ibTemp.getWidth(), ibTemp.getHeight()),
                    new Rect(0, 0, ibTemp.getWidth(), ibTemp.getHeight()), bitmapPaint);
            int textSize = ibTemp.getHeight();
            // Integer math: a 50-pixel-high background gives text size 20, and a 36-pixel one
            // gives 14.
            textPaint.setTextSize(textSize * 2 / 5);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // x holds the baseline y that centers the text vertically; top is negative, so with
            // height 50, top -19 and bottom 5 it is 25 + 9.5 - 2.5 = 32.
            int x = (int) (ibTemp.getHeight() / 2 - fontMetrics.top / 2.0F - fontMetrics.bottom / 2.0F);
            String keyStr = getRoomKey(context, roomLevel, mode, isForBag);
            // Used only to choose the text position below; it is true for MODE_DEFAULT, so bundled
            // default backgrounds use the middle formula.
            boolean isResourceExist = isResourceExist(mode, rid);

            int iconHeight = ibTemp.getHeight();
            //文字的x坐标：背包顶级粉勋、有可定制资源、默认资源三种情况各不相同
            ca.drawText(keyStr, mode == MODE_TOP && isForBag ? (ibTemp.getWidth() + iconHeight - 51) / 2 : (isResourceExist ? (ibTemp.getWidth() + iconHeight * 3 / 5) / 2 : (ibTemp.getWidth() + 46) / 2), x, textPaint);
            ca.save();
            ca.restore();

            Drawable drawableResult = new BitmapDrawable(context.getResources(), targetBitmap);

            //存入内存缓存
            {
                // Stored under the key built above; after a new list the cached mode may differ,
                // and that produces a different key.
                ChatBitmapMemoryCache.getInstance().put(resId, targetBitmap);
            }
            return drawableResult;
        } catch (Exception e) {
            AppLog.logError("fansmedal-", "getFansMetal error:" + e.getMessage());

        } catch (OutOfMemoryError e) {
            AppLog.logError("fansmedal-", "getFansMetal OOM");

        }

        return null;
    }

    public String getResourcePath(String rid) {
        return null;
    }

    public String getFansMetalPath(Context context, String rid, String guardLevel) {
        String path = null;
        try {
            // Calls computeRoomLevel directly, so the cached mode is not read but is still stored
            // on first use; extra is null, so MODE_TOP never comes from here. Exceptions are
            // logged and null is returned.
            path = resolveFansMetalPath(context, rid, guardLevel, false, computeRoomLevel(rid, null), false);
        } catch (Exception e) {
            AppLog.logError("fansmedal-", "getFansMetal error:" + e.getMessage());
        }
        return path;
    }

    /**
     * 获取粉勋图片路径，没有可定制资源时为默认资源的名称
     */
    private String resolveFansMetalPath(Context context, String rid, String guardLevel, boolean forbidRoom, int mode, boolean isForBag) throws Exception {
        String path;

        // Custom modes return the png's absolute path once their folder exists, without checking
        // that the png itself is present. MODE_DEFAULT, a missing folder or a null from
        // getIconFile return the bundled drawable's resource entry name instead of a path.
        // MODE_TOP and unknown modes give null.
        switch (mode) {
            case MODE_DEFAULT:
                path = context.getResources().getResourceEntryName(getIconResId(context, guardLevel, forbidRoom));
                break;
            case MODE_ALL:
                String unzipDirPathAll = FileUtil.getUnzipFansMetalDir().getAbsolutePath();
                File unzipFileDirAll = new File(unzipDirPathAll, ALL_ROOMS);
                if (unzipFileDirAll.exists()) {
                    File iconAll = getIconFile(unzipFileDirAll.getAbsolutePath(), guardLevel, rid, mode, forbidRoom, isForBag);
                    path = iconAll == null ? context.getResources().getResourceEntryName(getIconResId(context, guardLevel, forbidRoom))
                            : iconAll.getAbsolutePath();
                } else {
                    path = context.getResources().getResourceEntryName(getIconResId(context, guardLevel, forbidRoom));
                }
                break;
            case MODE_ROOM:
                String unzipDirPath = FileUtil.getUnzipFansMetalDir().getAbsolutePath();
                File unzipFileDir = new File(unzipDirPath, rid);
                if (unzipFileDir.exists()) {
                    File iconRoom = getIconFile(unzipFileDir.getAbsolutePath(), guardLevel, rid, mode, forbidRoom, isForBag);
                    path = iconRoom == null ? context.getResources().getResourceEntryName(getIconResId(context, guardLevel, forbidRoom))
                            : iconRoom.getAbsolutePath();
                } else {
                    path = context.getResources().getResourceEntryName(getIconResId(context, guardLevel, forbidRoom));
                }
                break;
            case MODE_SPECIAL:
                String unzipSpecialDirPath = FileUtil.getUnzipFansMetalDir().getAbsolutePath();
                File unzipSpecialDir = new File(unzipSpecialDirPath, sIdToRoomId.get(rid) == null ? "" : sIdToRoomId.get(rid));
                if (unzipSpecialDir.exists()) {
                    File iconSpecial = getIconFile(unzipSpecialDir.getAbsolutePath(), guardLevel, rid, mode, forbidRoom, isForBag);
                    path = iconSpecial == null ? context.getResources().getResourceEntryName(getIconResId(context, guardLevel, forbidRoom))
                            : iconSpecial.getAbsolutePath();
                } else {
                    path = context.getResources().getResourceEntryName(getIconResId(context, guardLevel, forbidRoom));
                }
                break;
            default:
                path = null;
                break;
        }

        return path;
    }


    /**
     * 背包样式的粉丝勋章
     *
     * @param context
     * @param rid
     * @param roomLevel
     * @param guardLevel
     * @return 勋章图片，失败时为null
     */
    public Drawable getFansMetalBag(Context context, String rid, String roomLevel, String guardLevel) {
        // isForBag only matters for MODE_TOP: it picks the "fans_bag" png name and the bag text
        // position.
        return buildFansMetal(context, rid, roomLevel, guardLevel, false, true, null);
    }

    public Drawable getFansMetalBag(Context context, String rid, String roomLevel, String guardLevel, FansMetalExtraParamBean bean) {
        return buildFansMetal(context, rid, roomLevel, guardLevel, false, true, bean);
    }


    private Bitmap loadBitmapFromFile(String unzipFansMetalDirPath, String guardLevel, String rid, int mode, boolean forbidRoom, boolean isForBag) {
        try {
            // Returns null when the png is missing, decoding fails or an exception or
            // OutOfMemoryError is caught; any of these lets loadBitmap fall back to the bundled
            // drawable.
            File icon = getIconFile(unzipFansMetalDirPath, guardLevel, rid, mode, forbidRoom, isForBag);
            if (icon != null && icon.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                return BitmapFactory.decodeFile(icon.getAbsolutePath(), options);
            } else {
                return null;
            }
        } catch (Exception e) {
            AppLog.logError("fansmedal-", "getBitmapFromFile error:" + e.getMessage());
        } catch (OutOfMemoryError e) {
            AppLog.logError("fansmedal-", "getBitmapFromFile oom");
        }
        return null;
    }


    private void deleteZip(File sourceFileDir, String key) {

        //如果是过期文件，删除
        sourceFileDir.delete();

        //删除解压缩后的文件夹
        String unzipDirPath = new File(FileUtil.getUnzipFansMetalDir(), key).getAbsolutePath();
        // key is the archive name without its extension, so "123.zip" removes the folder "123"
        // under the unzip directory.
        FileUtil.deleteDirectoryAndContents(unzipDirPath);

    }


    /**
     * 解压指定的zip文件到指定的文件夹
     *
     * @param zipFilePath   .zip所处的路径
     * @param unzipFilePath 解压的目标路径
     */
    private void unzipFile(String zipFilePath, String unzipFilePath) {

        // Empty paths are skipped and ZipUtil errors are only logged, so callers never see a
        // failure. A folder left missing or empty is unzipped again by syncLocalFiles on a later
        // fetch.
        if (TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(unzipFilePath)) {
            AppLog.logError("fansmedal-", "zipFilePath or unzipFilePath is empty...");
            return;
        }

        try {
            ZipUtil.unzip(zipFilePath, unzipFilePath);
        } catch (Exception e) {
            AppLog.logError("fansmedal-", "unzipFile error :" + e.getMessage());
        }
    }

    /**
     * Starts at true, so MODE_DEFAULT and any unlisted mode report true. MODE_TOP reports false,
     * and the other modes report whether their unzipped folder exists.
     */
    private boolean isResourceExist(int mode, String rid) {
        boolean restul = true;
        switch (mode) {
            case MODE_ALL:
                String unzipDirPathAll = FileUtil.getUnzipFansMetalDir().getAbsolutePath();
                File unzipFileDirAll = new File(unzipDirPathAll, ALL_ROOMS);
                restul = unzipFileDirAll.exists();
                break;
            case MODE_ROOM:
                String unzipDirPath = FileUtil.getUnzipFansMetalDir().getAbsolutePath();
                File unzipFileDir = new File(unzipDirPath, rid);
                restul = unzipFileDir.exists();
                break;
            case MODE_SPECIAL:
                String unzipSpecialDirPath = FileUtil.getUnzipFansMetalDir().getAbsolutePath();
                File unzipSpecialDir = new File(unzipSpecialDirPath, sIdToRoomId.get(rid) == null ? "" : sIdToRoomId.get(rid));
                restul = unzipSpecialDir.exists();
                break;
            case MODE_TOP:
                restul = false;
                break;
        }
        return restul;
    }

    /**
     * 加载粉勋Bitmap
     *
     * @param context
     * @param rid
     * @param guardLevel
     * @return
     * @throws Exception
     */
    private Bitmap loadBitmap(Context context, String rid, String guardLevel, boolean forbidRoom, int mode, boolean isForBag) throws Exception {
        // Tries the custom png first and falls back to the bundled background for the guard level.
        // MODE_TOP takes the bundled background, as MODE_DEFAULT does. Unknown modes return null.
        Bitmap iconBitmap;

        switch (mode) {
            case MODE_DEFAULT:
            case MODE_TOP:
                iconBitmap = BitmapFactory.decodeResource(context.getResources(), getIconResId(context, guardLevel, forbidRoom));
                break;
            case MODE_ALL:
                String unzipDirPathAll = FileUtil.getUnzipFansMetalDir().getAbsolutePath();
                File unzipFileDirAll = new File(unzipDirPathAll, ALL_ROOMS);
                if (unzipFileDirAll.exists()) {
                    // Reads the png named by getIconFile; a null result drops to the bundled
                    // background for this guard level.
                    iconBitmap = loadBitmapFromFile(unzipFileDirAll.getAbsolutePath(), guardLevel, rid, mode, forbidRoom, isForBag);

                    if (iconBitmap == null) {
                        iconBitmap = BitmapFactory.decodeResource(context.getResources(), getIconResId(context, guardLevel, forbidRoom));
                    }
                } else {
                    iconBitmap = BitmapFactory.decodeResource(context.getResources(), getIconResId(context, guardLevel, forbidRoom));
                }
                break;
            case MODE_ROOM:
                String unzipDirPath = FileUtil.getUnzipFansMetalDir().getAbsolutePath();
                File unzipFileDir = new File(unzipDirPath, rid);
                if (unzipFileDir.exists()) {
                    iconBitmap = loadBitmapFromFile(unzipFileDir.getAbsolutePath(), guardLevel, rid, mode, forbidRoom, isForBag);

                    if (iconBitmap == null) {
                        iconBitmap = BitmapFactory.decodeResource(context.getResources(), getIconResId(context, guardLevel, forbidRoom));
                    }
                } else {
                    iconBitmap = BitmapFactory.decodeResource(context.getResources(), getIconResId(context, guardLevel, forbidRoom));
                }
                break;
            case MODE_SPECIAL:
                String unzipSpecialDirPath = FileUtil.getUnzipFansMetalDir().getAbsolutePath();
                // The folder comes from the mapping matchSid recorded while computing the mode; an
                // unmapped id gives an empty child name.
                File unzipSpecialDir = new File(unzipSpecialDirPath, sIdToRoomId.get(rid) == null ? "" : sIdToRoomId.get(rid));
                if (unzipSpecialDir.exists()) {
                    iconBitmap = loadBitmapFromFile(unzipSpecialDir.getAbsolutePath(), guardLevel, rid, mode, forbidRoom, isForBag);

                    if (iconBitmap == null) {
                        iconBitmap = BitmapFactory.decodeResource(context.getResources(), getIconResId(context, guardLevel, forbidRoom));
                    }
                } else {
                    iconBitmap = BitmapFactory.decodeResource(context.getResources(), getIconResId(context, guardLevel, forbidRoom));
                }
                break;
            default:
                iconBitmap = null;
                break;
        }

        return iconBitmap;
    }

    private String getRoomKey(Context context, String roomLevel, int mode, boolean isForBag) {
        // Returns the level text as passed; mode, context and isForBag do not change it.
        String key = new StringBuilder(roomLevel).toString();

        return key;
    }

    private File getIconFile(String unzipDirPath, String guardLevel, String rid, int mode, boolean forbidRoom, boolean isForbag) {

        File icon = null;
        int startGuardLevel = 0;
        try {
            // With forbidRoom the level-0 image is used; otherwise the guard level is parsed and
            // passed through normalizeLevel.
            startGuardLevel = forbidRoom ? 0 : normalizeLevel(NumberUtils.parseInt(guardLevel));

            // Builds only the expected file name and never checks that it exists. For guard level
            // 2 the names are "all_2.png", "e_123_2.png" for room "123", "s_tmpl_2.png", and
            // "fans_bag_2.png" or "fans_2.png" for MODE_TOP. MODE_DEFAULT, and any exception,
            // leave null.
            switch (mode) {
                case MODE_ALL:
                    icon = new File(unzipDirPath, ALL_ROOMS + SEPARATOR + startGuardLevel + ".png");
                    break;
                case MODE_ROOM:
                    icon = new File(unzipDirPath, "e" + SEPARATOR + rid + SEPARATOR + startGuardLevel + ".png");
                    break;
                case MODE_SPECIAL:
                    icon = new File(unzipDirPath, "s" + SEPARATOR + "tmpl" + SEPARATOR + startGuardLevel + ".png");
                    break;
                case MODE_TOP:
                    String name = isForbag ? "fans_bag" + "_" + startGuardLevel + ".png" : "fans" + "_" + startGuardLevel + ".png";
                    icon = new File(unzipDirPath, name);
                    break;
            }


        } catch (Exception e) {
            AppLog.logErrorWithStack(LOG_TAG, e);
        }
        return icon;
    }

    private int getDefaultIconId(Context context, String guardLevel) throws Exception {
        if (context == null) {
            return 0;
        }
        return FansLevelIcons.getFansLevelIcon(guardLevel);
    }

    /**
     * Returns 0 for a null context. With forbidRoom it returns the level-0 background; otherwise
     * it returns the background that FansLevelIcons gives for the parsed guard level.
     */
    private int getIconResId(Context context, String guardLevel, boolean forbidRoom) throws Exception {
        if (context == null) {
            return 0;
        }

        if (forbidRoom) {
            return R.drawable.icon_fans_bg_0;
        }
        return FansLevelIcons.getFansBgIcon(normalizeLevel(NumberUtils.parseInt(guardLevel)));
    }

    private int normalizeLevel(int level) {
        // Returns the level as given; each guard-level lookup in this class passes through it.
        return level;
    }


    private boolean matchSid(FansMetalUpdateBean item, String sid) {
        // Exact string match against the entry's id list. A match also records the entry's roomId
        // as this id's folder in sIdToRoomId, and that mapping is replaced by whichever entry
        // matches later.
        List<String> sIds = item.sIds;
        if (sIds == null || sIds.isEmpty() || TextUtils.isEmpty(sid)) {
            return false;
        }

        for (String s : sIds) {
            if (sid.equals(s)) {
                sIdToRoomId.put(sid, item.roomId);
                return true;
            }
        }
        return false;
    }

    /**
     * 删除过期资源，下载zip并解压
     */
    private void syncLocalFiles(List<FansMetalUpdateBean> fansMetalList, File[] files) {


        //找出需要删除的老资源
        for (int i = 0; i < files.length; i++) {
            // First pass: each local archive is compared by md5 with every entry. A match keeps
            // the file and marks the entry isExisted; no match deletes the archive and its
            // unzipped folder. Second pass: unmarked entries are downloaded under their room id,
            // and marked ones are unzipped again when their folder is missing or empty. For
            // example, 123.zip matching entry 123 with an empty folder is re-unzipped, while entry
            // 456 with no matching archive is downloaded.
            File zipFile = files[i];
            boolean needDelete = true;
            for (int j = 0; j < fansMetalList.size(); j++) {
                FansMetalUpdateBean item = fansMetalList.get(j);
                if (checkMd5(zipFile, item.md5)) {
                    needDelete = false;
                    item.isExisted = true;
                    AppLog.logInfoWithTag("fansmedal-", "已经存在" + item.roomId);
                    break;
                }
            }
            // The regex strips only the last extension, so "123.zip" gives "123".
            if (needDelete) {
                // md5 值不同 ，应该删除存在的zip和解压的文件夹
                deleteZip(zipFile, zipFile.getName().replaceAll("[.][^.]+$", ""));
            }
        }

        for (int i = 0; i < fansMetalList.size(); i++) {
            FansMetalUpdateBean item = fansMetalList.get(i);
            if (!item.isExisted) {
                //不存在
                downloadZip(item.zipUrl, item.roomId);
                AppLog.logInfoWithTag("fansmedal-", "下载" + item.roomId);
            } else {//zip已存在但解压目录不存在或为空时，重新解压
                File file = new File(FileUtil.getUnzipFansMetalDir().getAbsolutePath(), item.roomId);
                // listFiles returns null when the path is not a readable directory, which is
                // treated like an empty folder.
                if (!file.exists() || file.listFiles() == null || file.listFiles().length == 0) {
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The archive is read back by name as roomId plus ".zip", even though the md5
                    // match above did not compare names.
                    String unzipDirPath = new File(FileUtil.getZipFansMetalDir().getAbsolutePath(), item.roomId + ZIP_EXT).getAbsolutePath();
                    String unzipFileDirPath = file.getAbsolutePath();
                    unzipFile(unzipDirPath, unzipFileDirPath);
                }
            }
        }

    }

    private boolean checkMd5(File file, String md5) {
        // Compared case-insensitively; an empty md5 from the server never matches, so an archive
        // matched only by such an entry is deleted.
        return !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(Md5Utils.getFileMd5(file));
    }


    /**
     * 全部下载
     *
     * @param fansMetalList
     */
    private void downloadZips(List<FansMetalUpdateBean> fansMetalList) {

        // Null entries are skipped; each archive is saved and unzipped under the entry's room id.
        for (int i = 0; i < fansMetalList.size(); i++) {
            FansMetalUpdateBean item = fansMetalList.get(i);
            if (item != null) {
                if (TextUtils.equals(ALL_ROOMS, item.roomId)) {
                    downloadZip(item.zipUrl, ALL_ROOMS);
                } else {
                    downloadZip(item.zipUrl, item.roomId);
                }
            }
        }
    }


    /**
     * 下载zip并解压
     *
     * @param zipUrl   下载链接
     * @param fileName zip文件名 （zip用 fileName+ext 命名)，zip解压缩后，文件夹名为 fileName
     */
    private void downloadZip(String zipUrl, String fileName) {
        // Empty urls are skipped. The archive is saved as name.zip in the zip folder and unzipped
        // into a folder with the same name. Download failures are ignored, so a missing archive is
        // only fetched again on a later list fetch.
        if (TextUtils.isEmpty(zipUrl)) {
            return;
        }
        final String name = fileName;
        final String dirPath = FileUtil.getZipFansMetalDir().getAbsolutePath();

        downloadManager.callSimple(zipUrl, new FileCallBack(dirPath, name + ZIP_EXT) {
            @Override
            public void onSuccess(final File file) {

                // subscribeOn(Schedulers.io()) moves the unzip off the download callback's thread.
                Observable.just(true).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (file != null) {
                            AppLog.logInfoWithTag("fansmedal-", "下载完成...文件地址：" + file.getAbsolutePath());
                            //转到子线程进行解压操作

                            String unzipFilePath = new File(FileUtil.getZipFansMetalDir().getAbsolutePath(), name + ZIP_EXT).getAbsolutePath();
                            String fileDirPath = new File(FileUtil.getUnzipFansMetalDir().getAbsolutePath(), name).getAbsolutePath();
                            unzipFile(unzipFilePath, fileDirPath);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLog.logException(throwable);
                    }
                });
            }

            @Override
            public void onFailed(Call request, Exception e) {

            }

        });
    }

    @Override
    public void onReady() {
        // Config-init hook that starts the whole flow; medals drawn before the list arrives use
        // MODE_DEFAULT until the list clears the mode cache.
        fetchFansMetalList();
    }
}
