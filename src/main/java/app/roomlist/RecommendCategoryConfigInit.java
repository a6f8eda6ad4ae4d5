/*
 * Keeps two lists of second-level categories as JSON strings in one store: the user's chosen list
 * and a server-supplied auto-fill list. getCategoriesOrAutoFill reads the user list and tops it up
 * from the cached auto-fill list until it reaches MAX_SIZE. getCate2Ids turns either list into a
 * comma-joined id string. onReady starts fetchAutoFillCategories, which downloads the auto-fill
 * list and writes it to the store, so readers only see it on a later read. Preference listeners
 * are registered on the SharedPreferences file named PREF_NAME, the same name the store is built
 * with.
 */
package app.roomlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.evmeto.init.common.config.ConfigInit;
import com.evmeto.rush.roomlist.model.SecondCategory;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.config2.MainPageConfigInit;
import app.context.AppConfig;
import app.logger.AppLog;
import app.util.AppContextHolder;
import store.ConfigStore;
import roomlist.api.RoomListApi;
import subscriber.SimpleSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@ConfigInit(isSingleInstance = true, initConfigKey = "recomcateconfiginit")
public class RecommendCategoryConfigInit extends MainPageConfigInit {
    /**
     * Shared instance, set on the first getInstance call; the constructor is public, so other
     * instances can also be built directly.
     */
    public static RecommendCategoryConfigInit instance;

    /**
     * Target size for auto-fill; a user list already holding 9 or more entries is returned
     * unchanged, so it can be longer than this.
     */
    public static final int MAX_SIZE = 9;
    public static final String SEPARATOR = ",";

    public static final String PREF_NAME = "sp_custom_category";
    public static final String KEY_CUSTOM_CATEGORY_USER = "custom_category_user";
    public static final String KEY_AUTO_FILL_CATEGORY = "auto_fill_category";

    /**
     * Holds both KEY_CUSTOM_CATEGORY_USER and KEY_AUTO_FILL_CATEGORY; it is built once per
     * instance in the constructor.
     */
    public ConfigStore store;

    public RecommendCategoryConfigInit() {
        initStore();
    }

    private void initStore() {
        store = new ConfigStore(PREF_NAME);
    }

