/*
 * Serializable record of one splash ad: its id, title, image URL, a btime/etime pair, the local
 * file path and the display time. Equality and hashing use only id. Two records with the same id
 * are equal even if every other field differs, and two records whose id is null are also equal.
 */
package com.evmeto.rush.splash.bean;

import java.io.Serializable;

public class SplashInfo implements Serializable {

    //开屏广告图片唯一ID
    public String id;
    //开屏广告图片标题
    public String title;
    //开屏广告图片Url
    public String src;
    public String btime;
    public String etime;
    //开屏广告在本地保存的位置
    public String local_file;
    //开屏广告展示时间
    public String displayTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || SplashInfo.class != o.getClass()) {
            return false;
        }

        SplashInfo that = (SplashInfo) o;

        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        // displayTime is left out of this text form.
        return "SplashInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", src='" + src + '\'' +
                ", btime='" + btime + '\'' +
                ", etime='" + etime + '\'' +
                ", local_file='" + local_file + '\'' +
                '}';
    }
}
