/*
 * Groups three string identifiers, one for the room page and two for the player start and stop
 * clicks.
 */
package com.evmeto.liveplayer.mvp.contract;

/**
 * @desc 直播间相关打点
 */
public interface PlayerDotConstNew {
    String dotLiveRoomPage = "100700E02.2.1";
    String dotPlayerStartClick = "100700E02001.1.1";
    String dotPlayerStopClick = "100700E02002.1.1";
}
