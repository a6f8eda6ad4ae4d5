package com.evmeto.lib.image.url;

/**
 * Adding or reordering constants changes their ordinal() values.
 */
public enum ImageResizeType {
    AUTO,
    BASE,
    BIG,    // 大图
    MIDDLE,   // 中图
    SMALL    // 小图
}
