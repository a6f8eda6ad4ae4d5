/*
 * Holds player quality-of-service figures as public mutable fields that callers read and write
 * directly; only the live time is private and is exposed through a read-only getter.
 */
package com.evmeto.lib.player;

public class PlayerQoS {
	public int mAVDiff;
	public float mCpuPercent;
	public long mDownloadedBytes;
	public long mTotalDownloadedBytes;
	public int mDownloadSpeed;
	public int mBitRate;
	public int mVideoWidth;
	public int mVideoHeight;
	public int mVideoFrameDrops;
	public int mDelay;
	public int mVideoFormat;
	public int mSWDecoder;
	public int mTimeConnect1, mTimeConnect2;
	public int mTimeFrameInit;
	public int mTimeRender;
	public String mServerIP;
	public int mTimeDns1, mTimeDns2;
	public int mTimeData ;
	public int mTimeRequest302;
	/**
	 * 直播
	 */
	private long mLiveTime;

	public long getLiveTime() {
		return mLiveTime;
	}

}
