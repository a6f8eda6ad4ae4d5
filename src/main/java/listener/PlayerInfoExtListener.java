package listener;

import com.evmeto.lib.player.DYPlayer;

/**
 * The DYPlayer's extra info events (SEI, timestamps ...).
 */
public interface PlayerInfoExtListener {
    void onInfoExt(DYPlayer mp, int msg, Object extraInfo);
}
