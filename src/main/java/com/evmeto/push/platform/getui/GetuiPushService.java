package com.evmeto.push.platform.getui;

import com.igexin.sdk.PushService;

/**
 * The app's own Getui core service, declared in the manifest.
 */
public class GetuiPushService extends PushService {
}
