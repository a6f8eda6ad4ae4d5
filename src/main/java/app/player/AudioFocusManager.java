/*
 * Keeps one shared record of the mute state of every DYMediaPlayer and also wraps Android
 * audio-focus requests. muteAll and muteOthers first save each player's current mute flag into
 * muteStates, then force the new mute pattern. cancelMuteAll and cancelMuteOthers restore those
 * saved flags. While mute-all is active, muteOthers does nothing, and DYMediaPlayer.setMuted
 * stores the requested value here through putMuteState instead of applying it. Every method that
 * changes the map or the two flags locks on muteStates. requestAudioFocus also lifts a mute-all.
 */
package app.player;

import android.content.Context;
import android.media.AudioManager;

import elsatix.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AudioFocusManager {

    public static final String TAG = "DYMediaPlayerAudioManager";

    /**
     * Saved mute flag per player, taken before a forced mute. It is also the lock object for every
     * method here that changes the map or the two flags.
     */
    public static final Map<DYMediaPlayer, Boolean> muteStates = new HashMap<>();

    /**
     * While true, muteOthers returns at once, and DYMediaPlayer.setMuted keeps the player muted,
     * only recording the requested value here.
     */
    public static boolean muteAllActive;
    public static boolean muteOthersActive;

    public static void requestAudioFocus(Context context, int audioSource, AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, audioSource);
            // Gaining focus lifts any mute-all and restores the saved flag of each player.
            cancelMuteAll();
            // The speakerphone is turned on only when neither a wired headset nor Bluetooth A2DP
            // output is active; an exception here is printed and ignored.
            if (!audioManager.isWiredHeadsetOn() && !audioManager.isBluetoothA2dpOn()) {
                try {
                    audioManager.setSpeakerphoneOn(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public static boolean isMuteAll() {
        return muteAllActive;
    }

    public static void muteOthers(DYMediaPlayer target) {
        synchronized (muteStates) {
            if (muteAllActive) {
                return;
            }
            LogUtils.logInfo(TAG, "DYMediaPlayer muteOthers" + "  ");
            for (DYMediaPlayer player : DYMediaPlayer.ALL_PLAYERS) {
                // Only the first saved value for a player is kept, so a second mute call does not
                // overwrite the pre-mute flag with a forced one.
                if (!muteStates.containsKey(player)) {
                    muteStates.put(player, player.isMuted());
                }
                // Example: with players A and B and target B, A is muted, B is unmuted, and the
                // earlier flags of both are saved.
                if (player != target) {
                    player.setMuted(true);
                } else {
                    player.setMuted(false);
                }
            }
            muteOthersActive = true;
        }
    }

    public static void muteAll() {
        synchronized (muteStates) {
            if (muteAllActive) {
                return;
            }
            LogUtils.logInfo(TAG, "DYMediaPlayer muteAll" + "  ");
            for (DYMediaPlayer player : DYMediaPlayer.ALL_PLAYERS) {
                if (!muteStates.containsKey(player)) {
                    muteStates.put(player, player.isMuted());
                }
                player.setMuted(true);
            }
            // This flag is set only after the loop, so the setMuted(true) calls above apply
            // directly instead of going through putMuteState.
            muteAllActive = true;
        }
    }

    public static void cancelMuteOthers(DYMediaPlayer newMainPlayer) {
        synchronized (muteStates) {
            if (!muteOthersActive) {
                return;
            }
            LogUtils.logInfo(TAG, "DYMediaPlayer cancelMuteOthers" + "  ");
            Set<DYMediaPlayer> players = muteStates.keySet();
            for (DYMediaPlayer player : players) {
                // The new main player keeps its current flag, and every other saved player gets
                // its old flag back.
                if (player != newMainPlayer) {
                    player.setMuted(muteStates.get(player));
                }
            }
            // While mute-all is on, cancelMuteAll still needs the saved flags, so the map is kept.
            if (!muteAllActive) {
                muteStates.clear();
            }
            muteOthersActive = false;
        }
    }

    public static void cancelMuteAll() {
        synchronized (muteStates) {
            if (!muteAllActive) {
                return;
            }
            // The flag is cleared before restoring, so each setMuted call applies the saved value
            // instead of forcing mute again.
            muteAllActive = false;
            LogUtils.logInfo(TAG, "DYMediaPlayer cancelMute" + "  ");
            Set<DYMediaPlayer> players = muteStates.keySet();
            for (DYMediaPlayer player : players) {
                Boolean state = muteStates.get(player);
                if (state != null) {
                    player.setMuted(state);
                }
            }
            muteStates.clear();
        }
    }

    /**
     * DYMediaPlayer.setMuted calls this during mute-all, so the value restored later is the one
     * requested last.
     */
    public static void putMuteState(DYMediaPlayer player, boolean muted) {
        synchronized (muteStates) {
            muteStates.put(player, muted);
        }
    }

    /**
     * DYMediaPlayer.destroy calls this, so a destroyed player is left out of later restores.
     */
    public static void removeMuteState(DYMediaPlayer player) {
        synchronized (muteStates) {
            muteStates.remove(player);
        }
    }

    public static void abandonAudioFocus(Context context, AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }
}
