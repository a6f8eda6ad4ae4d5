/*
 * Tracks the card order state of the current SIM and passes changes on to listeners. Checks run as
 * AutoCheckTask runnables, posted with what 1 on a lazily built handler by notifyCheck, by
 * broadcasts wired in registerReceivers, or by the retry schedule. Each task may clear cached
 * config, then feeds SimOrderManager.getOrder() into onCheckResult. onCheckResult reconciles the
 * result with ConfigHelper2's saved state and calls dispatchChange and dispatchNetworkChange.
 * Those forward it across ServiceBinder and call OnChangeListeners and shell callbacks, sharing
 * immediateNotify, retryCount and the listener vectors.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import dualsim.common.DualErrCode;
import dualsim.common.IKcActivationInterface;
import dualsim.common.IKcActivationViewer;
import dualsim.common.IKcApplyInterface;
import dualsim.common.IKcApplyViewer;
import dualsim.common.IKingCardInterface;
import dualsim.common.IKingCardShelInterface;
import dualsim.common.OrderCheckResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.protocol.AccountInfo;
import app.protocol.AppEnv;
import app.protocol.ConfigKeys.General;
import app.protocol.ConfigKeys.Internal;

import org.json.JSONObject;

public class KingCardManager implements IKingCardInterface, IKingCardShelInterface
{

	/**
	 * Published through double-checked locking in getInstance; volatile makes the fully
	 * constructed object visible to other threads.
	 */
	public static volatile KingCardManager instance;
	/**
	 * Built lazily by getHandler on the HandlerExecutor looper; stays null if that fails, and the
	 * next getHandler call tries again.
	 */
	public Handler handler;
	/**
	 * Counts scheduled NET_RETRY checks; 0 selects shortRetryDelay, any other value
	 * longRetryDelay, and it goes back to 0 when shouldRetry returns true.
	 */
	public int retryCount;
	/**
	 * Set once the three sendRequest registrations in registerReceivers are done, so they are made
	 * only once.
	 */
	public boolean registered = false;
	/**
	 * Set once the binder callback, broadcast receiver and error-code listener have been
	 * registered for the isFromNet case.
	 */
	public boolean receiversRegistered = false;
	/**
	 * True until the first notifyLocalChange; while true, onCheckResult notifies even an unchanged
	 * state, afterwards a successful check notifies only on change.
	 */
	public volatile boolean immediateNotify = true;
	/**
	 * Vector, so individual add, remove and contains calls are synchronized; getOnChangeListeners
	 * hands out this same instance.
	 */
	public Vector<IKingCardInterface.OnChangeListener> onChangeListeners = new Vector<IKingCardInterface.OnChangeListener>();
	/**
	 * Shell callbacks receive the state as a JSON string in Message.obj, with what 0 for a change
	 * and what 1 for a network update.
	 */
	public Vector<Handler.Callback> shellCallbacks = new Vector<Handler.Callback>();
	/**
	 * 60000 ms, used for the first retry after a check result.
	 */
	public long shortRetryDelay = 1 * 60 * 1000;
	/**
	 * 300000 ms, used for every retry after the first until retryCount is reset.
	 */
	public long longRetryDelay = 60 * 5 * 1000;

	public static KingCardManager getInstance()
	{
		// The first check skips the lock once the instance exists; the second, inside the lock,
		// keeps two racing threads from creating two instances.
		if (instance == null)
		{
			synchronized (KingCardManager.class)
			{
				if (instance == null)
				{
					instance = new KingCardManager();
				}
			}
		}
		return instance;
	}

	public static boolean hasStateChanged(final AccountInfo oldState, final AccountInfo newState)
	{
		boolean sameProduct;
		// If exactly one side is null the state counts as changed.
		if (oldState == null && newState != null || oldState != null && newState == null)
		{
			return true;
		}

		if (oldState.errorCode != (newState.errorCode))
		{
			return true;
		}
		if (oldState.kingCard != newState.kingCard)
		{
			return true;
		}
		if (TextUtil.isDifferent(oldState.phoneNum, newState.phoneNum))
		{
			return true;
		}
		if (TextUtil.isDifferent(oldState.imsi, newState.imsi))
		{
			return true;
		}
		// Reading state.productIdentity throws when either state field is null; the catch treats
		// that as a different product. For example, an old state with a product and a new one with
		// null state returns true.
		try
		{
			if (oldState.state.productIdentity == newState.state.productIdentity)
			{
				sameProduct = true;
			}
			else
			{
				sameProduct = false;
			}
		}
		catch (Throwable t)
		{
			sameProduct = false;
		}
		return !sameProduct;
	}

	/**
	 * Clears the cached config when CLEAR_CACHE_MODE is anything but 0; a missing key reads as -1
	 * and so also clears. Any failure, including a missing CacheService, is swallowed.
	 */
	public static void clearCacheIfNeeded()
	{
		try
		{
			CacheService cache = ServiceLocator.getService(CacheService.class);
			int result = cache.getPreferences().getInt3(General.CLEAR_CACHE_MODE, -1);

			if (result != 0)
			{

				// Refresh comes first, the same refresh-then-act order used before ConfigHelper2
				// reads and writes throughout this class.
				ConfigHelper2.refresh();
				ConfigHelper2.clearCache(true);

			}

		}
		catch (Throwable throwable)
		{

		}
	}

	/**
	 * Turns immediateNotify off so that later successful checks with an unchanged state stay
	 * silent. The in-process flag is passed as isFromNet, so inside the process the result is also
	 * sent to the binder.
	 */
	private void notifyLocalChange(AccountInfo newState)
	{
		immediateNotify = false;
		dispatchChange(toOrderCheckResult(newState), AppEnv.isInProcess());
	}

	/**
	 * Callers in this class treat a null result as no saved state.
	 */
	public static AccountInfo getCachedState()
	{
		ConfigHelper2.refresh();
		return ConfigHelper2.getState();
	}

	/**
	 * Reports the raw check result, whatever its error code, through the network-change channel.
	 */
	private void notifyNetworkState(final AccountInfo checkResult)
	{
		dispatchNetworkChange(toOrderCheckResult(checkResult), AppEnv.isInProcess());
	}

	/**
	 * Returns the shared handler, creating it on first use; on failure it logs, returns null and
	 * leaves the next call to try again.
	 */
	private Handler getHandler()
	{

		if (handler == null)
		{
			try
			{
				HandlerExecutor executor = ServiceLocator.getService(HandlerExecutor.class);
				handler = new Handler(executor.getLooper())
				{
					@Override
					public void handleMessage(Message msg)
					{
						super.handleMessage(msg);

						// Only what 1 carries work: its obj must be a Runnable, here an
						// AutoCheckTask, and it runs on the executor's looper thread. Other codes
						// are ignored.
						int code = msg.what;
						switch (code)
						{

							case 1:

								Object obj = msg.obj;

								if (obj != null && obj instanceof Runnable)
								{
									((Runnable) obj).run();
								}

								break;
							default:
								break;

						}

					}
				};

			}
			catch (Exception e)
			{

				e.printStackTrace();
			}

		}

		return handler;
	}

	/**
	 * Maps a stored AccountInfo to the public result; newState must be non-null. Example:
	 * errorCode 0, kingCard true and phone 13812345678 give kingcard 1, phoneNum 138****5678 and
	 * operator 1. Any nonzero errorCode gives kingcard 0 whatever kingCard holds.
	 */
	public static OrderCheckResult toOrderCheckResult(AccountInfo newState)
	{
		OrderCheckResult result = new OrderCheckResult();

		if (newState.errorCode != 0)
		{
			result.kingcard = 0;
		}
		else
		{
			result.kingcard = newState.kingCard ? 1 : -1;
		}

		StateResult stateResult = newState.state;

		if (stateResult != null)
		{
			result.product = stateResult.productIdentity;
		}
		else
		{
			result.product = 0;
		}

		if (stateResult != null)
		{
			result.stateTag = stateResult.stateTag;
		}
		else
		{
			result.stateTag = null;
		}

		// Only 11-character numbers are masked and copied; any other phone number leaves
		// result.phoneNum at its default.
		if (newState.phoneNum != null && newState.phoneNum.length() == 11)
		{
			result.phoneNum = KingCardUtils.maskPhoneNum(newState.phoneNum);
		}
		// A non-empty phone number fixes operator 1, even one not copied above; only without one
		// is the operator resolved from the IMSI.
		if (!TextUtils.isEmpty(newState.phoneNum))
		{

			result.operator = 1;
		}
		else
		{
			result.operator = OperatorResolver.resolve(newState.imsi);
		}

		String url = CardUrlHelper.buildUrl(newState, false);

		result.activationUrl = url;

		result.errorCode = newState.errorCode;
		result.subErrorCode = newState.subErrorCode;

		// The APN string travels in the extra field.
		result.extra = newState.apn;

		return result;
	}

	/**
	 * With isFromNet, the result is first posted through ServiceBinder under the same id that
	 * registerReceivers registers first. The early return then keeps a local, in-process call from
	 * reaching listeners. Listeners run on the caller's thread, in registration order.
	 */
	public final void dispatchChange(OrderCheckResult result, boolean isFromNet)
	{

		Logger.d("KcState", "[notifyChange] - (" + isFromNet + ") " + result);

		if (isFromNet)
		{
			int msgIndex = 536870929;
			Bundle args = new Bundle();
			args.putParcelable("state", result);

			// A null binder just skips the cross-process send; listeners below are still notified.
			if (ServiceLocator.getService(ServiceBinder.class) != null)
			{
				ServiceLocator.getService(ServiceBinder.class).sendMessage(3, msgIndex, args, new Bundle());
			}

		}
		if (!isFromNet && AppEnv.isInProcess())
		{
			return;
		}

		if (onChangeListeners.size() != 0)
		{
			for (IKingCardInterface.OnChangeListener listener : onChangeListeners)
			{
				listener.onChanged(result);
			}
		}

		if (shellCallbacks.size() != 0)
		{
			for (Handler.Callback listener : shellCallbacks)
			{
				// A fresh JSON object is built per callback; if a put fails, the failure is logged
				// and the callback still gets the fields added before it.
				JSONObject jsonObject = new JSONObject();
				try
				{
					jsonObject.put("kingcard", result.kingcard);
					jsonObject.put("activationUrl", result.activationUrl);
					jsonObject.put("phoneNum", result.phoneNum);
					jsonObject.put("operator", result.operator);
					jsonObject.put("product", result.product);
					jsonObject.put("errorCode", result.errorCode);
					jsonObject.put("subErrorCode", result.subErrorCode);
					jsonObject.put("extra", result.extra);
				}
				catch (Throwable e)
				{
					Logger.printStack();
				}
				Message message = new Message();
				message.obj = jsonObject.toString();
				// what 0 marks a state change, as opposed to 1 in dispatchNetworkChange.
				message.what = 0;
				listener.handleMessage(message);
			}
		}

	}

	/**
	 * In process, replaces any pending what-1 message with a new AutoCheckTask run at once or
	 * after 3 s, so a burst of triggers collapses into one check. Removing what 1 also cancels a
	 * pending NET_RETRY. Elsewhere, type, flag and intent go in a Bundle sent as a command through
	 * Connector.
	 */
	public final void notifyCheck(final String msgType, final boolean immediate, final Intent intent)
	{

		if (AppEnv.isInProcess())
		{
			Logger.i("KcState", PermissionUtils.getProcessName(AppEnv.getContext()) + "-- notifyCheck msg: " + msgType + "   immediate: " + immediate);
			try
			{

				getHandler().removeMessages(1);
				Runnable task = new AutoCheckTask(msgType, intent);
				Message msg = Message.obtain(getHandler(), 1, task);
				// Example: three broadcasts within 3 s each cancel the previous message, so only
				// the last one runs, 3000 ms after it arrived.
				getHandler().sendMessageDelayed(msg, immediate ? 0 : 3 * 1000);

			}
			catch (Exception e)
			{

			}
			return;
		}

		int msgIndex = 536870914;
		Bundle args = new Bundle();

		args.putString("msgType", msgType);
		args.putBoolean("immediate", immediate);
		args.putParcelable("extra", intent);

		ServiceLocator.getService(Connector.class).sendCommand(3, msgIndex, args, null);

	}

	/**
	 * Logs the result, reconciles it with the saved state, notifies, then plans the next retry.
	 */
	public final void onCheckResult(AccountInfo result)
	{
		StringBuilder infoList = new StringBuilder();
		infoList.append("[checkChange]: ");
		StringBuffer info = new StringBuffer();
		info.append("errorCode:");
		info.append(result.errorCode);
		info.append("subErrorCode:");
		info.append(result.subErrorCode);
		info.append(", isKingCard:");
		info.append(result.kingCard);

		info.append(", apn:");
		info.append(result.apn);

		info.append(", requestParamType:");
		info.append(result.requestParamType);
		info.append(", requestParamValue:");
		info.append(result.requestParamValue);

		if (result.state != null)
		{
			info.append(", unicomRet:");
			info.append(result.state.result);
			info.append(", Product:");
			info.append(result.state.productIdentity);
		}
		if (result.phoneState != null)
		{
			info.append(", phone-ErrorCode:");
			info.append(result.phoneState.errorCode);
			info.append("[");
			info.append(DualErrCode.printCodeName(result.phoneState.errorCode));
			info.append("]");
			info.append(", phone-Source:");
			info.append(result.phoneState.source);
			info.append(", phone-subErrCode:");
			info.append(result.phoneState.subErrorCode);
			info.append(", phone-Ip:");
			info.append(result.phoneState.ip);
			info.append(", phone-NetworkCode:");
			info.append(result.phoneState.networkCode);
			info.append(", phone-imsi:");
			info.append(result.phoneState.imsi);
		}
		infoList.append(info.toString());
		Logger.d("KcState", infoList.toString());

		boolean changed;
		AccountInfo saved;

		int errorCode = result.errorCode;
		getInstance();

		// 先刷新一次
		ConfigHelper2.refresh();

		if (errorCode == 0)
		{
			// 1. 数据请求正确，并且保存到文件
			AccountInfo oldState = ConfigHelper2.getState();
			// The comparison must use the saved state before it is overwritten, or no change would
			// ever be seen.
			changed = hasStateChanged(oldState, result);
			ConfigHelper2.refresh();

			ConfigHelper2.saveState(result);

			// Example: after the first notification clears immediateNotify, a later successful
			// result equal to the saved one is stored but not dispatched.
			if (changed || immediateNotify)
			{
				notifyLocalChange(result);
			}

		}
		else
		{
			// 2.数据请求失败时，如果文件不存在，则把返回的数据保存(临时)，并把返回的数据当成配置文件
			// 如果文件存在，则判断当前的卡是否属于当前获取到的配置文件，如果属于当前，则仅在需要立即通知时通知，否则把返回的数据当成配置文件
			AccountInfo oldState = ConfigHelper2.getState();
			saved = null;
			if (oldState != null)
			{
				ConfigHelper2.refresh();

				boolean sameSim;

				// mode 1 selects the phone-order validity check, every other mode the SIM-order
				// one, both keyed by the saved cacheKey.
				String iccId = oldState.cacheKey;
				if (oldState.mode == 1)
				{
					sameSim = ConfigHelper2.isPhoneOrderValid(iccId);
				}
				else
				{
					sameSim = ConfigHelper2.isSimOrderValid(iccId);
				}

				// When the saved state still applies and immediateNotify is set, listeners get the
				// saved state, not the failed result.
				if (sameSim)
				{
					if (immediateNotify)
						saved = oldState;
				}
				else
				{
					ConfigHelper2.refresh();
					ConfigHelper2.saveState(result);
					saved = result;
				}

			}
			else
			{
				ConfigHelper2.refresh();
				ConfigHelper2.saveState(result);
				saved = result;
			}
			if (saved != null)
			{
				notifyLocalChange(saved);
			}

		}
		// The network channel always receives the new result, including failures that did not
		// replace the saved state.
		notifyNetworkState(result);
		// A retry is scheduled only when shouldRetry returns false for this code; when it returns
		// true, retryCount goes back to 0. removeMessages first drops any pending check, so only
		// this retry stays queued.
		if (!KingCardUtils.shouldRetry(result.errorCode))
		{
			try
			{
				getHandler().removeMessages(1);
				AutoCheckTask task = new AutoCheckTask("NET_RETRY", null);
				Message msg = Message.obtain(getHandler(), 1, task);

				long delay = 0;
				// Example: the first scheduled retry waits 60000 ms, later ones 300000 ms each.
				if (retryCount == 0)
				{
					delay = shortRetryDelay;
				}
				else
				{
					delay = longRetryDelay;
				}

				getHandler().sendMessageDelayed(msg, delay);
				retryCount++;

				// Wrapping to 2 rather than 0 keeps the counter nonzero, so the long delay keeps
				// applying.
				if (retryCount == Integer.MAX_VALUE)
				{
					retryCount = 2;
				}

			}
			catch (Exception e)
			{

			}

		}
		else
		{
			retryCount = 0;
		}

	}

	/**
	 * Each flag guards its group of registrations, so calling this again only adds what was not
	 * yet registered.
	 */
	public final void registerReceivers(final boolean isFromNet)
	{
		if (!registered)
		{
			// The three request ids run from 536870929 to 536870931; the first two are the ids
			// that dispatchChange and dispatchNetworkChange send under. Each stub creates a new
			// ConfigCache.
			ServiceLocator.getService(Connector.class).sendRequest(3, 536870929, new AbstractStub()
			{
				@Override
				public Object create()
				{
					return new ConfigCache();
				}

			});
			ServiceLocator.getService(Connector.class).sendRequest(3, 536870930, new AbstractStub()
			{
				@Override
				public Object create()
				{
					return new ConfigCache();
				}

			});

			ServiceLocator.getService(Connector.class).sendRequest(3, 536870931, new AbstractStub()
			{
				@Override
				public Object create()
				{
					return new ConfigCache();
				}

			});
			registered = true;
		}

		if (isFromNet && !receiversRegistered)
		{
			if (ServiceLocator.getService(ServiceBinder.class) != null)
			{
				ServiceLocator.getService(ServiceBinder.class).registerCallback(3, new AbstractStub()
				{
					@Override
					public Object create()
					{
						return new SessionCache();
					}

				});
			}

			// Each matching broadcast becomes a delayed notifyCheck with the intent action as
			// message type, so AutoCheckTask can branch on it; a null intent gives an empty type.
			BroadcastReceiver networkReceiver = new BroadcastReceiver()
			{

				@Override
				public void onReceive(Context context, Intent intent)
				{
					try
					{
						String action = intent == null ? "" : intent.getAction();
						notifyCheck(action, false, intent);
					}
					catch (Throwable throwable)
					{
						throwable.printStackTrace();
					}
				}
			};

			IntentFilter networkIntentFilter = new IntentFilter();

			networkIntentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
			networkIntentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
			networkIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

			try
			{
				// A failed registration is only logged, so the error-code listener below is still
				// registered.
				AppEnv.getContext().registerReceiver(networkReceiver, networkIntentFilter);
			}
			catch (Throwable e)
			{
				Logger.e("KcState", e);
			}
			List<Integer> listenErrorCodes = new ArrayList<Integer>();
			listenErrorCodes.add(Integer.valueOf(6032));
			listenErrorCodes.add(Integer.valueOf(6034));
			listenErrorCodes.add(Integer.valueOf(6039));
			listenErrorCodes.add(Integer.valueOf(6040));
			listenErrorCodes.add(Integer.valueOf(2071));
			listenErrorCodes.add(Integer.valueOf(6048));
			listenErrorCodes.add(Integer.valueOf(6200));
			ServiceLocator.getService(NetworkMonitor.class).registerListener(listenErrorCodes, new NetworkChangeListener());
			// Set even if registerReceiver failed, so a later call does not try the receiver
			// again.
			receiversRegistered = true;
		}

	}

	/**
	 * Same flow as dispatchChange under the second registered id. Listeners get onNetworkChanged,
	 * and shell callbacks a what-1 message whose JSON has stateTag instead of the error codes and
	 * extra.
	 */
	public final void dispatchNetworkChange(OrderCheckResult result, boolean isFromNet)
	{
		Logger.d("KcState", "[notifyNetworkChange] - (" + isFromNet + ") " + result);

		if (isFromNet)
		{
			int msgIndex = 536870930;
			Bundle args = new Bundle();

			args.putParcelable("state", result);

			if (ServiceLocator.getService(ServiceBinder.class) != null)
			{

				ServiceLocator.getService(ServiceBinder.class).sendMessage(3, msgIndex, args, new Bundle());
			}
		}

		if (!isFromNet && AppEnv.isInProcess())
		{
			return;
		}

		if (onChangeListeners.size() != 0)
		{
			for (IKingCardInterface.OnChangeListener listener : onChangeListeners)
			{
				listener.onNetworkChanged(result);
			}
		}

		if (shellCallbacks.size() != 0)
		{
			for (Handler.Callback listener : shellCallbacks)
			{
				JSONObject jsonObject = new JSONObject();
				try
				{

					jsonObject.put("kingcard", result.kingcard);
					jsonObject.put("activationUrl", result.activationUrl);
					jsonObject.put("phoneNum", result.phoneNum);
					jsonObject.put("operator", result.operator);
					jsonObject.put("product", result.product);
					jsonObject.put("stateTag", result.stateTag);

				}
				catch (Throwable e)
				{

					Logger.printStack();
				}
				Message message = new Message();
				message.what = 1;
				message.obj = jsonObject.toString();
				listener.handleMessage(message);
			}
		}

	}

	@Override
	public IKcActivationInterface generateActivationInterface(Context context)
	{
		return new ActivationInterface(context);
	}

	@Override
	public IKcActivationViewer generateActivationView(Context context)
	{

		return new ActivationView(context);
	}

	@Override
	public IKcApplyInterface generateApplyInterface(Context context)
	{
		return new KcApplyHandler(context);
	}

	@Override
	public IKcApplyViewer generateApplyViewer(Context context)
	{
		return new ApplyViewer(context);
	}

	@Override
	public String getGuid()
	{
		return ServiceLocator.getService(CoreService.class).getGuid();
	}

	@Override
	public Vector<IKingCardInterface.OnChangeListener> getOnChangeListeners()
	{
		return onChangeListeners;
	}

	/**
	 * With no saved state, or on any error, returns an empty result carrying only an activation
	 * URL built from cache.
	 */
	@Override
	public OrderCheckResult getResult()
	{
		OrderCheckResult result;
		try
		{
			ConfigHelper2.refresh();
			AccountInfo oldState = ConfigHelper2.getState();

			if (oldState != null)
			{
				result = toOrderCheckResult(oldState);
			}
			else
			{
				result = new OrderCheckResult();
				String absoluteUrl = CardUrlHelper.buildUrlFromCache(false);
				result.activationUrl = absoluteUrl;
			}
		}
		catch (Throwable e)
		{
			Logger.e("KcState", e);
			result = new OrderCheckResult();
			String absoluteUrl = CardUrlHelper.buildUrlFromCache(false);
			result.activationUrl = absoluteUrl;
		}
		return result;
	}

	/**
	 * Null and already-present listeners are ignored; a new one triggers a delayed
	 * FIRST_REGISTER_LISTENER check so it soon gets a fresh result.
	 */
	@Override
	public void registerOnChangeListener(IKingCardInterface.OnChangeListener onChangeListener)
	{
		if (onChangeListener != null && !onChangeListeners.contains(onChangeListener))
		{
			onChangeListeners.add(onChangeListener);
			notifyCheck("FIRST_REGISTER_LISTENER", false, null);
		}
	}

	/**
	 * The non-null test is on the vector, not on the callback; duplicates are ignored and a new
	 * callback triggers a delayed check.
	 */
	@Override
	public void registerShellOnChangeListener(Handler.Callback notifyListener)
	{
		if (shellCallbacks != null && !shellCallbacks.contains(notifyListener))
		{
			shellCallbacks.add(notifyListener);
			notifyCheck("FIRST_REGISTER_LISTENER", false, null);
		}
	}

	/**
	 * Removing a listener that is not registered does nothing.
	 */
	@Override
	public void unRegisterOnChangeListener(IKingCardInterface.OnChangeListener onChangeListener)
	{
		if (onChangeListener != null && onChangeListeners.contains(onChangeListener))
		{
			onChangeListeners.remove(onChangeListener);
		}
	}

	@Override
	public void unRegisterShellOnChangeListener(Handler.Callback notifyListener)
	{
		if (shellCallbacks != null && shellCallbacks.contains(notifyListener))
		{
			shellCallbacks.remove(notifyListener);
		}
	}

	/**
	 * One queued check; msgType picks an optional cache-clearing step before the common order
	 * check.
	 */
	public final class AutoCheckTask implements Runnable
	{

		public String msgType;
		public Intent intent;

		public AutoCheckTask(String msgType, Intent intent)
		{

			this.msgType = msgType;
			this.intent = intent;
		}

		@Override
		public final void run()
		{

			try
			{
				Logger.d("KcState", "auto_check_msg: " + msgType);
				// On a connectivity change: on Wi-Fi, SIM data is fetched; on any network, the
				// adapter is refreshed; then the cache may be cleared.
				if ("android.net.conn.CONNECTIVITY_CHANGE".equals(msgType))
				{
					try
					{
						if (NetworkUtils.isWifiConnected(AppEnv.getContext()))
						{
							SimManager.getInstance().fetchSoluAndSaveSafely();
						}

						boolean connected = NetworkUtils.isNetworkAvailable(AppEnv.getContext());
						if (connected)
						{

							ServiceLocator.getService(AdapterService.class).refresh();

						}

						PreferenceBackend pref = ServiceLocator.getService(CacheService.class).getPreferences();

						// A dual-SIM device whose data slot has no readable IMSI is treated as
						// single-SIM below.
						boolean dualSim = SimManager.getInstance().isDualSimAdapter();

						if (connected && dualSim)
						{
							int dataSlot = SimManager.getInstance().getActiveDataTrafficSimSlot(AppEnv.getContext());

							String slotImsi = SimManager.getInstance().getSlotIMSI(dataSlot, AppEnv.getContext());

							if (TextUtils.isEmpty(slotImsi))
							{

								dualSim = false;
							}

						}

						SimManager.getInstance().clearSingleIccid();

						String iccid = SimManager.getInstance().getSingleIccId(AppEnv.getContext());

						ConfigHelper2.refresh();
						// Clearing is skipped when a saved ICCID exists and a current ICCID was
						// read; otherwise it is skipped exactly on dual-SIM devices.
						boolean skipClear = ConfigHelper2.hasIccId() && !TextUtils.isEmpty(iccid) ? true : dualSim;

						// 在有网络的情况下, 刷新缓存
						if (connected && !skipClear && pref.getBoolean3(Internal.NET_CHANGE_CLEAR_ENABLED, true))
						{

							// -1 means no configured minimum, falling back to the default
							// interval, itself 5000 ms when unset. Example: a last clear 3000 ms
							// ago with a 5000 ms minimum is logged and skipped.
							long minMsInterval = pref.getLong3(General.NET_CHANGE_MIN_INTERVAL, -1L);
							if (minMsInterval == -1)
							{
								minMsInterval = pref.getLong3(General.NET_CHANGE_DEFAULT_INTERVAL, 5 * 1000L);
							}
							long lastMillis = pref.getLong2(Internal.LAST_NET_CHANGE_CLEAR_TIME);

							String message;
							if (System.currentTimeMillis() - lastMillis < minMsInterval)
							{
								message = "[MSG_NET_CHANGE_CLEAR] - Insufficient time interval between changes. min:" + minMsInterval;
							}
							else
							{
								// The timestamp is written only after an actual clear, so the
								// interval counts from the last clear, not from the last
								// connectivity change.
								pref.beginTransaction2();
								ConfigHelper2.refresh();
								ConfigHelper2.clearCache(false);
								pref.putLong2(Internal.LAST_NET_CHANGE_CLEAR_TIME, System.currentTimeMillis());
								pref.endTransaction2();
								message = "[MSG_NET_CHANGE_CLEAR] - cache cleared.";
							}
							Logger.d("kccache", message);
						}
					}
					catch (Throwable e)
					{
						Logger.e("kccache", e);
					}

				}
				else if ("android.intent.action.SIM_STATE_CHANGED".equals(msgType))
				{
					Intent simIntent = intent;
					try
					{
						PreferenceBackend pref = ServiceLocator.getService(CacheService.class).getPreferences();

						// 上一次记录的卡槽
						final int lastSlot = pref.getInt2(Internal.LAST_SIM_SLOT);

						// 从广播中获取卡槽
						int currentSlot = -1;

						if (simIntent != null)
						{
							currentSlot = simIntent.getIntExtra("slot", -1);
						}

						// A broadcast without a slot extra reads -1, so it clears only if the
						// stored slot is not -1. Example: stored 0 and broadcast slot 1 clear the
						// cache and store 1.
						if (currentSlot != lastSlot)
						{
							pref.beginTransaction2();
							ConfigHelper2.refresh();
							ConfigHelper2.clearCache(false);
							pref.putInt2(Internal.LAST_SIM_SLOT, currentSlot);
							pref.endTransaction2();
							Logger.d("kccache", "[MSG_SIM_CHANGED] - cache cleared.");
						}
					}
					catch (Throwable e)
					{
						Logger.e("kccache", e);
					}

				}

				// Every message type, including NET_RETRY and FIRST_REGISTER_LISTENER, ends with a
				// fresh order check. A throwable before this point ends the task silently, with no
				// check and so no new retry.
				KingCardManager.this.onCheckResult(SimOrderManager.getOrder());

			}
			catch (Throwable throwable)
			{

			}

		}
	}

}
