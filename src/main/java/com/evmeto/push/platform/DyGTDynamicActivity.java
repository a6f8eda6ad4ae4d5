/*
 * Declares an activity that inherits the imported SDK base activity unchanged and adds no members.
 */
package com.evmeto.push.platform;

import com.igexin.sdk.GTBaseActivity;

public class DyGTDynamicActivity extends GTBaseActivity {

}
