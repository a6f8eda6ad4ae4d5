/*
 * Builds an ad carousel from an inflated layout that holds a looping ViewPager and a row of
 * indicator dots, and swaps in a custom scroller by reflection. setData refills the shared items
 * list, builds the adapter and a page-change helper, and rebuilds the dots. startTurning then
 * posts a TurningTask, which moves one page forward and reposts itself every turningDelay
 * milliseconds while turning stays true. Touch down pauses the cycle and touch up can resume it.
 * Call setPageChangeListener and setPointIndicators before setData, because setData hands both
 * values to the helper when it builds it.
 */
package com.evmeto.sdk.rush.ad.transforms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.evmeto.sdk.rush.ad.R;

import adapter.BasePagerAdapter;
import holder.BitmapResourceFactory;
import holder.HolderCreator;
import holder.HolderFactory;
import holder.IndicatorPageChangeListener;
import app.logger.AppLog;
import app.util.DensityUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends LinearLayout {

    /**
     * 默认3秒
     */
    public static final int DEFAULT_INTERVAL = 3000;
    public CBLoopViewPager viewPager;
    public LinearLayout pointContainer;
    /**
     * setData passes this same list instance to HolderFactory, then clears and refills it rather
     * than replacing it.
     */
    public List<T> items = new ArrayList<>();
    /**
     * Holds one ImageView per item, rebuilt by setPointIndicators; setData hands the same list
     * instance to IndicatorPageChangeListener.
     */
    public ArrayList<ImageView> pointViews = new ArrayList<>();
    /**
     * Index 0 is the unselected dot image and index 1 the selected one, so the array needs at
     * least two entries once there are items.
     */
    public int[] indicatorResIds;
    public IndicatorPageChangeListener pageChangeHelper;
    public BasePagerAdapter pagerAdapter;
    public HolderCreator dataProvider;

    /**
     * turning is the live flag that TurningTask checks and stopTurning clears; autoTurning is set
     * only by startTurning and decides whether lifting a finger restarts the cycle.
     */
    public boolean turning;
    public boolean autoTurning = false;

    /**
     * The interval in milliseconds stored by startTurning, reused by each repost and by the
     * restart after a touch.
     */
    public long turningDelay;

    /**
     * There is one instance per banner; every postDelayed is preceded by removeCallbacks, so at
     * most one advance is queued.
     */
    public Runnable turningRunnable = new TurningTask(this);

    public PageSelectedListener pageChangeListener;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    /**
     * The task is static and keeps the banner behind a WeakReference, so a queued runnable does
     * not keep a detached banner reachable.
     */
    public static class TurningTask implements Runnable {

        public WeakReference<ConvenientBanner> bannerRef;

        public TurningTask(ConvenientBanner banner) {
            bannerRef = new WeakReference<>(banner);
        }

        @Override
        public void run() {
            if (bannerRef == null) {
                return;
            }
            ConvenientBanner banner = bannerRef.get();
            if (banner == null) {
                return;
            }
            // Checks turning on every run, so stopTurning ends the cycle even if a post slips
            // through. Page 4 becomes 5 with no bound check here; moving past the end is left to
            // CBLoopViewPager and its adapter.
            if (getViewPager(banner) != null && isAutoTurning(banner)) {
                int page = getViewPager(banner).getCurrentItem() + 1;
                getViewPager(banner).setCurrentItem(page);
                banner.removeCallbacks(getTurningRunnable(banner));
                banner.postDelayed(getTurningRunnable(banner), getTurningDelay(banner));
                AppLog.logInfoWithTag("jdoe-", "set current page:" + page);
            }
        }
    }

    public static CBLoopViewPager getViewPager(ConvenientBanner banner) {
        return banner.viewPager;
    }

    public static boolean isAutoTurning(ConvenientBanner banner) {
        return banner.turning;
    }

    public static Runnable getTurningRunnable(ConvenientBanner banner) {
        return banner.turningRunnable;
    }

    public static long getTurningDelay(ConvenientBanner banner) {
        return banner.turningDelay;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // ACTION_DOWN drops the queued advance so the page does not move under the finger.
        // ACTION_UP or ACTION_CANCEL restarts with the last delay only if startTurning has set autoTurning.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (autoTurning) {
                startTurning(turningDelay);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(turningRunnable);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Takes a raw ViewPager index and silently ignores anything out of range: with 3 items, index
     * 2 is applied and index 3 is dropped.
     */
    public void setCurrentItem(int index) {
        if (viewPager == null || items == null) {
            return;
        }
        if (index < 0 || index >= items.size()) {
            return;
        }
        viewPager.setCurrentItem(index);
    }


    public void setPageChangeListener(PageSelectedListener pageChangeListener){
        this.pageChangeListener = pageChangeListener;
    }

    private void initView(Context context) {
        // attachToRoot is true, so the inflated views become children of this banner.
        View hView = LayoutInflater.from(context).inflate(R.layout.common_perfect_banner, this, true);
        viewPager = hView.findViewById(R.id.cbLoopViewPager);
        pointContainer = hView.findViewById(R.id.loPageTurningPoint);
        // Must run after viewPager is found, because the replacement scroller is built from
        // viewPager's context.
        replaceScroller();
    }

    /**
     * 用自定义的scroller替换ViewPager的scroller
     */
    private void replaceScroller() {
        Field f;
        try {
            // Reaches ViewPager's private mScroller; if the field is missing or inaccessible, the
            // stack trace is printed and the default scroller stays.
            f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            BitmapResourceFactory scroller = new BitmapResourceFactory(viewPager.getContext());
            f.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }



    /**
     * 把指示点位置设置到正中央
     */
    public void centerIndicator() {
        try {
            if (pointContainer != null) {
                // Assumes the container's params are RelativeLayout.LayoutParams; any other type
                // throws, which is caught and logged, and the layout is left unchanged.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pointContainer.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                pointContainer.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            AppLog.logError("banner", e.getMessage());
        }
    }

    /**
     * 停止翻页
     */
    public void stopTurning() {
        turning = false;
        removeCallbacks(turningRunnable);
    }


    /**
     * 设置数据，这里要传入当前类对Holder的创建接口HolderCreator的实现，用于创建Holder。以及所要显示的数据List
     */
    @SuppressWarnings("rawtypes")
    public ConvenientBanner setData(HolderCreator holderCreator, List<T> datas) {
        // Drops the pending advance but leaves turning unchanged, so a running banner stops moving
        // until startTurning runs again or a touch ends with autoTurning set.
        removeCallbacks(turningRunnable);
        viewPager.getCurrentItem();
        items.clear();
        // Null or empty data leaves items empty, and the adapter gets an empty list.
        if(datas != null && datas.size() > 0) {
            items.addAll(datas);
        }
        this.dataProvider = holderCreator;
        pagerAdapter = new HolderFactory<>(holderCreator, items);
        AppLog.logInfoWithTag("jdoe-","data size:" + items.size());

        // Captures the current pageChangeListener and indicatorResIds; assigning either one
        // afterwards does not reach this helper.
        pageChangeHelper = new IndicatorPageChangeListener(pointViews, indicatorResIds, pageChangeListener);
        viewPager.setOnPageChangeListener(pageChangeHelper);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setBoundaryCaching(true);
        // Dots are rebuilt only if image resources were supplied earlier.
        if (indicatorResIds != null) {
            setPointIndicators(indicatorResIds);
        }

        return this;
    }

    public ConvenientBanner setIndicatorVisible(boolean visible){
        pointContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }


    /**
     * 设置底部指示器的图片资源
     *
     * @param resIds 未选中和选中状态的图片资源
     */
    public ConvenientBanner setPointIndicators(int[] resIds) {
        pointContainer.removeAllViews();
        pointViews.clear();
        indicatorResIds = resIds;
        if(items == null){
            return this;
        }
        for (int count = 0;count < items.size(); count++) {
            // 翻页指示的点
            ImageView pointView = new ImageView(getContext());
            // Adds 2dp of padding on each side, so neighbouring dots sit 4dp apart.
            pointView.setPadding(DensityUtils.dp2px(2.0F), 0, DensityUtils.dp2px(2.0F), 0);
            // Only the first dot gets the selected image: with 3 items the row is selected,
            // unselected, unselected.
            if (pointViews.isEmpty()) {
                pointView.setImageResource(resIds[1]);
            } else {
                pointView.setImageResource(resIds[0]);
            }
            pointViews.add(pointView);
            pointContainer.addView(pointView);
        }

        return this;
    }

    /**
     * 是否处于翻页状态
     */
    public boolean isTurning() {
        return turning;
    }

    /**
     * 开始翻页
     *
     * @param delay 间隔毫秒
     */
    public ConvenientBanner startTurning(long delay) {
        // 如果设置了轮播就先停止
        stopTurning();
        // Needs at least two items; with one or none, the stopTurning above has already left
        // turning false and nothing is posted.
        if (items != null && items.size() > 1) {
            autoTurning = true;
            turningDelay = delay;
            turning = true;
            removeCallbacks(turningRunnable);
            postDelayed(turningRunnable, delay);
            AppLog.logInfoWithTag("jdoe-","startTurning postDelay :" + delay);
        }
        return this;
    }

    /**
     * 自定义翻页动画效果PageTransformer
     */
    public ConvenientBanner setPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    /**
     * 按类名反射创建翻页动画效果
     */
    public ConvenientBanner setTransformer(Transformer transformer) {
        try {
            viewPager.setPageTransformer(true, (ViewPager.PageTransformer)
                    Class.forName("tv.douyu.view.view.banner.transforms." + transformer.getClassName()).newInstance());
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return this;
    }



    /**
     * Each constant carries the simple class name that setTransformer appends to its package
     * prefix.
     */
    public enum Transformer {
        DefaultTransformer("DefaultTransformer");

        public final String className;

        Transformer(String className) {
            this.className = className;
        }

        public String getClassName() {
            return className;
        }
    }

    /**
     * Passed to IndicatorPageChangeListener when setData runs, so it must be set before then.
     */
    public interface PageSelectedListener{
        public void onPageSelected(int position);
    }
}
