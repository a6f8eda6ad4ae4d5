// Stand-in for the player library's P2P statistics holder, which DYPlayer.getDyp2pQoS fills.
package com.evmeto.lib.player;

public class PlayerDyp2pQoS {
    public long mP2pDownloadBytes;
    public long mCdnDownloadBytes;
    public int mPeerCount;
}
