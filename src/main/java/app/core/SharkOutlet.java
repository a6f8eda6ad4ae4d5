/*
 * CoreService built on an IOuterSharkInterface. Requests are serialized with MessageCodec and sent
 * through sendShark, and replies are decoded into a caller-supplied template before reaching a
 * ResponseCallback. Pushes arrive through registerSharkPush and may return a reply triple.
 * sendWithRetry goes through sendRaw, which passes flags on, while sendWithTimeout always sends
 * flags 0 with a timeout through SharkCallbackAdapter. Most paths catch and log Throwable;
 * sendRaw, registerPush, unregisterPush, sendPushResult, getGuid and fetchGuid do not.
 */
package app.core;

import dualsim.common.IOuterSharkInterface;
import dualsim.common.Triple;

import app.protocol.JceStruct;

/**
 * 基于 IOuterSharkInterface 的 CoreService 实现
 */
public final class SharkOutlet implements CoreService {
    /**
     * The transport that every method delegates to.
     */
    public IOuterSharkInterface outlet;

    public SharkOutlet(IOuterSharkInterface outlet) {
        this.outlet = outlet;
    }

    @Override
    public void registerPushHandler(JceStruct responseTemplate, final PacketFilter callback) {
        try {
            // Listens on push command 10010 with flags 2 whatever the arguments. Each push is
            // decoded into responseTemplate, handed to onPush, and the answer is re-encoded as the
            // reply.
            registerPush(10010, 2, new InterceptCallback() {
                @Override
                public Triple<Long, Integer, byte[]> onIntercept(int cmdId, long seqNo, int errorType, byte[] data) {
                    if (callback == null) {
                        return null;
                    }
                    JceStruct rsp = null;
                    // The same template object is refilled by every push, so a PacketFilter that
                    // keeps rsp after returning sees it overwritten by the next push. Skipped or
                    // failed decoding passes null to onPush.
                    if (data != null && responseTemplate != null) {
                        try {
                            rsp = MessageCodec.parseFrom(data, responseTemplate);
                        } catch (Throwable t) {
                            Logger.logError();
                        }
                    }
                    Triple<Long, Integer, JceStruct> objResult = callback.onPush(seqNo, errorType, rsp);
                    // A null result from onPush means no reply, and null is passed back to the
                    // transport.
                    if (objResult == null) return null;
                    // The reply body is the third element returned by onPush, serialized.
                    byte[] bytes = MessageCodec.serialize(objResult.third);
                    return new Triple<Long, Integer, byte[]>(objResult.first, objResult.second, bytes);
                }
            });
        } catch (Throwable t) {
            Logger.logError();
        }
    }

    @Override
    public void sendRaw(int cmdId, byte[] request, int flags, final DataCallback callback) {
        outlet.sendShark(cmdId, request, flags, new IOuterSharkInterface.ISharkCallBackPro() {
            @Override
            public void onFinish(int cmdId, int errorType, int resultCode, int flag, byte[] data) {
                if (callback == null) {
                    return;
                }
                // Arguments pass through unchanged; with a null callback the result is dropped.
                callback.onData(cmdId, errorType, resultCode, flag, data);
            }
        });
    }

    @Override
    public void sendWithTimeout(int cmdId, JceStruct reqData, final JceStruct respTemplate, final ResponseCallback callback, long timeout) {
        try {
            // Serializing first means a null or unencodable request is only logged, and nothing is
            // sent.
            byte[] request = MessageCodec.serialize(reqData);
            DataCallback adaptedCallback = new DataCallback() {
                @Override
                public void onData(int cmdId, int errorType, int resultCode, int flag, byte[] data) {
                    if (callback == null) {
                        return;
                    }
                    JceStruct objData = null;
                    if (data != null && respTemplate != null) {
                        try {
                            objData = MessageCodec.parseFrom(data, respTemplate);
                        } catch (Throwable t) {
                            Logger.logError();
                        }
                    }
                    // The callback receives errorType, resultCode and flag, but not the command
                    // id. objData is null when no bytes arrived, no template was given, or
                    // decoding failed.
                    callback.onResponse(errorType, resultCode, flag, objData);
                }
            };
            // Flags are fixed at 0 here, and the timeout is passed through.
            outlet.sendShark(cmdId, request, 0, new SharkCallbackAdapter(this, adaptedCallback), timeout);
        } catch (Throwable t) {
            Logger.logError();
        }
    }

    @Override
    public void sendWithRetry(int cmdId, JceStruct reqData, final JceStruct respTemplate, int flags, final ResponseCallback callback) {
        try {
            byte[] request = MessageCodec.serialize(reqData);
            DataCallback adaptedCallback = new DataCallback() {
                @Override
                public void onData(int cmdId, int errorType, int resultCode, int flag, byte[] data) {
                    if (callback == null) {
                        return;
                    }
                    JceStruct objData = null;
                    if (data != null && respTemplate != null) {
                        try {
                            objData = MessageCodec.parseFrom(data, respTemplate);
                        } catch (Throwable t) {
                            Logger.logError();
                        }
                    }
                    callback.onResponse(errorType, resultCode, flag, objData);
                }
            };
            // Unlike sendWithTimeout, this goes through sendRaw, so the caller's flags reach
            // sendShark and no timeout is given.
            sendRaw(cmdId, request, flags, adaptedCallback);
        } catch (Throwable t) {
            Logger.logError();
        }
    }

    @Override
    public void registerPush(int cmdId, int flags, final InterceptCallback callback) {
        outlet.registerSharkPush(cmdId, flags, new IOuterSharkInterface.ISharkPushListenerPro() {
            @Override
            public Triple<Long, Integer, byte[]> onRecvPush(int cmdId, long seqNo, int errorType, byte[] data) {
                if (callback == null) {
                    return null;
                }
                Triple<Long, Integer, byte[]> objResult = callback.onIntercept(cmdId, seqNo, errorType, data);
                if (objResult == null) return null;
                // The triple is rebuilt with the same three values; a null callback or a null
                // result means no reply.
                return new Triple<Long, Integer, byte[]>(objResult.first, objResult.second, objResult.third);
            }
        });
    }

    @Override
    public void unregisterPush(int cmdId) {
        outlet.unregisterSharkPush(cmdId);
    }

    @Override
    public void sendPushResult(int cmdId, long seqNo, int resultCode, byte[] data) {
        outlet.sendSharkPushResult(cmdId, seqNo, resultCode, data);
    }

    @Override
    public String getGuid() {
        return outlet.getGuid();
    }

    @Override
    public void fetchGuid(MessageCallback callback) {
        // Reads the GUID synchronously and invokes the callback before returning; a null callback
        // throws NullPointerException.
        String guid = outlet.getGuid();
        callback.onMessage(guid);
    }

    /**
     * Both lifecycle methods do nothing in this implementation.
     */
    @Override
    public void close() {
    }

    @Override
    public void init() {
    }
}
