/*
 * Plain mutable holder for one item's index, size, url, title, count and selection flag.
 */
package model;

public class ItemState {
    public static final int DEFAULT_VALUE = 1;
    public int index; // 位置下标
    public int width; //宽度
    public int height; // 高度
    public String url;
    public String title; // title信息
    public int count;
    public boolean selected; // 是否选中

}
