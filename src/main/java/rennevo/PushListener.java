package rennevo;

import android.content.Context;

import com.evmeto.push.utils.Platform;
import com.evmeto.sdk.push.RenneVoSdkMsg;

/**
 * What the push SDK reports to the app.
 */
public interface PushListener {
    void onToken(String token, Platform platform);

    void onMessage(Context context, RenneVoSdkMsg message);

    boolean isTagAllowed(String tag);

    void onServiceState(boolean started, Platform platform);

    boolean requestPermission(Context context);
}
