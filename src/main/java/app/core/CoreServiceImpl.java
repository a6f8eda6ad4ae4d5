/*
 * Implements CoreService by passing each call to the NativeCore singleton and wrapping caller
 * callbacks in the listener types NativeCore expects. Each adapter returns null, or does nothing,
 * when the caller's callback is null. Triple results are copied field by field into Result. init
 * sets the device id and initialises NativeCore; the other methods reach it through
 * NativeCore.getInstance().
 */
package app.core;

import dualsim.common.Triple;

import app.protocol.AppEnv;
import app.protocol.JceStruct;

public final class CoreServiceImpl implements CoreService {

	@Override
	public void init() {
		AppInfo.setDeviceId(AppEnv.getDeviceId());
		// When the test flag is true this passes ReportRetryScheduler, and otherwise
		// TestEndpoints; the flag itself is passed as the second argument.
		NativeCore.init( AppEnv.isTestEnv()? ReportRetryScheduler.getInstance():TestEndpoints.getInstance() , AppEnv.isTestEnv());
		ServiceLocator.getService(NetworkMonitor.class);
	}

	@Override
	public void setLogLevel(int level) {
		NativeCore.getInstance().setLogLevel(level);
	}

	@Override
	public void registerInterceptor(final  int interceptorId, int strategy, final InterceptCallback callback) {
		// If the callback is null or returns null, the push handler returns null to the native
		// layer.
		NativeCore.getInstance().registerInterceptor(interceptorId, strategy, new AbstractPushListener(){
			@Override
			public Result<Long, Integer, byte[]> handlePush(
					int pathId, long timestamp, int length,
					byte[] data) {
				if(callback==null){
					return null;
				}

				Triple<Long, Integer, byte[]> result = callback.intercept(pathId, timestamp, length, data);
				if(result==null){
					return null;
				}
				return new Result<Long, Integer, byte[]>(result.first,result.second, result.third);
			}

		});
	}

	@Override
	public void sendData(int path, long timeout, int prefer, byte[] data) {
		NativeCore.getInstance().sendData(path, timeout, prefer, data);
	}

	@Override
	public void request(int cmd, JceStruct filter, JceStruct param,
			int retryCount, final ResponseCallback rspCallback) {
		// retryCount is passed straight through to the native request.
		NativeCore.getInstance().request(cmd, filter, param,retryCount,new TaskCallback() {

			@Override
			public void onResult(int cmdId, int errorType, int errorCode,
					JceStruct rsp) {
				if(rspCallback==null){
					return;
				}
				rspCallback.onResponse(cmdId, errorType, errorCode, rsp);
			}
		});
	}

	@Override
	public void requestWithTimeout(int cmd, JceStruct filter, JceStruct param,
								   final ResponseCallback rspCallback, long timeout) {
		// Uses the overload that takes a timeout, with the retry count fixed at 0.
		NativeCore.getInstance().request(cmd, filter, param,0,new TaskCallback() {

			@Override
			public void onResult(int cmdId, int errorType, int errorCode,
					JceStruct rsp) {
				if(rspCallback==null){
					return;
				}
				rspCallback.onResponse(cmdId, errorType, errorCode, rsp);
			}
		}, timeout);
	}


	@Override
	public void sendBytes(int cmd, final byte[] request,
						  int timeout, final DataCallback rspCallback) {
		NativeCore.getInstance().sendBytes(cmd, request, timeout,new ByteResponseListener() {

			// Structured responses are ignored; only the raw bytes from onData reach the caller.
			@Override
			public void onResponse(int cmdId, int flag, int errorCode, JceStruct rsp) {

			}

			@Override
			public void onData(int cmdId, int flag, int errorCode, int cmd, byte[] rsp) {
				if(rspCallback==null){
					return;
				}
				rspCallback.onData(cmdId, flag, errorCode,cmd, rsp);
			}

		});
	}

	@Override
	public void setPacketFilter(JceStruct filter,	final PacketFilter callback) {
		// Same null rules as the push interceptor: a null callback or a null Triple gives null.
		NativeCore.getInstance().setPacketFilter(filter,new StreamFilter() {

			@Override
			public Result<Long, Integer, JceStruct> filter(long timestamp,
					int cmd, JceStruct rsp) {
				if(callback==null){
					return null;
				}
				Triple<Long, Integer, JceStruct> result = callback.filter(timestamp, cmd, rsp);
				if(result==null){
					return null;
				}
				return new Result<Long, Integer, JceStruct>(result.first,result.second, result.third);
			}
		});
	}

	@Override
	public void setMessageListener(final MessageCallback callback) {
		// The command id is dropped; only the message text is forwarded.
		NativeCore.getInstance().setMessageListener(new StringListener() {

			@Override
			public void onMessage(int cmd, String msg) {
				if(callback==null){
					return;
				}
				callback.onMessage(msg);
			}
		});
	}

	@Override
	public  String getVersion(){
		return NativeCore.getInstance().getVersion();
	}

	@Override
	public void flush(){
		NativeCore.getInstance().flush();
	}
}
