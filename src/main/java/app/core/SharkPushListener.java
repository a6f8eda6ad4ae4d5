/*
 * StreamFilter that also accepts raw push bytes and returns a result triple holding a decoded
 * JceStruct.
 */
package app.core;

import app.protocol.JceStruct;

public interface SharkPushListener extends StreamFilter {
    Result<Long, Integer, JceStruct> pushMessage(int cmdID, long seqNo, int type, byte[] data);
}
