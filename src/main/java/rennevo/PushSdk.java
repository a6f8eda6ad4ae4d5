package rennevo;

import android.content.Context;

import com.evmeto.sdk.push.RenneVoTag;

import java.util.List;

import rx.Single;

/**
 * The app's push service: start, alias and the named tag groups.
 */
public interface PushSdk {
    void init(Context context, boolean debug, PushListener listener);

    void addAlias(String alias, String aliasType);

    void removeAlias(String alias, String aliasType);

    void addTag(String tagName, String tags);

    void delTag(String tagName, String tags);

    void updateTags(List<RenneVoTag> tags);

    void resetTags();

    Single<List<RenneVoTag>> getAllTags();

    boolean isPushTurnedOn(Context context);
}
