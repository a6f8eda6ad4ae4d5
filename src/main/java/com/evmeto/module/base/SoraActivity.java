/*
 * Base activity that, in `onCreate`, applies the toolbar theme and a white status bar before
 * `super.onCreate`, registers itself with the activity stack, and logs lifecycle steps.
 * `setContentView(int)` sets the layout, calls `onContentViewSet`, applies the light status bar,
 * then, unless `getActionBarLayoutRes()` is 0 or less, wraps the layout in a `ToolbarHolder`
 * container, installs its toolbar as the support action bar, and binds the toolbar's child views.
 * `onResume` and `onPause` post analytics tasks to a work manager under the name "A" plus the page
 * title. Subclasses customize the behavior through the overridable hooks.
 */
package com.evmeto.module.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evmeto.lib.elsatix.log.StepLog;

import app.util.DensityUtils;

import app.util2.StatusBarUtils;
import app.util2.ToolbarHolder;

import app.workmanager.NamedTask;

import tv.douyu.module.base.R;

import theme.ThemeUtils;
import app.ui.ActivityStackManager;
import evbevex.DotManager;
import app.workmanager.WorkManagerProvider;
import app.context.AppConfig;
import app.analytics.AnalyticsUtil;

public abstract class SoraActivity extends AppCompatActivity {
    public static final String TAG = "SoraActivity";

    public static final String PATH_TAG = "path";
    /**
     * Shared by all activities; once true, later activities no longer ask the application.
     */
    public static boolean isDarkModeApplied = false;

    public Toolbar toolbar;
    /**
     * layout
     */
    public View actionBarView;
    /**
     * layout id
     */
    public LinearLayout actionLayout;
    /**
     * back button id
     */
    public ImageView backButton;
    /**
     * title id
     */
    public TextView titleText;
    /**
     * right text id
     */
    public TextView rightButton;
    /**
     * right image1 id
     */
    public ImageView rightImage;
    /**
     * right image2
     */
    public ImageView rightImage2;
    /**
     * right check box
     */
    public CheckBox rightCheckBox;

    /**
     * True between `onStop` and the next `onStart`.
     */
    public boolean isStopped;
    public boolean isLoadedFlag = false;
    public boolean isTitleEnabled = true;

    public ToolbarHolder toolbarHolder;
    public ImageView extraImage;

    private static String getTraceName(SoraActivity instance) {
        return instance.buildTraceName();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onPostCreateHook(savedInstanceState);

        // `isStatusBarTransparent()` is queried until it first returns true in the process.
        if (!isDarkModeApplied && needsStatusBarPatch()) {
            isDarkModeApplied = DYBaseApplication.getInstance().isStatusBarTransparent();
        }
    }

    public void onPostCreateHook(Bundle savedInstanceState) {

    }

    public String getPageName() {
        return "";
    }

    public boolean needsStatusBarPatch() {
        return true;
    }

    public String getPageId() {
        return "";
    }

    /**
     * For example, a title "Settings" gives "ASettings".
     */
    private String buildTraceName() {
        return "A" + getPageTitle();
    }

    public void setupActionBar(Toolbar toolbar) {
        toolbar.dismissPopupMenus();
        actionBarView = getLayoutInflater().inflate(getActionBarLayoutRes(), toolbar);
        // Zero insets let the inflated bar span the full toolbar width.
        toolbar.setContentInsetsAbsolute(0, 0);
    }

    public String getPageTitle() {
        return String.valueOf(getTitle());
    }

    /**
     * 获取布局里ActionBar的高度
     */
    public int getStatusBarHeight() {
        // Uses a fixed 168 px below KITKAT, then adds 45dp. For example, a 72 px bar at density 3
        // gives 72 + 135 = 207 px.
        int statusbarHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? StatusBarUtils.getStatusBarHeight((Context) this) : 168;
        return statusbarHeight + DensityUtils.dpToPx(45.0F);
    }

    public int getActionBarLayoutRes() {
        return R.layout.view_action_bar;
    }

    public boolean isActivityGone() {
        return isDestroyed() || isFinishing();
    }

    public boolean isStoppedState() {
        return isStopped;
    }

    public void applyStatusBar() {
        StatusBarUtils.setLightStatusBar(this, getWindow());
    }

