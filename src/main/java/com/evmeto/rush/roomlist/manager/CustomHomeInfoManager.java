/*
 * Stores two JSON lists of second-level categories through SpHelper under SP_NAME: the ones the
 * user picked and an auto-fill list fetched from the server. When onConfigReady fires, the server
 * list is requested, empty icon fields are filled on a computation thread, and the result is saved
 * on the main thread. Readers parse either list back, top up the user's picks from the auto-fill
 * list to MAX_SIZE entries, and can flatten the ids into comma-separated text. Callers can
 * register listeners on preferences of the same name to hear when either list changes.
 */
package com.evmeto.rush.roomlist.manager;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.init.api.config.BaseNoVerConfigInit;
import com.evmeto.init.common.config.ConfigInit;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.utils.DYLibUtilsConfig;
import com.evmeto.rush.roomlist.RoomListApi;
import com.evmeto.rush.roomlist.model.SecondCategory;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tv.douyu.misc.helper.SpHelper;

@ConfigInit(initConfigKey = "recomcateconfiginit", isSingleInstance = true)
public class CustomHomeInfoManager extends BaseNoVerConfigInit {
    private static final String SEPARATOR = ",";
    /**
     * Cap used by appendCategories when topping up. A user list that already has this many or more
     * is returned by getUserCategoriesOrAutoFill as stored, never trimmed.
     */
    public static final int MAX_SIZE = 9;
    public static final String KEY_USER_CATEGORY = "custom_category_user";
    private static final String KEY_AUTO_FILL_CATEGORY = "auto_fill_category";
    private static final String SP_NAME = "sp_custom_category";
    /**
     * Lazily created singleton. The private constructor builds the SpHelper once, so every read
     * and write shares the SP_NAME store.
     */
    private static CustomHomeInfoManager instance;
    private SpHelper spHelper;

    private CustomHomeInfoManager() {
        initSpHelper();
    }

    private void initSpHelper() {
        spHelper = new SpHelper(SP_NAME);
    }

    public static CustomHomeInfoManager getInstance() {
        if (instance == null) {
            synchronized (CustomHomeInfoManager.class) {
                if (instance == null) {
                    instance = new CustomHomeInfoManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onConfigReady() {
        // Only starts the network refresh. The auto-fill list is saved later and asynchronously,
        // so readers right after this call still see the previous copy.
        fetchAutoFillCategories();
    }

    /**
     * Both loaders fall back to a new empty list when the key is missing or empty, or when its
     * text fails to parse. Parse errors are logged only when DYEnvConfig.debug is set.
     */
    private List<SecondCategory> loadAutoFillCategories() {
        String autoFillList = spHelper.getString(KEY_AUTO_FILL_CATEGORY);
        if (!TextUtils.isEmpty(autoFillList)) {
            try {
                return JSON.parseArray(autoFillList, SecondCategory.class);
            } catch (Exception e) {
                if (DYEnvConfig.debug) {
                    MasterLog.infoWithTag("user_cate", e.getMessage());
                }
            }
        }
        return new ArrayList<>();
    }

    public List<SecondCategory> loadUserCategories() {
        String userCategoryList = spHelper.getString(KEY_USER_CATEGORY);
        if (!TextUtils.isEmpty(userCategoryList)) {
            try {
                return JSON.parseArray(userCategoryList, SecondCategory.class);
            } catch (Exception e) {
                if (DYEnvConfig.debug) {
                    MasterLog.infoWithTag("user_cate", e.getMessage());
                }
            }
        }
        return new ArrayList<>();
    }


    /**
     * 获取用户自定义的分类，不足MAX_SIZE个时用自动填充的分类补足
     *
     * @return 返回用户自定义的分类或者自动填充的分类
     */
    @NonNull
    public List<SecondCategory> getUserCategoriesOrAutoFill() {
        // Example: 3 stored picks and an auto-fill list of 10, 2 of which are among the picks,
        // give 9 entries. The 3 picks come first, then the first 6 new auto-fill entries in their
        // stored order.
        List<SecondCategory> userCategories = loadUserCategories();
        if (userCategories != null && userCategories.size() >= MAX_SIZE) {
            return userCategories;
        }
        if (userCategories == null) {
            userCategories = new ArrayList<>();
        }
        // The log only records whether MAX_SIZE was reached. The list is returned either way and
        // may be shorter than MAX_SIZE.
        boolean autoFilled = appendCategories(userCategories, loadAutoFillCategories());
        if (autoFilled) {
            MasterLog.infoWithTag("user_cate", "auto fill succ");
        } else {
            MasterLog.infoWithTag("user_cate", "auto fill fail");
        }
        return userCategories;
    }

    /**
     * 返回用户自定义分类的JSON字符串
     */
    public String getUserCategoriesJson() {
        return spHelper.getString(KEY_USER_CATEGORY);
    }


    /**
     * 保存用户自定义的分类
     */
    public void saveUserCategories(List<SecondCategory> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                SecondCategory category = list.get(i);
                // An entry with no cateIconNew gets iconUrl copied in before saving. This is the
                // same rule applied to fetched auto-fill data, and it changes the caller's objects
                // in place. A null list stores an empty string, which loadUserCategories reads
                // back as an empty list.
                if (TextUtils.isEmpty(category.cateIconNew)) {
                    category.cateIconNew = category.iconUrl;
                }
            }
            spHelper.putString(KEY_USER_CATEGORY, JSON.toJSONString(list));
        } else {
            spHelper.putString(KEY_USER_CATEGORY, "");
        }
    }


    /**
     * 通过addFrom列表来补充addTo列表，排除addTo列表中已经存在的数据，直到addTo列表达到MAX_SIZE个数据
     *
     * @return addTo列表达到MAX_SIZE个时返回true
     */
    public boolean appendCategories(List<SecondCategory> addTo, List<SecondCategory> addFrom) {
        if (addTo == null || addFrom == null) {
            return false;
        }
        for (int i = 0; i < addFrom.size(); i++) {
            SecondCategory item = addFrom.get(i);
            // Duplicates are found with contains, so equality follows SecondCategory.equals, and
            // repeats inside addFrom are skipped once the first copy is added. addTo is changed in
            // place. If addTo already holds MAX_SIZE or more, the == check never matches: every
            // new item is added and false is returned. getUserCategoriesOrAutoFill returns early
            // before that case.
            if (!addTo.contains(item)) {
                addTo.add(item);
                if (addTo.size() == MAX_SIZE) {
                    return true;
                }
            }
        }
        return false;
    }


    public void registerPrefListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Opens preferences by the same name passed to SpHelper, from the app context.
        // unregisterPrefListener must be given the same listener instance for removal to take
        // effect.
        SharedPreferences sp = DYLibUtilsConfig.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            sp.registerOnSharedPreferenceChangeListener(listener);
        }
    }


