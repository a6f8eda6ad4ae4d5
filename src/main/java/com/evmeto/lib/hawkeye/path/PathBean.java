/*
 * Plain record of one page-path event, with type set to one of the TYPE_ constants. For start,
 * background and foreground events the load, stay, memory, fps and cpu fields are left zero.
 */
package com.evmeto.lib.hawkeye.path;

public class PathBean {

    //行为类型
    public static final int TYPE_START = 0;                     //冷启动
    public static final int TYPE_BACKGROUND = 1;                //退到后台
    public static final int TYPE_FOREGROUND = 2;                //回到前台
    public static final int TYPE_EXIT = 3;                      //app被销毁
    public static final int TYPE_PAGE_JUMP = 4;                 //页面跳转

    public int type;
    public long prf_load;
    public long prf_stay;
    public String page_root;
    public int icmem;
    public double appcpu;
    public long avfps;
    public int stucot;
    public String page_node;
}
