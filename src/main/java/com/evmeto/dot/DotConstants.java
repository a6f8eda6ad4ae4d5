/*
 * Holds analytics dot tags, each built by joining an action code and a page code with a pipe, e.g.
 * "click_version_update|com_module".
 */
package com.evmeto.dot;

public interface DotConstants {
    //com_module:公共模块
    interface DotTag{
        String CLICK_VERSION_UPDATE_TAG = DotConstants.ActionCode.CLICK_VERSION_UPDATE_ACTION + "|" + DotConstants.PageCode.COM_MODULE_PAGE; //点击版本更新
    }

    interface PageCode{
        String COM_MODULE_PAGE = "com_module"; //公共模块
    }

    interface ActionCode{
        String CLICK_VERSION_UPDATE_ACTION = "click_version_update"; //点击版本更新
    }
}
