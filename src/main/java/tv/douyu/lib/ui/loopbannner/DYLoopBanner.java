/*
 * A looping carousel view: it reads XML attributes, inflates a ViewPager and an indicator frame,
 * and advances pages on a timer. onDataChanged treats the adapter's item list as the real items
 * plus two extra pages, so currentPosition runs from 0 to getCount()+1, and
 * onPageScrollStateChanged jumps silently off the two end pages to their real counterparts, giving
 * an endless loop. setAdapter registers this view as the adapter's data observer; onDataChanged
 * then resets position, indicator and swipe state and posts startLoop. loopRunnable reschedules
 * itself on the shared handler, while touch, attach, detach and visibility changes stop or restart
 * it, and every start first removes any pending run.
 */
package tv.douyu.lib.ui.loopbannner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.evmeto.lib.utils.handler.DYMagicHandlerFactory;

import app.handler.CountUpController;
import app.handler.WeakMessageHandler;
import app.logger.AppLog;
import app.util.ActivityUtils;
import app.util.DensityUtils;

import java.lang.reflect.Field;
import java.util.List;

import banner.BannerAdapter;
import banner.FrameDrawer;
import banner.BitmapResourceFactory;
import banner.IndicatorView;
import banner.LoopItem;
import banner.LoopPagerScroller;
import banner.ViewCreator;

import tv.douyu.lib.ui.R;

/**
 * 轮播图
 */
public class DYLoopBanner<T> extends ConstraintLayout implements ViewPager.OnPageChangeListener, CountUpController, BannerAdapter.DataObserver<T> {
    /**
     * Placements matched in addIndicatorView; any other value falls through to the bottom-end
     * default.
     */
    public static final int INDICATOR_ALIGN_DEFAULT = 0;
    public static final int INDICATOR_ALIGN_BOTTOM_START = 1;
    public static final int INDICATOR_ALIGN_BOTTOM = 2;
    public static final int INDICATOR_ALIGN_TOP_END = 3;
    public static final int INDICATOR_ALIGN_TOP_START = 4;
    public static final int INDICATOR_ALIGN_TOP = 5;

    public static final float DEFAULT_LOOP_TIME_SECONDS = 4.f;                  // 默认自动轮播时间，4s
    public static final int DEFAULT_SCROLL_TIME_MILLIS = 800;                   // 默认跳转时间，800ms
    public static final String TAG = DYLoopBanner.class.getSimpleName();

    /**
     * Used when the matching indicator margin attribute is missing, because those fields then hold
     * -1.
     */
    public static final int DEFAULT_INDICATOR_HORIZONTAL_MARGIN = DensityUtils.dp2px(8.0F);
    public static final int DEFAULT_INDICATOR_VERTICAL_MARGIN = DensityUtils.dp2px(10.0F);

    public ViewCreator<T> viewCreator;
    public BannerAdapter<T> adapter;
    public DYLoopViewPager viewPager;
    public FrameDrawer<T> pageChangeListener;

    public FrameLayout indicatorLayout;
    public IndicatorView indicator;
    public Drawable selectedIndicatorDrawable;
    public Drawable unselectedIndicatorDrawable;

    public boolean autoScrollEnabled;
    public boolean gestureScrollEnabled;
    public boolean indicatorVisible;
    public int indicatorGravity;
    /**
     * -1 means unset: addIndicatorView substitutes the default margin for any negative value, so
     * an explicit 0 still works.
     */
    public int indicatorTopMargin = -1;
    public int indicatorBottomMargin = -1;
    public int indicatorStartMargin = -1;
    public int indicatorEndMargin = -1;

    public long loopIntervalMillis;
    public int scrollDurationMillis;
    /**
     * Raw adapter position, including the extra pages at 0 and getCount()+1, not the real item
     * index; adapter.getRealPosition converts it for the indicator and listener.
     */
    public int currentPosition;
    /**
     * Position shown first after a data change; onDataChanged treats 0 the same as 1.
     */
    public int startIndex = 1;

