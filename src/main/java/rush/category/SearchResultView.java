/*
 * Receives a search keyword and its matching second-level categories.
 */
package rush.category;

import com.evmeto.rush.roomlist.model.SecondCategory;

import java.util.List;

import mvp.MvpView;

public interface SearchResultView extends MvpView {
    void showSearchResult(String keyWord, List<SecondCategory> list);
}
