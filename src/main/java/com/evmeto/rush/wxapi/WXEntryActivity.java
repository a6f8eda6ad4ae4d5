/*
 * Adds nothing of its own; all behavior comes from BaseWXEntryActivity.
 */
package com.evmeto.rush.wxapi;

import com.evmeto.rush.base.wxbase.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
}
