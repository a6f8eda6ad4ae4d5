/*
 * A packaged config item whose data comes from the static-update endpoint for its own key, the
 * platform and the app version code. requestData marks the requesting flag, subscribes and looks
 * for the returned entry whose key equals this item's key. That entry's value is parsed with
 * getType() and saved. An empty list, no match or an error ends in setRequesting(false).
 */
package app.config2;

import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import java.util.List;

import app.config.ConfigItem;
import app.config3.ConfigClient;
import app.model.ReportItem;
import app.util.AppInfoUtils;
import common.JsonParser;
import rx.Observable;
import rx.functions.Action1;

/**
 * 静态打包的配置，数据全部由当前接口返回
 */
public abstract class StaticConfigInit<T> extends ConfigItem<T> {



    public Observable<List<ReportItem>> fetchConfigList() {
        return ConfigClient.createApi(getOptions()).getStaticUpdate(key
                , TextUtils.isEmpty(getOptions().platform) ? "android1" : getOptions().platform, String.valueOf(AppInfoUtils.getVersionCode()));
    }

    /**
     * 请求配置项，更新版本，并提供结果
     */
    @Override
    public final void requestData(final String oldVersion) {
        requesting.set(true);
        fetchConfigList().subscribe(new Action1<List<ReportItem>>() {
            @Override
            public void call(List<ReportItem> reportItems) {
                requesting.set(false);
                if (reportItems == null || reportItems.isEmpty()) {
                    setRequesting(false);
                    return;
                }
                // Only the first entry with a matching key is used; later duplicates are ignored.
                for (ReportItem item : reportItems) {
                    if (TextUtils.equals(item.key, key)) {
                        T validate = parseConfig(item.value);
                        // An entry with an empty version keeps the version passed into
                        // requestData.
                        setRequesting(saveConfig(TextUtils.isEmpty(item.version) ?
                                oldVersion : item.version, validate, item.value));
                        return;
                    }
                }
                //找不到则设置为未更新
                setRequesting(false);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                requesting.set(false);
                setRequesting(false);
            }
        });
    }

    @Nullable
    public T parseConfig(String config) {
        return JsonParser.parse(config, getType());
    }


    @Override
    @CallSuper
    public void setRequesting(boolean requesting) {
        super.setRequesting(requesting);
    }


    @Override
    @CallSuper
    public void setValue(T value) {
        this.value = value;
    }

}
