package app.core;

import app.protocol.JceStruct;

/**
 * data stream filter callback
 * 
 *
 */
public interface StreamFilter {

	/**
	 * May return null; CoreServiceImpl does so when there is no callback or no result.
	 */
	public Result<Long, Integer, JceStruct> filter(long timestamp, int cmd, JceStruct rsp);
}
