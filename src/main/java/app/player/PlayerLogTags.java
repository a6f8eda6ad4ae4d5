/*
 * Holds one shared log tag string for player logging.
 */
package app.player;

public class PlayerLogTags {

    public static final String TAG = "DYMediaPlayer";
}
