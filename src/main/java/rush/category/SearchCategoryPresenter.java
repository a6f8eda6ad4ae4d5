/*
 * Sends a category search for a word and passes the result's kw and data to whichever view is
 * attached when the response arrives.
 */
package rush.category;

import com.evmeto.rush.roomlist.model.SearchCategoryResult;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import mvp.MvpPresenter;
import network.subscriber.SimpleSubscriber;
import roomlist.api.RoomListApi;

/**
 * @desc 二级分区的搜索Presenter
 */
public class SearchCategoryPresenter implements MvpPresenter<SearchResultView> {

    public SearchResultView view;

    public void search(String word) {
        // The subscription is not stored, so detaching does not cancel the request; the null check
        // in onNext drops results that arrive after detachView.
        ServiceFactory.createService(RoomListApi.class)
                .searchCategories(word, ApiConfig.API_URL)
                .subscribe(new SimpleSubscriber<SearchCategoryResult>() {
                    // Failures are ignored, so the view gets no callback.
                    @Override
                    public void onFailure(int i, String s, Throwable throwable) {
                    }

                    @Override
                    public void onNext(SearchCategoryResult result) {
                        if (view != null && result != null) {
                            view.showSearchResult(result.kw, result.data);
                        }
                    }
                });
    }

    @Override
    public void attachView(SearchResultView view) {
        this.view = view;
    }

    @Override
    public void detachView(boolean retainInstance) {
        this.view = null;
    }
}