    public static RecommendCategoryConfigInit getInstance() {
        if (instance == null) {
            synchronized (RecommendCategoryConfigInit.class) {
                if (instance == null) {
                    instance = new RecommendCategoryConfigInit();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the user list as is when it has at least MAX_SIZE entries; otherwise it appends
     * unseen auto-fill entries in place. Example: 6 user entries and auto-fill [A,B,C,D,E] with A
     * already chosen gives B, C and D added, 9 entries, and "auto fill succ". If the auto-fill
     * list runs out first, the shorter list is still returned and "auto fill fail" is logged.
     */
    @NonNull
    public List<SecondCategory> getCategoriesOrAutoFill() {
        List<SecondCategory> result = getUserCategories();
        if (result != null && result.size() >= MAX_SIZE) {
            return result;
        }
        if (result == null) {
            result = new ArrayList<>();
        }

        List<SecondCategory> secondCategories = loadAutoFillCategories();
        // result is changed in place, so the returned list already holds the added entries.
        boolean filled = autoFillCategories(result, secondCategories);
        if (filled) {
            AppLog.logInfoWithTag("user_cate", "auto fill succ");
        } else {
            AppLog.logInfoWithTag("user_cate", "auto fill fail");
        }
        return result;
    }

    public String getUserCategoryJson() {
        return store.getString(KEY_CUSTOM_CATEGORY_USER);
    }

    /**
     * 获取用户自定义的分类列表
     */
    public List<SecondCategory> getUserCategories() {
        // An empty stored string or a parse failure both give a new empty list; the parse error is
        // only logged in debug builds.
        String jsonStr = store.getString(KEY_CUSTOM_CATEGORY_USER);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                return JSON.parseArray(jsonStr, SecondCategory.class);
            } catch (Exception e) {
                if (AppConfig.debug) {
                    AppLog.logInfoWithTag("user_cate", e.getMessage());
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * 保存用户自定义的分类列表
     */
    public void saveUserCategories(List<SecondCategory> list) {
        // Entries without cateIconNew take iconUrl first, so stored entries carry their icon in
        // that field; a null list stores "", which getUserCategories reads back as empty.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                SecondCategory cate = list.get(i);
                if (TextUtils.isEmpty(cate.cateIconNew)) {
                    cate.cateIconNew = cate.iconUrl;
                }
            }
            store.putString(KEY_CUSTOM_CATEGORY_USER, JSON.toJSONString(list));
        } else {
            store.putString(KEY_CUSTOM_CATEGORY_USER, "");
        }
    }


    /**
     * 用列表中指定的分类填充到指定的列表
     */
    public boolean autoFillCategories(List<SecondCategory> src, List<SecondCategory> target) {
        // Despite the names, src is the list being filled and target is the source: each target
        // entry not already in src (as judged by SecondCategory's equals) is appended in order.
        // Returns true the moment src reaches exactly MAX_SIZE, and false if target runs out
        // first; entries already added stay in src either way.
        if (src == null || target == null) {
            return false;
        }

        int i = 0;
        while (i < target.size()) {
            SecondCategory curCate = target.get(i);
            if (!src.contains(curCate)) {
                src.add(curCate);
                if (src.size() == MAX_SIZE) {
                    return true;
                }
            }
            i++;
        }
        return false;
    }

    /**
     * 获取自动补全的分类列表
     */
    private List<SecondCategory> loadAutoFillCategories() {
        // Same fallback as getUserCategories: an empty or unparsable cache yields an empty list,
        // so auto-fill simply adds nothing.
        String jsonStr = store.getString(KEY_AUTO_FILL_CATEGORY);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                return JSON.parseArray(jsonStr, SecondCategory.class);
            } catch (Exception e) {
                if (AppConfig.debug) {
                    AppLog.logInfoWithTag("user_cate", e.getMessage());
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * The map step runs on the computation scheduler and copies iconUrl into an empty cateIconNew.
     * The write then happens on the main thread. A null or empty response leaves the previous
     * cache untouched, and errors are ignored.
     */
    private void fetchAutoFillCategories() {
        ServiceFactory.createService(RoomListApi.class)
                .getUvList(ApiConfig.API_URL)
                .observeOn(Schedulers.computation())
                .map(new Func1<ArrayList<SecondCategory>, ArrayList<SecondCategory>>() {
                    @Override
                    public ArrayList<SecondCategory> call(ArrayList<SecondCategory> cateList) {
                        if (cateList == null) {
                            return null;
                        }
                        for (int index = 0; index < cateList.size(); index++) {
                            SecondCategory secondCategory = cateList.get(index);
                            if (TextUtils.isEmpty(secondCategory.cateIconNew)) {
                                secondCategory.cateIconNew = secondCategory.iconUrl;
                            }
                        }
                        return cateList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ArrayList<SecondCategory>>() {
                    @Override
                    public void onNext(ArrayList<SecondCategory> cateList) {
                        if (cateList == null || cateList.size() == 0) {
                            return;
                        }
                        String jsonStr = JSON.toJSONString(cateList);
                        RecommendCategoryConfigInit.this.store.putString(KEY_AUTO_FILL_CATEGORY, jsonStr);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, Throwable th) {
                    }
                });
    }

    /**
     * 注册分类数据改变监听
     */
    public void registerPrefListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Android keeps these listeners weakly, so the caller must hold its own reference for
        // callbacks to keep arriving.
        SharedPreferences sp = AppContextHolder.getAppContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            sp.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    /**
     * 取消注册分类数据改变监听
     */
    public void unregisterPrefListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Only has an effect when given the same listener instance that was registered.
        SharedPreferences sp = AppContextHolder.getAppContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            sp.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    /**
     * Example: entries with cate2Id "12" and "34" give "12,34"; an empty list gives "". With
     * includeAutoFill the ids come from the topped-up list.
     */
    public String getCate2Ids(boolean includeAutoFill) {
        List<SecondCategory> list = null;
        if (includeAutoFill) {
            list = getCategoriesOrAutoFill();
        } else {
            list = getUserCategories();
        }
        if (list != null && list.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (int index = 0; index < list.size(); index++) {
                SecondCategory cateInfo = list.get(index);
                String cateId = cateInfo.cate2Id;
                if (index == 0) {
                    sb.append(cateId);
                } else {
                    sb.append(SEPARATOR).append(cateId);
                }
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Refreshes the auto-fill cache in the background; the current call's readers still use what
     * was stored before.
     */
    @Override
    public void onReady() {
        fetchAutoFillCategories();
    }
}
