/*
 * Reuses all of BaseWXEntryActivity's WeChat handling under the wxapi package path.
 */
package com.evmeto.rush.channel.wxapi;

import com.evmeto.rush.base.wxbase.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
}
