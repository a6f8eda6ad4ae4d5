/*
 * String constants for live playback dot reporting: four type codes, a channel id and two play dot
 * ids.
 */
package com.evmeto.module.liveplayer;

public interface DYLiveDotConstants {
    String TYPE_4 = "4";
    String TYPE_3 = "3";
    String TYPE_1 = "1";
    String TYPE_2 = "2";
    String CHANNEL_ID = "7113226";

    String PLAY_DOT_ID_1_1 = "100700E01001.1.1";
    String PLAY_DOT_ID_3_1 = "100700E01001.3.1";

}
