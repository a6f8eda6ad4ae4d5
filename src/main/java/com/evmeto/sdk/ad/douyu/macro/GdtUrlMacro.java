/*
 * Fills click-geometry placeholders in an ad URL. applyClickInfo first runs the shared device and
 * session expansion in UrlMacro, then, if click info is given, swaps each of the six click
 * placeholders for the matching pixel value converted to dp. toDpString is also used by UrlMacro
 * for its position placeholders, so both classes report click points in the same unit.
 */
package com.evmeto.sdk.ad.douyu.macro;

import app.util.DensityUtils;
import com.evmeto.sdk.ad.douyu.bean.GdtClickInfo;

/**
 * 广点通的macro宏配置
 **/
public class GdtUrlMacro {
    private static final String posWidthHeightMacro = "[[_DYPOSWH_]]";
    private static final String posHeightMacro = "[[_DYPOSHT_]]";
    private static final String downXMacro = "[[_DYDOWNX_]]";
    private static final String downYMacro = "[[_DYDOWNY_]]";
    private static final String upXMacro = "[[_DYUPX_]]";
    private static final String upYMacro = "[[_DYUPY_]]";

    /**
     * The common macros are expanded even when gdtClickInfo is null; in that case the six click
     * placeholders stay in the returned URL unchanged.
     */
    public static String applyClickInfo(String url, GdtClickInfo gdtClickInfo) {
        url = UrlMacro.expandMacrosWithClick(url, gdtClickInfo);
        if (gdtClickInfo == null) {
            return url;
        }

        // Size and touch coordinates all go through the same px-to-dp conversion, so a 300 px
        // width and a 300 px down-X produce the same string.
        url = url.replace(posWidthHeightMacro, toDpString(gdtClickInfo.getWidth()));
        url = url.replace(posHeightMacro, toDpString(gdtClickInfo.getHeight()));
        url = url.replace(downXMacro, toDpString(gdtClickInfo.getDownX()));
        url = url.replace(downYMacro, toDpString(gdtClickInfo.getDownY()));
        url = url.replace(upXMacro, toDpString(gdtClickInfo.getUpX()));
        url = url.replace(upYMacro, toDpString(gdtClickInfo.getUpY()));
        return url;
    }

    /**
     * Converts a pixel value with DensityUtils.pxToDp and returns the result as a decimal
     * string.
     */
    public static String toDpString(int data) {
        // The dp value comes back as an int, so the string never has a fractional part.
        int v = DensityUtils.pxToDp(data);
        return String.valueOf(v);
    }
}
