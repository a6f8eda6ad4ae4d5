/*
 * Defines seven player type constants in this declaration order.
 */
package com.evmeto.sdk.player;

public enum PlayerType {
    PLAYER_DEFAULT,
    PLAYER_LIVE,
    PLAYER_MOBILE,
    PLAYER_AUDIO,
    PLAYER_FLOAT,
    PLAYER_VOD,
    PLAYER_FM
}
