/*
 * Collects the string codes for room-list actions, each named roomListDotCodeNN and labelled with
 * the action it stands for. The values share the pattern of a dotted segment followed by two
 * numeric parts, such as 100700102009.3.1. The numeric suffixes in the names are not declared in
 * order: 31 to 39 come before 24 to 30.
 */
package com.evmeto.rush.roomlist;

/**
 * Interface fields are implicitly public, static and final, and these are compile-time constant
 * strings, so code that uses them gets the value inlined and must be rebuilt when a value changes.
 * Values are not unique: roomListDotCode10 and roomListDotCode18 both hold 100700101001.1.1, codes
 * 11 and 27 both hold 100700101002.1.1, and codes 12 and 28 both hold 100700101002.2.1. Code that
 * compares by value cannot tell those pairs apart.
 */
public interface DYRoomListDotConstants {

    /**
     * 100700102009.3.1 换一批(最新直播)
     */
    String roomListDotCode01 = "100700102009.3.1";

    /**
     * 10070010200A.1.1 换一批(主播推荐)
     */
    String roomListDotCode02 = "10070010200A.1.1";
    /**
     * 10070010200A.3.1 明星主播进入
     */
    String roomListDotCode03 = "10070010200A.3.1";
    /**
     * 10070010200B.1.1 明星主播关注
     */
    String roomListDotCode04 = "10070010200B.1.1";
    /**
     * 10070010200B.3.1 进入手游APP下载页面
     */
    String roomListDotCode05 = "10070010200B.3.1";
    /**
     * 10070010200C.1.1 APP下载(大图)
     */
    String roomListDotCode06 = "10070010200C.1.1";
    /**
     * 10070010200C.3.1 APP下载(小图)
     */
    String roomListDotCode07 = "10070010200C.3.1";
    /**
     * 10070010200D.1.1 APP下载
     */
    String roomListDotCode08 = "10070010200D.1.1";
    /**
     * 10070010200D.3.1 换一批(APP下载)
     */
    String roomListDotCode09 = "10070010200D.3.1";
    /**
     * 100700101001.1.1 换一批(历史浏览)
     */
    String roomListDotCode10 = "100700101001.1.1";
    /**
     * 100700101002.1.1 切换(历史浏览)
     */
    String roomListDotCode11 = "100700101002.1.1";
    /**
     * 100700101002.2.1 取消(历史浏览)
     */
    String roomListDotCode12 = "100700101002.2.1";
    /**
     * 100700G02.3.1 点击关注(添加关注)
     */
    String roomListDotCode13 = "100700G02.3.1";
    /**
     * 100700101.1.1 进入频道(索引)
     */
    String roomListDotCode14 = "100700101.1.1";
    /**
     * 100700102001.1.1 替换(安卓抽奖)
     */
    String roomListDotCode15 = "100700102001.1.1";
    /**
     * 100700102001.3.1 进入频道(安卓抽奖)
     */
    String roomListDotCode16 = "100700102001.3.1";
    /**
     * 100700102.2.1 进入频道(分区统计)
     */
    String roomListDotCode17 = "100700102.2.1";
    /**
     * 100700101001.1.1 历史浏览确认(历史)
     */
    String roomListDotCode18 = "100700101001.1.1";
    /**
     * 100700102002.3.1 进入(时下最热)
     */
    String roomListDotCode19 = "100700102002.3.1";
    /**
     * 100700102002.1.1 切换(时下最热)
     */
    String roomListDotCode20 = "100700102002.1.1";
    /**
     * 100700102003.1.1 进入(周燃)
     */
    String roomListDotCode21 = "100700102003.1.1";
    /**
     * 100700102004.1.1 进入(手游)
     */
    String roomListDotCode22 = "100700102004.1.1";
    /**
     * 100700102004.2.1 分区跳转(手游)
     */
    String roomListDotCode23 = "100700102004.2.1";
    /**
     * 100700102005.1.1 分区跳转(娱乐)
     */
    String roomListDotCode31 = "100700102005.1.1";
    /**
     * 100700102005.3.1 进入(娱乐)
     */
    String roomListDotCode32 = "100700102005.3.1";
    /**
     * 100700102006.1.1 分区跳转(体育)
     */
    String roomListDotCode33 = "100700102006.1.1";
    /**
     * 100700102006.3.1 进入(体育)
     */
    String roomListDotCode34 = "100700102006.3.1";
    /**
     * 100700102007.1.1 分区跳转(汽车)
     */
    String roomListDotCode35 = "100700102007.1.1";
    /**
     * 100700102007.3.1 进入(汽车)
     */
    String roomListDotCode36 = "100700102007.3.1";
    /**
     * 100700102008.1.1 分区跳转(科技)
     */
    String roomListDotCode37 = "100700102008.1.1";
    /**
     * 100700102008.3.1 进入(科技)
     */
    String roomListDotCode38 = "100700102008.3.1";
    /**
     * 100700102009.1.1 分区跳转(最新)
     */
    String roomListDotCode39 = "100700102009.1.1";
    /**
     * 100700G.2.1 进入勾选(自定义)
     */
    String roomListDotCode24 = "100700G.2.1";
    /**
     * Declared without a label; its value uses the same 100700G prefix as codes 13, 24 and 30.
     */
    String roomListDotCode25 = "100700G01.1.1";
    /**
     * Also unlabelled; it differs from roomListDotCode13 only in its middle part, 1 instead of 3.
     */
    String roomListDotCode26 = "100700G02.1.1";
    /**
     * 100700101002.1.1 切换
     */
    String roomListDotCode27 = "100700101002.1.1";
    /**
     * 100700101002.2.1 取消
     */
    String roomListDotCode28 = "100700101002.2.1";
    /**
     * 100700101003.1.1 进入(关注)
     */
    String roomListDotCode29 = "100700101003.1.1";
    /**
     * 100700G03.2.1 点击进入(取消关注)
     */
    String roomListDotCode30 = "100700G03.2.1";

}
