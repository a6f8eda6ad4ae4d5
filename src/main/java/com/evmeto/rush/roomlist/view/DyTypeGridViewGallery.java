/*
 * Shows category pages in a ViewPager, with one GridView per page and a row of page dots below it.
 * setData copies the pages from the model and tops up a cache of pre-built grids. It then sizes
 * the pager from the row count, rebuilds the dots and hands the page views to the adapter. When a
 * page is selected, its dot is highlighted. If that page's model has no category list yet,
 * loadCategories fetches it over the network and pushes it into the grid's adapter. Only one
 * request is kept alive at a time, and it is cancelled when the view detaches.
 */
package com.evmeto.rush.roomlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import roomlist2.CategoryGridAdapter;
import adapters.PageAdapter;

import roomlist.api.RoomListApi;

import category.model.CategoryPageModel;

import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.activity.CustomCategoryActivity;
import com.evmeto.rush.roomlist.activity.SecondCategoryInfoActivity;
import com.evmeto.rush.roomlist.model.SecondCategory;
import com.evmeto.rush.roomlist.model.TypeCateBean;
import com.evmeto.rush.roomlist.model.TypeViewPagerModle;

import evbevex.DotManager;

import java.util.ArrayList;
import java.util.List;

import json.JsonUtils;

import app.config.ApiConfig;
import app.config.ServiceFactory;

import rx.Subscription;

import subscriber.SimpleSubscriber;

import app.util.DensityUtils;

public class DyTypeGridViewGallery extends LinearLayout {

    public Context context;
    public ViewPager viewPager;
    public PageAdapter adapter;
    public LinearLayout dotIndicator;
    public ImageView[] dots;
    /**
     * Index of the highlighted dot. setCurDot skips a request for this same index, and updateDots
     * resets it to 0 whenever it rebuilds dots for any page count other than one.
     */
    public int currentDot;
    /**
     * Taken from the model's allPageSize, not from pageList's size. It drives the pager height and
     * the number of dots, and it is passed into every grid adapter created after it is set.
     */
    public int pageCount;
    public List<CategoryPageModel> pageList = new ArrayList<CategoryPageModel>();
    public int rowCount = 3;//一页的行数
    public int columnCount = 4;//一页的列数

    /**
     * Grids created ahead by prefillViews. setData reuses them by index, and onPageSelected looks
     * them up by page position. The list only ever grows.
     */
    public List<View> cachedViews = new ArrayList<>();

    /**
     * Placeholder only: initView replaces it with 90dp converted to pixels before any height is
     * computed.
     */
    public int itemHeight = -100;

    /**
     * The single in-flight category request. Each loadCategories call replaces it, and
     * onDetachedFromWindow cancels it.
     */
    public Subscription subscription;

    public DyTypeGridViewGallery(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_live_type_widget, this);
        setOrientation(LinearLayout.VERTICAL);
        viewPager = (ViewPager) view.findViewById(R.id.game_vp);
        dotIndicator = (LinearLayout) view.findViewById(R.id.dot_indicator);

        itemHeight = DensityUtils.dpToPx(90.0F);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectDot(DyTypeGridViewGallery.this, position);

                // Only a page whose model has no category list yet starts a request. After a
                // successful load the list is set, so returning to the page does not fetch again.
                // A failed load leaves it null, so the next selection retries.
                View view = cachedViews.get(position);
                if (view == null) {
                    return;
                }

                if (view.getTag() == null) {
                    return;
                }

                CategoryPageModel pageModel = (CategoryPageModel) view.getTag();
                if (pageModel.getCateList() != null) {
                    return;
                }

                // Cached views come from createGridView, which inflates a GridView and gives it a
                // CategoryGridAdapter, so both casts hold for them.
                GridView gridView = (GridView) view;
                CategoryGridAdapter adapter = (CategoryGridAdapter) gridView.getAdapter();

