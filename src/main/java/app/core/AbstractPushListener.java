/*
 * Push listener base whose StreamFilter.filter is sealed to return null, so subclasses supply only
 * handlePush, which works on raw byte payloads.
 */
package app.core;

import app.protocol.JceStruct;

public abstract class AbstractPushListener implements StreamFilter {
    @Override
    public final Result<Long, Integer, JceStruct> filter(long sequenceId, int cmdType, JceStruct args) {
        return null;
    }

    public abstract Result<Long, Integer, byte[]> handlePush(int cmdId, long sequenceId, int cmdType, byte[] args);
}