    public LoopPagerScroller scroller;
    public WeakMessageHandler handler;

    /**
     * Advances one page and reschedules itself; once there is at most one real item or auto-scroll
     * is off it returns without rescheduling, so the loop stays stopped until startLoop runs
     * again.
     */
    public final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            if (isBannerEmpty(DYLoopBanner.this)) {
                return;
            }

            if (getCount() > 1 && isAutoScrollEnabled(DYLoopBanner.this)) {
                // Wraps modulo getCount()+1: with 3 real items, 2 goes to 3, 3 goes to 4 (the
                // extra copy of the first item), and 4 goes to 4 % 4 + 1 = 1.
                setCurrentPosition(DYLoopBanner.this, currentPosition % (getCount() + 1) + 1);

                // Landing on 1 is the wrap case: it jumps without animation and reposts with no
                // delay, so the next run animates 1 to 2 at once instead of waiting a full
                // interval on the same content.
                if (getCurrentPosition(DYLoopBanner.this) == 1) {
                    getViewPager(DYLoopBanner.this).setCurrentItem(getCurrentPosition(DYLoopBanner.this), false);
                    getHandler(DYLoopBanner.this).post(getLoopRunnable(DYLoopBanner.this));
                } else {
                    getViewPager(DYLoopBanner.this).setCurrentItem(getCurrentPosition(DYLoopBanner.this));
                    // Delay for the page just scrolled to: a LoopItem's own delay when it is 0 or
                    // more, otherwise loopIntervalMillis.
                    long delay = getLoopInterval(DYLoopBanner.this);
                    Object object = getAdapter(DYLoopBanner.this).getItems().get(getCurrentPosition(DYLoopBanner.this));
                    if (object instanceof LoopItem) {
                        LoopItem item = (LoopItem) object;
                        delay = item.getDelayMillis() < 0 ? getLoopInterval(DYLoopBanner.this) : item.getDelayMillis();
                    }
                    getHandler(DYLoopBanner.this).postDelayed(getLoopRunnable(DYLoopBanner.this), delay);
                }
            }
        }
    };

    private static boolean isBannerEmpty(DYLoopBanner bannerView) {
        return bannerView.isDataEmpty();
    }

    private static boolean isAutoScrollEnabled(DYLoopBanner bannerView) {
        return bannerView.autoScrollEnabled;
    }

    private static int getCurrentPosition(DYLoopBanner bannerView) {
        return bannerView.currentPosition;
    }

    private static int setCurrentPosition(DYLoopBanner bannerView, int value) {
        return bannerView.currentPosition = value;
    }

    private static DYLoopViewPager getViewPager(DYLoopBanner bannerView) {
        return bannerView.viewPager;
    }

    private static Runnable getLoopRunnable(DYLoopBanner bannerView) {
        return bannerView.loopRunnable;
    }

    private static WeakMessageHandler getHandler(DYLoopBanner bannerView) {
        return bannerView.handler;
    }

    private static long getLoopInterval(DYLoopBanner bannerView) {
        return bannerView.loopIntervalMillis;
    }

    private static BannerAdapter getAdapter(DYLoopBanner bannerView) {
        return bannerView.adapter;
    }

    public DYLoopBanner(@NonNull Context context) {
        this(context, null);
    }

    public DYLoopBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DYLoopBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Attributes must be read first: initViewPager uses scrollDurationMillis and
        // gestureScrollEnabled, and initIndicator uses the drawables, gravity and margins.
        readAttributes(attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_dy_loop_banner, this);
        initViewPager();
        initIndicator();
        // Every scheduling call in startLoop, stopLoop and loopRunnable goes through this handler.
        if (handler == null) {
            handler = DYMagicHandlerFactory.getActivityHandler(ActivityUtils.getActivity(this), this);
        }
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.DYLoopBanner);
        autoScrollEnabled = array.getBoolean(R.styleable.DYLoopBanner_auto_scroll_enable, true);
        gestureScrollEnabled = array.getBoolean(R.styleable.DYLoopBanner_gesture_scroll_enable, true);
        // loop_time is given in seconds as a float, so 2.5 becomes 2500 ms; scroll_time is read
        // directly as milliseconds.
        loopIntervalMillis = (long) (array.getFloat(R.styleable.DYLoopBanner_loop_time, DEFAULT_LOOP_TIME_SECONDS) * 1000);
        scrollDurationMillis = array.getInt(R.styleable.DYLoopBanner_scroll_time, DEFAULT_SCROLL_TIME_MILLIS);
        // Missing indicator drawables fall back to the built-in selected and unselected shapes.
        selectedIndicatorDrawable = array.getDrawable(R.styleable.DYLoopBanner_indicator_selected_drawable) == null
                ? getResources().getDrawable(R.drawable.shape_default_banner_indicator_selected)
                : array.getDrawable(R.styleable.DYLoopBanner_indicator_selected_drawable);
        unselectedIndicatorDrawable = array.getDrawable(R.styleable.DYLoopBanner_indicator_unselected_drawable) == null
                ? getResources().getDrawable(R.drawable.shape_default_banner_indicator_unselected)
                : array.getDrawable(R.styleable.DYLoopBanner_indicator_unselected_drawable);
        indicatorVisible = array.getBoolean(R.styleable.DYLoopBanner_indicator_visible, true);
        indicatorGravity = array.getInt(R.styleable.DYLoopBanner_indicator_gravity, INDICATOR_ALIGN_DEFAULT);
        indicatorTopMargin = (int) array.getDimension(R.styleable.DYLoopBanner_indicator_top_margin, -1);
        indicatorBottomMargin = (int) array.getDimension(R.styleable.DYLoopBanner_indicator_bottom_margin, -1);
        indicatorStartMargin = (int) array.getDimension(R.styleable.DYLoopBanner_indicator_start_margin, -1);
        indicatorEndMargin = (int) array.getDimension(R.styleable.DYLoopBanner_indicator_end_margin, -1);
        startIndex = array.getInt(R.styleable.DYLoopBanner_start_index, 1);
        // Recycled only after every attribute has been read, since the array is unusable
        // afterwards.
        array.recycle();
    }

    private void initViewPager() {
        viewPager = (DYLoopViewPager) findViewById(R.id.loop_view_pager);
        replaceViewPagerScroller();
        // Starts from the attribute value; onPageSelected and onDataChanged later narrow it per
        // page or for a single item.
        viewPager.setScrollable(gestureScrollEnabled);
        viewPager.a(this);
    }

    private void replaceViewPagerScroller() {  // 其实是利用反射来替换Scroller，初始化ViewPager所需的滑动时长
        try {
            Field field = ViewPager.class.getDeclaredField("j");
            field.setAccessible(true);
            scroller = new LoopPagerScroller(viewPager.getContext());
            scroller.setDuration(scrollDurationMillis);
            field.set(viewPager, scroller);
        } catch (Exception e) {
            AppLog.logInfoWithTag(TAG, e.getMessage());
        }
    }

    private void initIndicator() {
        indicatorLayout = findViewById(R.id.indicator_layout);
        // Default indicator built from the two drawables; setIndicator can replace it later.
        indicator = new BitmapResourceFactory(getContext(), selectedIndicatorDrawable, unselectedIndicatorDrawable);

        addIndicatorView();

        // Reflects only the attribute here; onDataChanged hides the indicator again when there is
        // a single item.
        indicatorLayout.setVisibility(indicatorVisible ? VISIBLE : GONE);
    }

    private void addIndicatorView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Only margins on the edges the gravity touches are set and the rest stay 0; for example,
        // the default gravity with no margin attributes gives end 8dp and bottom 10dp.
        int start = 0, top = 0, end = 0, bottom = 0;
        switch (indicatorGravity) {
            case INDICATOR_ALIGN_BOTTOM_START:
                layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                start = indicatorStartMargin < 0 ? DEFAULT_INDICATOR_HORIZONTAL_MARGIN : indicatorStartMargin;
                bottom = indicatorBottomMargin < 0 ? DEFAULT_INDICATOR_VERTICAL_MARGIN : indicatorBottomMargin;
                break;
            case INDICATOR_ALIGN_BOTTOM:
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                bottom = indicatorBottomMargin < 0 ? DEFAULT_INDICATOR_VERTICAL_MARGIN : indicatorBottomMargin;
                break;
            case INDICATOR_ALIGN_TOP_END:
                layoutParams.gravity = Gravity.END | Gravity.TOP;
                top = indicatorTopMargin < 0 ? DEFAULT_INDICATOR_VERTICAL_MARGIN : indicatorTopMargin;
                end = indicatorEndMargin < 0 ? DEFAULT_INDICATOR_HORIZONTAL_MARGIN : indicatorEndMargin;
                break;
            case INDICATOR_ALIGN_TOP_START:
                layoutParams.gravity = Gravity.START | Gravity.TOP;
                top = indicatorTopMargin < 0 ? DEFAULT_INDICATOR_VERTICAL_MARGIN : indicatorTopMargin;
                start = indicatorStartMargin < 0 ? DEFAULT_INDICATOR_HORIZONTAL_MARGIN : indicatorStartMargin;
                break;
            case INDICATOR_ALIGN_TOP:
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                top = indicatorTopMargin < 0 ? DEFAULT_INDICATOR_VERTICAL_MARGIN : indicatorTopMargin;
                break;
            case INDICATOR_ALIGN_DEFAULT:
            default:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                bottom = indicatorBottomMargin < 0 ? DEFAULT_INDICATOR_VERTICAL_MARGIN : indicatorBottomMargin;
                end = indicatorEndMargin < 0 ? DEFAULT_INDICATOR_HORIZONTAL_MARGIN : indicatorEndMargin;
                break;
        }
        layoutParams.setMargins(start, top, end, bottom);
        indicatorLayout.addView(indicator.getView(), layoutParams);
    }

    private boolean isDataEmpty() {
        // Counts as empty before setAdapter, and whenever the adapter's list is null or has no
        // items.
        return adapter == null || adapter.getItems() == null || adapter.getItems().isEmpty();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While a finger is down auto-scroll pauses and it restarts on release, but only when
        // auto-scroll is on and the current page may be swiped; the event reaches super in every
        // branch.
        if (!isDataEmpty() && adapter.getItems().size() >= currentPosition) {
            boolean isScrollable = gestureScrollEnabled;
            T t = adapter.getItems().get(currentPosition);
            if (t instanceof LoopItem) {
                isScrollable = ((LoopItem) t).isScrollable() && gestureScrollEnabled;
            }
            if (autoScrollEnabled && isScrollable) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stopLoop();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        startLoop();
                        break;
                }
            }
            return super.dispatchTouchEvent(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ties the loop to the window; startLoop itself does nothing without data.
        startLoop();
    }

    @Override
    public void onDetachedFromWindow() {
        // The pending run is cancelled before the parent detach logic runs.
        stopLoop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (loopRunnable == null) {
            return;
        }
        // Restarts only when shown, auto-scroll is on and there is more than one real item; any
        // other change, including INVISIBLE or GONE, cancels the pending run.
        if (visibility == VISIBLE && autoScrollEnabled && getCount() > 1) {
            startLoop();
        } else {
            stopLoop();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            // Indicator and listener receive the real index, while the item passed to the listener
            // is looked up by raw adapter position.
            indicator.onPageScrolled(adapter.getRealPosition(position), positionOffset, positionOffsetPixels);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onItemScrolled(adapter.getRealPosition(position), positionOffset, positionOffsetPixels, adapter.getItems().get(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // With 3 real items, being on 4 (copy of the first) jumps to 1 and being on 0
                // (copy of the last) jumps to 3, both without animation; doing this on drag start
                // as well covers a drag that begins on an extra page.
                if (currentPosition == getCount() + 1) {
                    viewPager.setCurrentItem(1, false);
                } else if (currentPosition == 0) {
                    viewPager.setCurrentItem(getCount(), false);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                if (currentPosition == getCount() + 1) {
                    viewPager.setCurrentItem(1, false);
                } else if (currentPosition == 0) {
                    viewPager.setCurrentItem(getCount(), false);
                }
                break;
            // No jump while settling; the check waits until the pager becomes idle or dragged.
            case ViewPager.SCROLL_STATE_SETTLING:
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (isDataEmpty()) {
            return;
        }
        // Stored before the lookups below, which index the item list by this raw position.
        currentPosition = position;
        if (indicator != null) {
            indicator.onPageSelected(adapter.getRealPosition(position));
        }

        if (pageChangeListener != null) {
            pageChangeListener.onItemSelected(adapter.getRealPosition(position), adapter.getItems().get(position));
        }

        // Swipe permission is recomputed for each selected page: a LoopItem whose isScrollable is
        // false locks swiping there even when gestures are enabled overall.
        boolean isScrollable = gestureScrollEnabled;

        T t = adapter.getItems().get(currentPosition);
        if (t instanceof LoopItem) {
            isScrollable = ((LoopItem) t).isScrollable() && gestureScrollEnabled;
        }
        viewPager.setScrollable(isScrollable);
    }

    /**
     * Read only by onDataChanged, so it takes effect on the next data change or setAdapter call.
     */
    public DYLoopBanner<T> setStartIndex(int startIndex) {
        this.startIndex = startIndex;
        return this;
    }

    ///------------------------------------------------------  public  -----------------------------------------------------///

    public void startLoop() {
        if (isDataEmpty()) {
            return;
        }
        // Removing first means repeated calls from attach, touch release or visibility never leave
        // two runs pending.
        handler.removeCallbacks(loopRunnable);
        long delay = loopIntervalMillis;
        // The first delay comes from the current page, using the same LoopItem rule as
        // loopRunnable.
        T t = adapter.getItems().get(currentPosition);

        if (t instanceof LoopItem) {
            LoopItem loopItem = (LoopItem) t;
            delay = loopItem.getDelayMillis() < 0 ? loopIntervalMillis : loopItem.getDelayMillis();
        }
        handler.postDelayed(loopRunnable, delay);
    }

    public void stopLoop() {
        handler.removeCallbacks(loopRunnable);
    }

    @Override
    public void onDataChanged(List<T> datas) {
        // Cancelled first so a pending run does not advance the old position against the new list.
        stopLoop();
        if (datas == null || datas.isEmpty()) {
            // An empty or null list hides the whole banner and leaves the loop stopped.
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        // A single item shows no indicator, cannot be swiped and never starts the loop; the
        // listener is still told once that index 0 is selected.
        if (datas.size() == 1) {
            indicatorLayout.setVisibility(GONE);
            viewPager.setScrollable(false);
            if (pageChangeListener != null) {
                pageChangeListener.onItemSelected(0, datas.get(0));
            }
            return;
        }

        viewPager.setScrollable(gestureScrollEnabled);

        if (startIndex != 0) {
            currentPosition = startIndex;
        } else {
            currentPosition = 1;
        }

        if (indicator != null) {
            // The list includes the two extra pages, so the indicator gets size - 2 dots and a
            // zero-based selection: 5 items with position 1 give 3 dots with the first selected.
            indicator.setup(datas.size() - 2, currentPosition - 1);
        }

        if (viewPager != null) {
            // Moves without animation, and only when the pager is not already on that item.
            viewPager.forceSetCurrentItem(currentPosition, false);
        }

        indicatorLayout.setVisibility(indicatorVisible ? VISIBLE : GONE);

        // Posted instead of called directly, so it runs after the current main-thread work
        // finishes and reads the position set above.
        this.post(new Runnable() {
            @Override
            public void run() {
                startLoop();
            }
        });
    }

    ///------------------------------------------------------  gets  -----------------------------------------------------///

    public int getCount() {
        // Real item count, excluding the two extra pages; 0 before any adapter is set.
        if (adapter != null) {
            return adapter.getRealCount();
        } else {
            return 0;
        }
    }

    ///------------------------------------------------------  sets  -----------------------------------------------------///

    public void setAdapter(@NonNull BannerAdapter<T> adapter) {
        // Order matters: the view creator reaches the adapter before the pager binds it, and
        // onDataChanged is called with the current items so the initial state is applied without
        // waiting for a change notification.
        this.adapter = adapter;
        this.adapter.setViewCreator(viewCreator);
        this.viewPager.setAdapter(this.adapter);
        this.adapter.setDataObserver(this);
        this.onDataChanged(this.adapter.getItems());
    }

    public void setCurrentItem(int current) {
        // Stores the raw adapter position and smooth-scrolls through
        // DYLoopViewPager.setCurrentItem(int).
        currentPosition = current;
        if (viewPager != null) {
            viewPager.setCurrentItem(current);
        }
    }

    public void setIndicator(IndicatorView indicator) {
        this.indicator = indicator;
        if (indicatorLayout == null) {
            return;
        }
        // Rebuilds the indicator view from the current indicatorGravity and margins.
        indicatorLayout.removeAllViews();
        addIndicatorView();
    }

    public DYLoopBanner<T> setScrollDuration(int scrollDuration) {
        this.scrollDurationMillis = scrollDuration;
        return this;
    }

    /**
     * Used the next time a delay is computed; a run already pending keeps its earlier delay.
     */
    public DYLoopBanner<T> setLoopInterval(long loopInterval) {
        this.loopIntervalMillis = loopInterval;
        return this;
    }

    /**
     * loopRunnable checks this on its next run and stops rescheduling when it is false.
     */
    public DYLoopBanner<T> setAutoScrollEnabled(boolean autoScrollEnabled) {
        this.autoScrollEnabled = autoScrollEnabled;
        return this;
    }

    /**
     * Sets the overall flag and the pager together; onPageSelected may still lock individual
     * pages.
     */
    public DYLoopBanner<T> setGestureScrollEnabled(boolean gestureScrollEnabled) {
        this.gestureScrollEnabled = gestureScrollEnabled;
        if (viewPager != null) {
            viewPager.setScrollable(gestureScrollEnabled);
        }
        return this;
    }

    public DYLoopBanner<T> setIndicatorVisible(boolean indicatorVisible) {
        this.indicatorVisible = indicatorVisible;
        if (indicatorLayout != null) {
            indicatorLayout.setVisibility(indicatorVisible ? VISIBLE : GONE);
        }
        return this;
    }

    public DYLoopBanner<T> setItemSelectedListener(FrameDrawer<T> pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
        return this;
    }

    public DYLoopBanner<T> setViewCreator(ViewCreator<T> viewCreator) {
        this.viewCreator = viewCreator;
        if (this.adapter != null) {
            this.adapter.setViewCreator(this.viewCreator);
        }
        return this;
    }

    /**
     * Stored only; the layout changes when addIndicatorView next runs, for example through
     * setIndicator.
     */
    public DYLoopBanner<T> setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        return this;
    }

    /**
     * 设置页面切换动画
     *
     * @param pageTransformer 自定义PageTransformer
     * @return this
     */
    public DYLoopBanner<T> setPageTransformer(ViewPager.PageTransformer pageTransformer) {
        if (viewPager == null) {
            return this;
        }
        // Any exception from setting the transformer is printed and otherwise ignored, and this
        // still returns the banner for chaining.
        try {
            viewPager.setPageTransformer(true, pageTransformer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
