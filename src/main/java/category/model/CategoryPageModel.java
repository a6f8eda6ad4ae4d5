/*
 * Holds the paging request state for one first-level category, plus the second-level categories
 * loaded for it. Offset and limit are kept as strings, starting at "0" and "12", and getLimitAsInt
 * gives the limit as a number.
 */
package category.model;

import com.evmeto.rush.roomlist.model.SecondCategory;

import app.util.NumberUtils;

import java.util.List;

public class CategoryPageModel {
    public String cate1Id = "";
    public String offset = "0";
    public String limit = "12";

    public List<SecondCategory> cateList;

    /**
     * Returns null when the list is unset or the position is at or past its end, e.g. position 3
     * on a 3-item list; a negative position goes on to List.get, which throws.
     */
    public SecondCategory getCateAt(int position) {
        if (cateList == null) {
            return null;
        }
        if (cateList.size() > position) {
            return cateList.get(position);
        }
        return null;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public int getLimitAsInt() {
        return NumberUtils.parseInt(limit, 0);
    }

    public String getLimit() {
        return limit;
    }

    public String getOffset() {
        return offset;
    }

    public List<SecondCategory> getCateList() {
        return cateList;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getCate1Id() {
        return cate1Id;
    }

    public void setCate1Id(String cate1Id) {
        this.cate1Id = cate1Id;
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