    /**
     * bindToolbarViews
     */
    public void bindToolbarViews() {
        // Uses the same guard as `initToolbar`, so `toolbar` is set whenever the lookups run. A
        // custom bar layout must contain `btn_back` and `txt_title`, because both are
        // dereferenced.
        if (getActionBarLayoutRes() <= 0) {
            return;
        }
        actionLayout = (LinearLayout) toolbar.findViewById(R.id.action_layout);
        backButton = (ImageView) toolbar.findViewById(R.id.btn_back);
        titleText = (TextView) toolbar.findViewById(R.id.txt_title);
        rightButton = (TextView) toolbar.findViewById(R.id.btn_right);
        rightImage = (ImageView) toolbar.findViewById(R.id.image_right);
        rightImage2 = (ImageView) toolbar.findViewById(R.id.image_right2);
        rightCheckBox = (CheckBox) toolbar.findViewById(R.id.checkBox_right);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The title is copied once; later changes go through `setToolbarTitle`.
        titleText.setText(getTitle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 设置主题颜色
        ThemeUtils.applyToolbarTheme(this);
        // Theme and status bar color are applied before `super.onCreate`.
        StatusBarUtils.setStatusBarColorAndAlpha(this, Color.WHITE, 0);
        super.onCreate(savedInstanceState);
        // Paired with `removeActivity` in `onDestroy`.
        ActivityStackManager.getInstance().pushActivity(this);

        DotManager.getInstance().cacheTime(getPageId());
        //stepLog
        StepLog.logMessage(PATH_TAG, this.getClass().getName() + "===onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().removeActivity(this);
        //stepLog
        StepLog.logMessage(PATH_TAG, this.getClass().getName() + "===onDestroy");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item acts like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics work is posted to the work manager; the trace name is computed when the task
        // runs.
        endPauseTrace();
        //stepLog
        StepLog.logMessage(PATH_TAG, this.getClass().getName() + "===onPause");
    }


    @Override
    public void onResume() {
        super.onResume();
        startResumeTrace();
        //stepLog
        StepLog.logMessage(PATH_TAG, this.getClass().getName() + "===onResume");
    }


    @Override
    public void onStart() {
        super.onStart();
        isStopped = false;
        //stepLog
        StepLog.logMessage(PATH_TAG, this.getClass().getName() + "===onStart");

    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
        //stepLog
        StepLog.logMessage(PATH_TAG, this.getClass().getName() + "===onStop");
    }

    /**
     * 结束trace
     */
    public void endPauseTrace() {
        WorkManagerProvider
                .withContext(AppConfig.application)
                .post(new NamedTask("traceEnd") {
                    @Override
                    public void doWork() {
                        AnalyticsUtil.pauseSession(SoraActivity.this);
                        AnalyticsUtil.endPage(getTraceName(SoraActivity.this), SoraActivity.this);
                    }
                });
    }

    public void startResumeTrace() {
        WorkManagerProvider
                .withContext(AppConfig.application)
                .post(new NamedTask("traceStart") {
                    @Override
                    public void doWork() {
                        AnalyticsUtil.resumeSession(SoraActivity.this);
                        AnalyticsUtil.startPage(getTraceName(SoraActivity.this), SoraActivity.this);
                    }
                });
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The hook runs before the toolbar wrapping. With the toolbar enabled it runs again when
        // the container is set through the `View` overload.
        onContentViewSet();
        applyStatusBar();
        initToolbar(layoutResID);
        bindToolbarViews();
    }

    public void initToolbar(int layoutResID) {
        if (getActionBarLayoutRes() <= 0) {
            return;
        }
        // The container replaces the content through the `View` overload, which does not enter
        // toolbar setup again.
        toolbarHolder = new ToolbarHolder(this, layoutResID);
        toolbar = toolbarHolder.getToolbar();

        setContentView(toolbarHolder.getContainer());

        // `setSupportActionBar` is called before the bar layout is inflated into the toolbar.
        setSupportActionBar(toolbar);
        setupActionBar(toolbar);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onContentViewSet();
    }

    public void setToolbarTitle(String title) {
        // Does nothing when no toolbar was built; the title view is looked up lazily.
        if (toolbar == null) return;

        if (titleText == null) titleText = (TextView) toolbar.findViewById(R.id.txt_title);

        if (titleText != null) titleText.setText(title);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onContentViewSet();
    }

    /**
     * Called after every `setContentView` overload.
     */
    public void onContentViewSet() {

    }
}
