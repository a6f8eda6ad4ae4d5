/*
 * Forwards each finished shark call to a DataCallback with all five values unchanged, and drops
 * the call when no callback was given.
 */
package app.core;

import dualsim.common.IOuterSharkInterface;

/** 将DataCallback适配为ISharkCallBackPro的适配器 */
public final class SharkCallbackAdapter implements IOuterSharkInterface.ISharkCallBackPro {
	public final SharkOutlet outer;

	public final DataCallback callback; // 外部传入的回调实现

	public SharkCallbackAdapter(SharkOutlet outer, DataCallback callback) {
		this.outer = outer;
		this.callback = callback;
	}

	@Override
	public final void onFinish(int cmdId, int errorType, int resultCode, int flag, byte[] data) {
		final DataCallback cb = callback;
		if (cb == null) {
			return;
		}
		cb.onData(cmdId, errorType, resultCode, flag, data);
	}
}
