package app.player.config;

/**
 * Whether the user has allowed playback on mobile data for this run (the flow tips' "continue").
 */
public class DecodeConfig {

    public static boolean mobilePlayAllowed;
}
