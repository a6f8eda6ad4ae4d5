/*
 * Gets the phone number for the data SIM in fixed stages. It first rejects SIMs by IMSI prefix or
 * operator string, then answers from the cached last result when a success or failure window still
 * holds. It then checks for a network and for the main thread, resolves the proxy, counts the
 * request per day, and calls PhoneNumberFetcher with retries. Finally it counts retryable failures
 * per day, reports progress markers to ItemStore and saves the last result for the next call's
 * cache checks. The method runs synchronized on this instance, so concurrent calls run one at a
 * time and each sees the previous call's writes.
 */
package app.core;

import android.os.Looper;
import android.text.TextUtils;

import app.protocol.AppEnv;
import app.protocol.ConfigKeys;

public final class NetworkRequester {

	public static boolean running = false;

	public final ResultInfo requestNetworkConfig() {
		synchronized (this) {
			String requestedImsi;
			int requestedMaxRetries;
			long requestCreationTime;
			boolean isProxyActive;
			String effectiveProxy;
			ResultInfo finalResult = null;

			try {
				PreferenceBackend commonPrefs = ServiceLocator.getService(CacheServiceKey.class).getPreferences();
				String requestedImsiSim1 = null;

				// The IMSI is read only on dual-SIM adapters. Otherwise it stays null, which sends
				// the cache lookup down the no-IMSI branch.
				if (SimManager.getInstance().isDualSimAdapter()) {
					int activeSimSlot = SimManager.getInstance().getActiveDataTrafficSimSlot(AppEnv.getContext());
					requestedImsiSim1 = SimManager.getInstance().getSlotIMSI(activeSimSlot, AppEnv.getContext());
				}

				PreferenceBackend simPrefs = ServiceLocator.getService(CacheServiceKey.class).getPreferences();
				final String pstnSimNos = simPrefs.getString(ConfigKeys.Common.PSTN_SIM_NOS, null);
				// 命中限制条件的卡不请求号码
				boolean simRejected = false;
				// "#off" turns off every rejection rule.
				if (!(pstnSimNos != null && "#off".equals(pstnSimNos))) {
					int identifyBy = simPrefs.getInt(ConfigKeys.Common.SIM_IDENTIFY_MODE, 0);
					switch (identifyBy) {
					// IMSI识别
					case 0:
						if (requestedImsiSim1 != null) {
							int operator = OperatorResolver.resolveOperator(requestedImsiSim1);
							// Operators 0 and 2 are always rejected. Any other operator is
							// rejected only when the IMSI starts with one of the comma-separated
							// prefixes; for example, the list "123,456" rejects the IMSI
							// "4561...". A null IMSI is never rejected in this mode.
							if (operator != 0 && operator != 2) {
								if (pstnSimNos != null && !TextUtils.isEmpty(requestedImsiSim1)) {
									String[] prefixes = pstnSimNos.split(",");
									if (prefixes != null && prefixes.length > 0) {
										for (String prefix : prefixes) {
											if (requestedImsiSim1.startsWith(prefix)) {
												simRejected = true;
												break;
											}
										}
									}
								}
							} else {
								simRejected = true;
							}
						}
						break;

					// 网络运营商识别
					case 1:
						String operatorSim = NetworkUtils.getSimOperator(AppEnv.getContext());
						if (!TextUtils.isEmpty(operatorSim)) {
							// 如果指定了SIM卡号(运营商)
							if (!TextUtils.isEmpty(pstnSimNos)) {
								String[] carriers = pstnSimNos.split(",");
								if (carriers != null && carriers.length > 0) {
									for (String carrier : carriers) {
										if (operatorSim.startsWith(carrier)) {
											simRejected = true;
											break;
										}
									}
								}
							} else {
								// With no list configured, operator strings starting with "ct" or
								// "cm" are rejected; the break leaves the switch.
								if (operatorSim.startsWith("ct") || operatorSim.startsWith("cm")) {
									simRejected = true;
									break;
								}
							}
						}
						break;

					default:
						break;
					}
				}

				// Rejected SIMs get -20011 without any network access.
				if (simRejected) {
					ResultInfo.ResultDetail detail = new ResultInfo.ResultDetail();
					detail.extra = requestedImsiSim1;
					return new ResultInfo(-20011);
				} else {
					// 是否允许从缓存获取号码
					long currentTime = System.currentTimeMillis();
					RequestConfig.ensureLoaded();
					// Cache lookup is on unless the config turns it off; all timestamps are in
					// milliseconds and the stored windows are in seconds.
					if (RequestConfig.preferences().getBoolean(ConfigKeys.Request.CACHE_ENABLED, true)) {
						long effectiveCacheTime = 0L;
						long requestTime = 0L;
						int errorCode = 0;

						RequestConfig.ensureLoaded();
						String cachedImsi = RequestConfig.preferences().getString(ConfigKeys.Request.LAST_IMSI, null);
						RequestConfig.ensureLoaded();
						requestTime = RequestConfig.preferences().getLong(ConfigKeys.Request.LAST_REQUEST_TIME, 0L);
						RequestConfig.ensureLoaded();
						errorCode = RequestConfig.preferences().getInt(ConfigKeys.Request.LAST_ERROR_CODE, -1);
						RequestConfig.ensureLoaded();
						String cachedPstnNumber = RequestConfig.preferences().getString(ConfigKeys.Request.LAST_PHONE_NUMBER,
								null);
						ResultInfo.ResultDetail detail = new ResultInfo.ResultDetail();
						detail.level = 1;
						RequestConfig.ensureLoaded();
						detail.msg = RequestConfig.preferences().getString(ConfigKeys.Request.LAST_MESSAGE, null);
						detail.subType = errorCode;
						if (requestedImsiSim1 != null) {
							// With an IMSI, cached data counts only when it was stored for the
							// same IMSI.
							if (cachedImsi != null && cachedImsi.equals(requestedImsiSim1)) {
								// 缓存的PSTN号码不为空，且在缓存有效时间内
								if (!TextUtils.isEmpty(cachedPstnNumber)) {
									RequestConfig.ensureLoaded();
									effectiveCacheTime = RequestConfig.preferences()
											.getLong(ConfigKeys.Request.IMSI_CACHE_TIME, -1L);
									// -1 means no IMSI cache time is stored, so the stored default
									// applies, 21600 s unless configured. Example: a success 2 h
									// ago gives 7,200,000 ms, which is below 21,600,000 ms, so the
									// cached number is returned.
									if (effectiveCacheTime == -1) {
										RequestConfig.ensureLoaded();
										effectiveCacheTime = RequestConfig.preferences()
												.getLong(ConfigKeys.Request.IMSI_CACHE_TIME_DEFAULT, 21600L) * 1000;
									} else {
										effectiveCacheTime = effectiveCacheTime * 1000;
									}

									if (currentTime - requestTime < effectiveCacheTime) {
										return new ResultInfo(cachedPstnNumber, detail);
									}
								}

								// 如果缓存的上次错误，且错误码可重试，或者无错误，且PSTN号码为空，从本地错误缓存判断
								if ((errorCode == 0 && TextUtils.isEmpty(cachedPstnNumber))
										|| (errorCode != 0 && KingCardUtils.shouldRetry(errorCode))) {
									RequestConfig.ensureLoaded();
									effectiveCacheTime = RequestConfig.getFailureWindowSeconds();
									if (effectiveCacheTime == -1) {
										RequestConfig.ensureLoaded();
										effectiveCacheTime = RequestConfig.getFailureWindowDefault();
									}
									effectiveCacheTime = effectiveCacheTime * 1000;
									if (currentTime - requestTime < effectiveCacheTime) {
										return new ResultInfo(-20012, detail);
									}
								}
							}
						} else {
							// 上次无错误，且缓存的PSTN号码不为空，且在缓存有效时间内
							if (errorCode == 0 && !TextUtils.isEmpty(cachedPstnNumber)) {
								RequestConfig.ensureLoaded();
								effectiveCacheTime = RequestConfig.preferences()
										.getLong(ConfigKeys.Request.NO_IMSI_CACHE_TIME, -1L);
								if (effectiveCacheTime == -1) {
									RequestConfig.ensureLoaded();
									effectiveCacheTime = RequestConfig.preferences()
											.getLong(ConfigKeys.Request.NO_IMSI_CACHE_TIME_DEFAULT, 1800L) * 1000;
								} else {
									effectiveCacheTime = effectiveCacheTime * 1000;
								}
								if (currentTime - requestTime < effectiveCacheTime) {
									return new ResultInfo(cachedPstnNumber, detail);
								}
							}

							if ((errorCode == 0 && TextUtils.isEmpty(cachedPstnNumber))
									|| (errorCode != 0 && KingCardUtils.shouldRetry(errorCode))) {
								RequestConfig.ensureLoaded();
								effectiveCacheTime = RequestConfig.getFailureWindowSeconds();
								if (effectiveCacheTime == -1) {
									RequestConfig.ensureLoaded();
									effectiveCacheTime = RequestConfig.getFailureWindowDefault();
								}
								effectiveCacheTime = effectiveCacheTime * 1000;
								if (currentTime - requestTime < effectiveCacheTime) {
									return new ResultInfo(-20012, detail);
								}
							}
						}

						// When a result cache time is set, it applies with or without an IMSI.
						// Inside it, the call returns the cached number after a success and -20012
						// otherwise.
						RequestConfig.ensureLoaded();
						effectiveCacheTime = RequestConfig.preferences().getLong(ConfigKeys.Request.RESULT_CACHE_TIME, -1L);
						if (effectiveCacheTime != -1
								&& currentTime - requestTime < (effectiveCacheTime * 1000)) {
							if (errorCode == 0 && !TextUtils.isEmpty(cachedPstnNumber)) {
								return new ResultInfo(cachedPstnNumber, detail);
							} else {
								return new ResultInfo(-20012, detail);
							}
						}

					}
				}

				// Without a network, the call fails with -20009 unless the check is turned off in
				// the common config.
				if (!NetworkUtils.isNetworkAvailable(AppEnv.getContext())
						&& !commonPrefs.getBoolean(ConfigKeys.Common.IGNORE_NETWORK_CHECK, false)) {

					return new ResultInfo(-20009);
				}

				// Calls on the main thread are refused with -20016, because the request blocks and
				// sleeps between attempts.
				if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
					return new ResultInfo(-20016);
				}

				requestedImsi = requestedImsiSim1;
				// An empty IMSI can fall back to the saved IMSI when the common config allows it.
				if (TextUtils.isEmpty(requestedImsi) && commonPrefs.getBoolean(ConfigKeys.Common.USE_SAVED_IMSI, false)) {
					RequestConfig.ensureLoaded();
					requestedImsi = RequestConfig.preferences().getString(ConfigKeys.Request.SAVED_IMSI, null);
				}

				// The common config overrides the request config, and -1 means it is unset. A
				// count of 0 or 1 still allows one attempt, because the loop below is a do-while.
				requestedMaxRetries = commonPrefs.getInt(ConfigKeys.Common.MAX_REQUEST_COUNT, -1);
				if (requestedMaxRetries == -1) {
					RequestConfig.ensureLoaded();
					requestedMaxRetries = RequestConfig.preferences().getInt(ConfigKeys.Request.MAX_REQUEST_COUNT, 0);
				}

				isProxyActive = false;

				// isProxyActive is checked only when a mobile network is available; the proxy
				// address itself is always probed.
				if (NetworkUtils.getActiveNetworkInfo(AppEnv.getContext()) != null
						&& NetworkUtils.isMobileAvailable(AppEnv.getContext())) {
					isProxyActive = SystemProxy.isProxyActive();
				}
				NetworkUtils.NetworkInfoHolder probedNetworkInfo = SystemProxy.getProxyInfo();

				effectiveProxy = null;
				if (probedNetworkInfo != null) {
					// The primary address is preferred; the fallback address is used only when the
					// primary is null.
					effectiveProxy = probedNetworkInfo.primaryAddress != null ? probedNetworkInfo.primaryAddress : probedNetworkInfo.fallbackAddress;
				}
				requestCreationTime = System.currentTimeMillis();

				ServiceLocator.getService(ItemStore.class).setProgress(399316, 0);
			} catch (Throwable e) {
				return new ResultInfo(-20001);
			}

			try {
				RequestConfig.ensureLoaded();
				long lastRequestDay = RequestConfig.preferences().getLong(ConfigKeys.Request.REQUEST_COUNT_TIME, 0L);
				RequestConfig.ensureLoaded();
				int totalRequestCount = RequestConfig.preferences().getInt(ConfigKeys.Request.REQUEST_COUNT, 0);
				// On the first request of a new day, the previous day's total is reported and the
				// counter restarts at 0. A stored day of 0, meaning no request yet, skips the
				// reset and just increments.
				if (lastRequestDay > 0 && !TimeUtils.isSameDay(lastRequestDay, requestCreationTime)) {
					// 更新了一天
					ServiceLocator.getService(ItemStore.class).setPath(399361, String.valueOf(totalRequestCount));
					totalRequestCount = 0;
					RequestConfig.ensureLoaded();
					RequestConfig.setRequestCount(0);
				}
				RequestConfig.ensureLoaded();
				RequestConfig.setRequestCount(totalRequestCount + 1);
				RequestConfig.ensureLoaded();
				RequestConfig.preferences().putLong(ConfigKeys.Request.REQUEST_COUNT_TIME, requestCreationTime);
			} catch (Throwable e) {
				e.printStackTrace();
			}

			try {
				int retry = 0;
				// Each attempt after the first waits 1 second. The loop stops after
				// requestedMaxRetries attempts, on success (0), or as soon as shouldRetry rejects the
				// error code.
				do {
					if (retry > 0) {
						Thread.sleep(1000);
					}
					// Only the part before the first "%" is used; for example, "host%x" becomes
					// "host".
					if (!TextUtils.isEmpty(effectiveProxy) && effectiveProxy.contains("%")) {
						effectiveProxy = effectiveProxy.substring(0, effectiveProxy.indexOf("%"));
					}
					PhoneNumberFetcher requester = new PhoneNumberFetcher();
					// A null result throws on the next field access and ends in the outer catch,
					// which returns -20001.
					finalResult = requester.getPhoneNumber(requestedImsi, effectiveProxy);
					// Each attempt reports proxy, IMSI, error code and message joined with ";".
					String proxyState = String.format("%1$s;%2$s;%3$s;%4$s", effectiveProxy, requestedImsi,
							finalResult.errorCode, finalResult.message);
					ServiceLocator.getService(ItemStore.class).setTitle(399392, proxyState);
				} while (++retry < requestedMaxRetries && finalResult.errorCode != 0 && KingCardUtils.shouldRetry(finalResult.errorCode));

				try {
					// Only a retryable final error counts as a failure, using the same daily reset
					// as the request counter.
					if (KingCardUtils.shouldRetry(finalResult.errorCode)) {
						RequestConfig.ensureLoaded();
						long lastFailDay = RequestConfig.preferences().getLong(ConfigKeys.Request.FAIL_COUNT_TIME, 0L);
						RequestConfig.ensureLoaded();
						int failCount = RequestConfig.preferences().getInt(ConfigKeys.Request.FAIL_COUNT, 0);
						if (lastFailDay > 0 && !TimeUtils.isSameDay(lastFailDay, requestCreationTime)) {
							// 更新了一天
							ServiceLocator.getService(ItemStore.class).setPath(399361, "r" + String.valueOf(failCount));
							failCount = 0;
							RequestConfig.ensureLoaded();
							RequestConfig.setFailCount(0);
						}
						RequestConfig.ensureLoaded();
						RequestConfig.setFailCount(failCount + 1);
						RequestConfig.ensureLoaded();
						RequestConfig.preferences().putLong(ConfigKeys.Request.FAIL_COUNT_TIME, requestCreationTime);
					}
				} catch (Throwable e) {
				}

				if (isProxyActive && !TextUtils.isEmpty(effectiveProxy)) {
					ServiceLocator.getService(ItemStore.class).setState(399356);
				}

				if (finalResult.errorCode == 0) {
					ServiceLocator.getService(ItemStore.class).setProgress(399317, 0);
					// 获取成功
					if (isProxyActive && !TextUtils.isEmpty(effectiveProxy)) {
						ServiceLocator.getService(ItemStore.class).setState(399357);
					}
				} else {
					ServiceLocator.getService(ItemStore.class).setPath(399318, String.valueOf(finalResult.errorCode));
					// 获取失败
				}

				// These writes feed the cache checks of the next call. LAST_IMSI is written even
				// when it is null, which makes that call use the no-IMSI branch.
				RequestConfig.ensureLoaded();
				RequestConfig.setLastRequestTime(requestCreationTime);
				RequestConfig.ensureLoaded();
				RequestConfig.setLastErrorCode(finalResult.errorCode);
				RequestConfig.ensureLoaded();
				RequestConfig.setLastMessage(finalResult.message);
				RequestConfig.ensureLoaded();
				RequestConfig.preferences().putString(ConfigKeys.Request.LAST_IMSI, requestedImsi);

				return finalResult;
			} catch (Throwable e) {
			}

		}

		// Reached when the request stage throws, for example when the sleep is interrupted.
		return new ResultInfo(-20001);
	}

}
