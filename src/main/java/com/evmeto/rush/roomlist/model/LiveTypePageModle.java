/*
 * Describes one page of second-level categories inside a top-level category: cate1Id, an offset
 * and a limit kept as strings, and, for a first page, the categories already loaded. getLimit
 * parses the limit string through NumberUtils with 0 passed as the fallback argument.
 */
package com.evmeto.rush.roomlist.model;

import app.util.NumberUtils;

import java.util.List;

public class LiveTypePageModle{

    private String cate1Id = ""; //分类id
    private String offset = "0";
    private String limit = "12"; //每次请求的数量
    private List<SecondCategory> cateList;

    public LiveTypePageModle() {
    }

    /**
     * Returns null when there is no list or the index is past its end; a negative index passes the
     * size check and reaches get, which throws.
     */
    public SecondCategory getCategory(int index){
        if (cateList == null){
            return null;
        }

        if (cateList.size() > index){
            return cateList.get(index);
        }else {
            return null;
        }
    }

    public int getLimit() {
        return NumberUtils.parseInt(limit, 0);
    }

    public String getCate1Id() {
        return cate1Id;
    }

    public void setCate1Id(String cate1Id) {
        this.cate1Id = cate1Id;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getLimitStr() {
        return limit;
    }

    public void setLimitStr(String limit) {
        this.limit = limit;
    }

    public List<SecondCategory> getCateList() {
        return cateList;
    }

    public void setCateList(List<SecondCategory> cateList) {
        this.cateList = cateList;
    }

    @Override
    public String toString() {
        return "LiveTypePageModle{" +
                "cate1Id='" + cate1Id + '\'' +
                ", offset='" + offset + '\'' +
                ", limit='" + limit + '\'' +
                ", cateList=" + cateList +
                '}';
    }
}