                loadCategories(pageModel, adapter);
            }
        });

    }

    /**
     * Affects only grids created after the call and the single-page height calculation; grids
     * already in cachedViews keep their column count.
     */
    public void setColumnCount(int numColumns) {
        columnCount = numColumns;
    }

    /**
     * 动态设置数据源的方法
     *
     * @param modle 数据
     */
    public void setData(TypeViewPagerModle modle) {
        // pageCount is set first because createGridView, updateViewPagerHeight and updateDots all
        // read it. Prefilling runs before refreshAdapter so that pages up to maxPageSize reuse
        // cached grids instead of being inflated anew.
        pageCount = modle.allPageSize;

        // 更新pageList数据
        if (this.pageList == null) {
            this.pageList = new ArrayList<>();
        } else {
            this.pageList.clear();
        }

        if (modle.allPageList != null && modle.allPageList.size() > 0) {
            pageList.addAll(modle.allPageList);
        }

        // 根据最大页数补全View
        prefillViews(modle.maxPageSize);

        // 重设ViewPager高度
        updateViewPagerHeight();

        // 刷新dots
        updateDots();
        // 重设pager
        refreshAdapter();
    }

    private void updateViewPagerHeight() {
        if (pageCount > 1) {
            ViewGroup.LayoutParams vpParams = viewPager.getLayoutParams();
            // Several pages always reserve the full rowCount rows plus a pixel per row and one
            // extra, e.g. rowCount 3 and itemHeight 270 give 3*270+3+1 = 814.
            vpParams.height = (rowCount * itemHeight) + rowCount + 1;
        } else if (pageCount == 1) {
            if (pageList == null) {
                return;
            }

            CategoryPageModel openGamePage = pageList.get(0);

            int row;
            // Rounds the row count up: a limit of 10 with 4 columns gives 10/4+1 = 3 rows, while a
            // limit of 8 gives exactly 2.
            if (openGamePage.getLimitAsInt() % columnCount == 0) {
                row = openGamePage.getLimitAsInt() / columnCount;
            } else {
                row = openGamePage.getLimitAsInt() / columnCount + 1;
            }

            // For 3 rows of 270 pixels this gives 3*270+3 = 813, one pixel per row on top of the
            // items.
            viewPager.getLayoutParams().height = row * itemHeight + row;

        } else if (pageCount == 0) {
            ViewGroup.LayoutParams vpParams = viewPager.getLayoutParams();
            // No pages collapse the pager to zero height; a negative count leaves the height
            // untouched.
            vpParams.height = 0;
        }
    }

    private void refreshAdapter() {
        List<View> pageViews = getShowListView();
        if (adapter == null) {
            // The adapter is created once and afterwards only gets its view list swapped.
            // setAdapter is called every time so the pager drops its old pages and reloads.
            adapter = new PageAdapter(pageViews);
        } else {
            adapter.setViews(pageViews);
        }
        viewPager.setAdapter(adapter);
    }

    //刷新data时重新组装显示列表
    private List<View> getShowListView() {
        List<View> pageViews = new ArrayList<View>();
        if (pageList == null) {
            return pageViews;
        }

        for (int i = 0; i < pageList.size(); i++) {
            CategoryPageModel pageModel = pageList.get(i);

            int preInflateLength = cachedViews.size();
            // Pages whose index falls inside the cache reuse and rebind that grid. Pages past it
            // get a fresh grid, which is not added to cachedViews.
            if (preInflateLength >= i + 1) {
                View currentItemView = cachedViews.get(i);
                currentItemView = bindGridView(pageModel, currentItemView);

                pageViews.add(currentItemView);
            } else {
                GridView itemView = createGridView(pageModel);
                pageViews.add(itemView);
            }
        }

        return pageViews;
    }

    private void updateDots() {
        dotIndicator.removeAllViews();
        if (pageCount > 0) {
            // A single page hides the indicator, while zero pages add no dots but leave its
            // visibility as it was.
            if (1 == pageCount) {
                dotIndicator.setVisibility(View.GONE);
            } else if (1 < pageCount) {
                dotIndicator.setVisibility(View.VISIBLE);
                for (int i = 0; i < pageCount; i++) {
                    ImageView imageView = new ImageView(context);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                            .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    params.setMargins(DensityUtils.dpToPx(3.0F), 0, DensityUtils.dpToPx(3.0F), 0);

                    imageView.setBackgroundResource(R.drawable.m_list_game_dot_bg_selector);

                    if (i == 0) {
                        imageView.setSelected(true);
                    }

                    dotIndicator.addView(imageView, params);
                }
            }
        }

        // With zero pages the array is empty. With one page neither the array nor currentDot is
        // touched, so both keep their earlier values.
        if (pageCount != 1) {
            dots = new ImageView[pageCount];
            for (int i = 0; i < pageCount; i++) {
                dots[i] = ((ImageView) dotIndicator.getChildAt(i));
                dots[i].setEnabled(true);
                dots[i].setTag(i);
            }
            currentDot = 0;
        }
    }

    private void setCurDot(int positon) {
        // Only positions 0 to pageCount-1 are accepted, e.g. 0, 1 or 2 for three pages. All dots
        // are cleared before the new one is selected.
        if (positon < 0 || positon > pageCount - 1 || currentDot == positon) {
            return;
        }

        for (int i = 0; i < dotIndicator.getChildCount(); i++) {
            dotIndicator.getChildAt(i).setSelected(false);
        }

        dotIndicator.getChildAt(positon).setSelected(true);

        currentDot = positon;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending request so its callback no longer updates grid adapters after the view
        // has left the window.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void prefillViews(int maxPageSize) {
        if (cachedViews == null) {
            cachedViews = new ArrayList<>();
        }

        int size = cachedViews.size();
        // The cache is never trimmed: after a smaller maxPageSize the surplus grids stay cached.
        if (size >= maxPageSize) {
            return;
        }

        for (int i = 0; i < maxPageSize - size; i++) {
            GridView gridView = createGridView(new CategoryPageModel());
            cachedViews.add(gridView);
        }
    }

    private void loadCategories(CategoryPageModel pageModel, CategoryGridAdapter
            currentAdapter) {
        // Dropping the previous request means that when pages are switched quickly, only the most
        // recently selected page's response is applied.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        subscription = ServiceFactory.createService(RoomListApi.class)
                .getLiveCate2ByCate1(ApiConfig.API_URL, pageModel.getCate1Id()
                        , pageModel.getLimit(), pageModel.getOffset())
                .subscribe(new SimpleSubscriber<TypeCateBean>() {
                    @Override
                    public void onNext(TypeCateBean dataBean) {
                        if (dataBean == null) {
                            return;
                        }

                        ArrayList<SecondCategory> cate2List = dataBean.cate2List;
                        if (cate2List == null) {
                            return;
                        }

                        // Setting the list marks the page as loaded for onPageSelected. A null
                        // bean or null list returns early and leaves the model unloaded.
                        pageModel.setCateList(cate2List);

                        currentAdapter.setDataProvider(pageModel);

                        currentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                    }
                });
    }

    private GridView createGridView(CategoryPageModel pageModel) {
        // Inflated with no parent, and the layout's root must be a GridView for the cast below.
        View view = LayoutInflater.from(context).inflate(R.layout.live_type_gridview, null);
        view.setTag(pageModel);
        final GridView gridView = (GridView) view;
        final CategoryGridAdapter adapter = new CategoryGridAdapter(context,
                pageModel, pageCount);

        gridView.setNumColumns(columnCount);

        adapter.setListener(new CategoryGridAdapter.GridItemClickListener() {
            @Override
            public void onGridItemClick(int position) {
                final SecondCategory category = adapter.getItem(position);
                if (category == null) {
                    return;
                }
                // A "more" entry opens the category management page; any other entry opens that
                // category's info page. Each path posts its own click report.
                if (category.localIsMore) {
                    //打开二级分类管理页
                    CustomCategoryActivity.startDefault(getContext());
                    DotManager.getInstance().postReport("click_recom_tag_more|page_home");
                } else {
                    SecondCategoryInfoActivity.startSecondCategoryInfo(getContext(), category
                            .cate2Id, category.cate2Name, "1".equals
                            (category.isVertical));
                    DotManager.getInstance().postReportWithData("click_recom_tag|page_home",
                            JsonUtils.toJson("", category.cate2Id));
                }
            }
        });
        gridView.setAdapter(adapter);
        return gridView;
    }

    private View bindGridView(CategoryPageModel pageModel, View itemView) {
        // The tag is replaced so onPageSelected later sees this page's model rather than the
        // placeholder set by prefillViews.
        itemView.setTag(pageModel);
        final GridView gridView = (GridView) itemView;

        if (gridView.getAdapter() == null) {
            gridView.setAdapter(new CategoryGridAdapter(context,
                    pageModel, pageCount));
        } else {
            CategoryGridAdapter adapter = (CategoryGridAdapter) gridView.getAdapter();

            adapter.setDataProvider(pageModel);
            adapter.notifyDataSetChanged();
        }
        return itemView;
    }


    /**
     * These static forwarders let the anonymous page listener reach the cache and the private
     * loading and dot methods.
     */
    public static List<View> getCachedViews(DyTypeGridViewGallery dyTypeGridViewGallery) {
        return dyTypeGridViewGallery.cachedViews;
    }

    public static void loadCategoriesFor(DyTypeGridViewGallery dyTypeGridViewGallery,
                                         CategoryPageModel pageModel, CategoryGridAdapter
                                                 currentAdapter) {
        dyTypeGridViewGallery.loadCategories(pageModel, currentAdapter);

    }

    public static void selectDot(DyTypeGridViewGallery dyTypeGridViewGallery, int position) {
        dyTypeGridViewGallery.setCurDot(position);

    }
}