    public void unregisterPrefListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences sp = DYLibUtilsConfig.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            sp.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }


    public String getCate2Ids(boolean isAdd) {
        List<SecondCategory> list;
        // isAdd picks the topped-up list, and false uses only the user's own picks. Example: ids
        // 1, 5 and 7 give "1,5,7" with no trailing separator. No categories give an empty string.
        if (isAdd) {
            list = getUserCategoriesOrAutoFill();
        } else {
            list = loadUserCategories();
        }
        if (list == null || list.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String cateId = list.get(i).cate2Id;
            if (i == 0) {
                builder.append(cateId);
            } else {
                builder.append(SEPARATOR);
                builder.append(cateId);
            }
        }
        return builder.toString();
    }

    private void fetchAutoFillCategories() {
        // The request goes to DYHostAPI.videoApiHost. The first observeOn runs the map step on the
        // computation scheduler, and the second brings onNext back to the main thread before
        // saving.
        ServiceGenerator
                .create(RoomListApi.class)
                .getUvCategories(
                        DYHostAPI.videoApiHost
                )
                .observeOn(Schedulers.computation())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        ArrayList<SecondCategory> res = (ArrayList<SecondCategory>) o;
                        return fillCateIcons(res);
                    }

                    // Copies iconUrl into each empty cateIconNew, the same rule saveUserCategories
                    // uses. A null response passes through as null.
                    public ArrayList<SecondCategory> fillCateIcons(ArrayList<SecondCategory> literalSet) {
                        if (literalSet == null) {
                            return null;
                        }
                        for (int i = 0; i < literalSet.size(); i++) {
                            SecondCategory category = literalSet.get(i);
                            if (TextUtils.isEmpty(category.cateIconNew)) {
                                category.cateIconNew = category.iconUrl;
                            }
                        }
                        return literalSet;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APISubscriber() {
                    @Override
                    protected void handleError(int errorCode, String message, Throwable tr) {
                    }

                    @Override
                    public void onNext(Object o) {
                        saveAutoFill((ArrayList<SecondCategory>) o);
                    }

                    public void saveAutoFill(ArrayList<SecondCategory> result) {
                        // Null or empty results are not saved, so a blank response never
                        // overwrites the last non-empty auto-fill list.
                        if (result == null || result.size() == 0) {
                            return;
                        }
                        spHelper.putString(KEY_AUTO_FILL_CATEGORY, JSON.toJSONString(result));
                    }


                });
    }
}
