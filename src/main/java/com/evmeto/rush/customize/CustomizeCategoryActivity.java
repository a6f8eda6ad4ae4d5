/*
 * Runs a three-step customization flow: the user picks top-level tabs (create), then second
 * categories in a pop view (check), then reviews recommended anchors (enter), after which room ids
 * and categories are saved and the main screen opens. The step field decides what the one create
 * button and back do. Selections, categories and anchors live in the RoomListDataManager
 * singleton, which this activity observes as a listener from initData until onDestroy. The
 * presenter loads categories and anchors, and its results come back through the RoomListView
 * callbacks, which hand them to the pop view. Animations move the screen between create and check.
 */
package com.evmeto.rush.customize;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.mvp.MvpActivity;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.rush.R;
import com.evmeto.rush.customize.category.CustomizePopView;
import com.evmeto.rush.home.MainActivity;
import com.evmeto.rush.roomlist.model.SecondCategory;

import app.util.DensityUtils;
import app.roomlist.RecommendCategoryConfigInit;
import store.ConfigStore;
import evbevex.DotManager;
import json.JsonUtils;
import roomlist.AnimationUtils2;
import roomlist.RoomListDataManager;
import roomlist.RoomListPresenter;
import roomlist.RoomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomizeCategoryActivity
        extends MvpActivity<RoomListView, RoomListPresenter>
        implements RoomListView, View.OnClickListener, CustomizePopView.SwitchListener,
        RoomListDataManager.DataChangeListener {

    public static final String KEY_SET_CUSTOM = "key_set_custom";
    /**
     * Written once per anchor into the push-status list that buildRoomParams builds.
     */
    public static final String VALUE_TRUE = "1";
    /**
     * Joins anchor uids and room ids into comma lists; buildRoomParams and getAnchorUids trim the
     * trailing separator.
     */
    public static final String SEPARATOR = ",";

    public TextView titleView;
    public TextView subTitleView;
    public TextView gameTab;

    public RelativeLayout footerLayout;
    public RelativeLayout bodyLayout;
    public View enterDirectlyView;
    public CustomizePopView popView;

    /**
     * Assigned only in requirePresenter, which creates it once and returns that same instance on
     * every later call.
     */
    public RoomListPresenter presenter;

    public ImageView keyboardIcon;
    public ImageView headphoneIcon;
    public ImageView cellphoneIcon;
    public ImageView gamepadIcon;
    public ImageView computerIcon;
    public ImageView tvIcon;
    public ImageView eyeIcon;
    public ImageView bigNoteIcon;
    public ImageView noteIcon;


    public TextView hostGameTab;
    public ImageView glassIcon;
    public TextView mobileGameTab;

    public TextView beautyTab;
    public TextView trendyTab;
    public TextView technologyTab;

    public TextView createButton;

    public ImageView backButton;


    /**
     * Steps move create to check when the pop slide-in ends, and check to enter when Next is
     * tapped; back from check or enter returns to create.
     */
    public static final int STEP_CREATE = 1;
    public static final int STEP_CHECK = 2;
    public static final int STEP_ENTER = 3;

    /**
     * Starts at create; onSelectedIdsChanged and onCategoriesChanged each act only in their own
     * step.
     */
    public int step = STEP_CREATE;

    //region 显示上一级（关注列表）
    @Override
    public void onBackPressed() {
        // From check or enter, the pop view slides away and create is restored when the footer
        // animation ends; only in create does back leave the activity.
        if (step == STEP_CHECK || step == STEP_ENTER) {
            // 关闭弹窗
            playReturnAnimation();
            popView.showCategory();
            backButton.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
    //endregion


    //region 数据
    @Override
    public void onSelectedIdsChanged() {
        // During create, the button tracks the selected top-level ids, so an empty selection
        // disables it.
        if (step != STEP_CREATE) {
            return;
        }
        if (RoomListDataManager.getInstance().getSelectedIds().isEmpty()) {
            createButton.setEnabled(false);
        } else {
            createButton.setEnabled(true);
        }
    }
    @Override
    public void onCategoriesChanged() {
        // During check, the button stays enabled only while the data manager holds at least one
        // second category.
        if (step != STEP_CHECK) {
            return;
        }
        if (RoomListDataManager.getInstance().getSecondCategories().isEmpty()) {
            this.createButton.setEnabled(false);
        } else {
            this.createButton.setEnabled(true);
        }
    }

    @Override
    public void onAnchorsChanged() {
        // Anchors gate nothing: the enter step works with any number of them.
    }
    // endregion

    //region 回调
    @Override
    public void initData() {
        // Clears any earlier selection on the shared singleton; the listener added here is removed
        // again in onDestroy.
        RoomListDataManager.getInstance().addListener(this);
        RoomListDataManager.getInstance().setSelectedIds(null);
    }
    // endregion

    @Override
    public void initViews() {

        titleView = findViewById(R.id.mainTitle);
        subTitleView = findViewById(R.id.subTitle);
        keyboardIcon = findViewById(R.id.keyboard);
        headphoneIcon = findViewById(R.id.headPhone);
        cellphoneIcon = findViewById(R.id.cellphone);
        gamepadIcon = findViewById(R.id.gamepad);
        computerIcon = findViewById(R.id.computer);
        tvIcon = findViewById(R.id.tv);
        eyeIcon = findViewById(R.id.eye);
        bigNoteIcon = findViewById(R.id.bigNote);
        noteIcon = findViewById(R.id.note);
        hostGameTab = findViewById(R.id.hostGame);
        glassIcon = findViewById(R.id.glass);
        gameTab = findViewById(R.id.game);
        mobileGameTab = findViewById(R.id.mobileGame);

        footerLayout = findViewById(R.id.layoutFooter);
        bodyLayout = findViewById(R.id.layoutBody);

        trendyTab = findViewById(R.id.trendy);
        beautyTab = findViewById(R.id.beauty);
        technologyTab = findViewById(R.id.technology);

        createButton = findViewById(R.id.createImage);
        popView = findViewById(R.id.gridView);
        enterDirectlyView = findViewById(R.id.tvEnterDirectly);

        // 返回按钮
        backButton = findViewById(R.id.btn_back);


        // All tabs, the create button, the pop view and the back button feed into the single
        // onClick switch below.
        enterDirectlyView.setOnClickListener(this);

        hostGameTab.setOnClickListener(this);
        gameTab.setOnClickListener(this);
        mobileGameTab.setOnClickListener(this);

        trendyTab.setOnClickListener(this);
        beautyTab.setOnClickListener(this);
        technologyTab.setOnClickListener(this);

        createButton.setOnClickListener(this);
        popView.setCustomizeListener(this);
        popView.setOnClickListener(this);

        backButton.setOnClickListener(this);
    }

    @Override
    public void bindToolbarViews() {

    }

    @Override
    public void applyStatusBar() {

    }

    @Override
    public void initToolbar(int toolBarType) {

    }

    @Override
    public int buildTraceName() {
        // Returns the layout resource id of this screen.
        return R.layout.activity_customize_category;
    }

    //region 点击事件
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.mobileGame:
                // Each tab's view tag must hold its category id as a String. The code treats a
                // true result as the id having been deselected, so the tab unselects and its icons
                // fade out; false selects the tab and fades its icons in. The other tabs follow
                // the same pattern with their own icons.
                if (RoomListDataManager.getInstance().toggleSelectedId((String) v.getTag())) {
                    mobileGameTab.setSelected(false);
                    AnimationUtils2.fadeOut(cellphoneIcon);
                } else {
                    mobileGameTab.setSelected(true);
                    AnimationUtils2.fadeIn(cellphoneIcon);
                }
                break;
            case R.id.hostGame:
                if (RoomListDataManager.getInstance().toggleSelectedId((String) v.getTag())) {
                    hostGameTab.setSelected(false);
                    AnimationUtils2.fadeOut(gamepadIcon, tvIcon);
                } else {
                    hostGameTab.setSelected(true);
                    AnimationUtils2.fadeIn(gamepadIcon, tvIcon);
                }
                break;
            case R.id.game:
                if (RoomListDataManager.getInstance().toggleSelectedId((String) v.getTag())) {
                    gameTab.setSelected(false);
                    AnimationUtils2.fadeOut(keyboardIcon, computerIcon);
                } else {
                    gameTab.setSelected(true);
                    AnimationUtils2.fadeIn(keyboardIcon, computerIcon);
                }
                break;
            case R.id.beauty:
                if (RoomListDataManager.getInstance().toggleSelectedId((String) v.getTag())) {
                    beautyTab.setSelected(false);
                    AnimationUtils2.fadeOut(eyeIcon);
                } else {
                    beautyTab.setSelected(true);
                    AnimationUtils2.fadeIn(eyeIcon);
                }
                break;
            case R.id.trendy:
                if (RoomListDataManager.getInstance().toggleSelectedId((String) v.getTag())) {
                    trendyTab.setSelected(false);
                    AnimationUtils2.fadeOut(headphoneIcon, bigNoteIcon, noteIcon);
                } else {
                    trendyTab.setSelected(true);
                    AnimationUtils2.fadeIn(headphoneIcon, bigNoteIcon, noteIcon);
                }
                break;
            case R.id.technology:
                if (RoomListDataManager.getInstance().toggleSelectedId((String) v.getTag())) {
                    technologyTab.setSelected(false);
                    AnimationUtils2.fadeOut(glassIcon);
                } else {
                    technologyTab.setSelected(true);
                    AnimationUtils2.fadeIn(glassIcon);
                }
                break;
            case R.id.createImage:
                // In create, the tap only starts the pop-up animation; the step becomes check when
                // that animation ends, not here.
                if (step == STEP_CREATE) {
                    // 点击创建
                    DotManager.getInstance().postReportWithData("click_creform|page_fir_classdzh", JsonUtils.toJson("test", "b"));

                    playShowPopAnimation();
                    DotManager.getInstance().postReportWithData("init_page_sel_tag|page_sel_tag", JsonUtils.toJson("test", "b"));
                } else if (step == STEP_CHECK) {
                    // 点击下一步
                    DotManager.getInstance().postReportWithData("click_next|page_fir_classdzh", JsonUtils.toJson("test", "b", "tid", presenter.joinSecondCategoryIds()));

                    // 翻转动画
                    popView.playSwitchAnimation();
                    // 拉取推荐
                    presenter.loadRecommendAnchors();

                    // The step becomes enter right away, so later onSwitchFinished or onRetry
                    // calls load anchors rather than categories.
                    createButton.setText(R.string.enter_app);
                    enterDirectlyView.setVisibility(View.GONE);
                    step = STEP_ENTER;
                    DotManager.getInstance().postReportWithData("init_page_sel_anchor|page_sel_anchor", JsonUtils.toJson("test", "b"));

                } else {
                    // 点击去首页
                    DotManager.getInstance().postReportWithData("click_enter|page_fir_classdzh", JsonUtils.toJson(buildEnterParams()));

                    // VIP users get their room ids and statuses synced through syncRoomIds;
                    // others, or a missing user provider, get them written straight to local
                    // ConfigStore keys.
                    ConfigStore configStore = new ConfigStore();
                    // saveRoomIds
                    List<RecommendAnchorBean> anchors = RoomListDataManager.getInstance().getAnchors();
                    // For anchors with rid 10 and 22 this gives "10,22" for rooms and "1,1" for
                    // statuses.
                    String[] ids = buildRoomParams(anchors);
                    IModuleUserProvider module = DYRouter.getInstance().navigation(IModuleUserProvider.class);
                    if (module != null && module.isVip()) {
                        RoomListDataManager.getInstance().syncRoomIds(ids[0], ids[1], module.getUid(), configStore);
                    } else {
                        configStore.putString("key_room_id", ids[0]);
                        configStore.putString("key_push_status", ids[1]);
                    }
                    // saveCategories
                    RecommendCategoryConfigInit.getInstance()
                            .saveUserCategories(RoomListDataManager.getInstance().getSecondCategories());
                    // Finishing here keeps back from returning into the flow, unlike the
                    // enter-directly path, which launches main without finishing.
                    MainActivity.launch(this);
                    finish();
                }
                break;
            case R.id.btn_back:
                // The back button reuses the same step-aware logic as the system back key.
                onBackPressed();
                break;
            case R.id.tvEnterDirectly:
                DotManager.getInstance().postReportWithData("click_direnter|page_fir_classdzh", JsonUtils.toJson("test", "b"));
                MainActivity.launch(this);
                break;
            default:
                break;
        }
    }
    //endregion


    // region 启动流程
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first-page impression is reported after the base setup has run.
        DotManager.getInstance().postReportWithData("init_page_fir_classdzh|page_fir_classdzh", JsonUtils.toJson("test", "b"));
    }

    @Override
    public void onDestroy() {
        // Removing the listener first means the singleton no longer holds or notifies this
        // activity during teardown.
        RoomListDataManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @NonNull
    @Override
    public RoomListPresenter requirePresenter() {
        // Creates the presenter on first call; later calls return the same one.
        if (presenter == null) {
            presenter = new RoomListPresenter();
        }
        return presenter;
    }


    // endregion

    // region 展示主播列表
    @Override
    public void onRecommendLoadStart() {
        // 正在请求
        this.popView.showAnchorLoading();
    }

    @Override
    public void showRecommendAnchors(List<RecommendAnchorBean> datas) {
        // Results that arrive with no pop view are dropped; a null or empty list shows the empty
        // state instead of anchors.
        if (this.popView != null) {
            if (datas == null || datas.size() == 0) {
                // 无数据
                this.popView.showAnchorEmpty();
            } else {
                // 有数据
                this.popView.setAnchors(datas);
            }
        }
    }

    @Override
    public void showRecommendError() {
        this.popView.showAnchorError();
    }

    @Override
    public void showRecommendTitle() {
        titleView.setText(R.string.check_recommend_anchor);
        subTitleView.setText(R.string.text_check_recommend_anchor);
    }
    //endregion

    //region 展示二级分区
    @Override
    public void onCategoryLoadStart() {
        this.popView.showCategoryLoading();
    }

    @Override
    public void showCategories(List<SecondCategory> list) {
        // Same handling as anchors: no pop view drops the result, and a null or empty list shows
        // the empty state.
        if (this.popView != null) {
            if (list == null || list.isEmpty()) {
                this.popView.showCategoryEmpty();
            } else {
                popView.setCategories(list);
            }
        }
    }

    @Override
    public void showCategoriesError() {
        if (this.popView != null) {
            this.popView.showCategoryError();
        }
    }
    //endregion


    /**
     * 切换完成，进行下一步操作
     */
    @Override
    public void onSwitchFinished() {
        // Chooses what to load from the current step: second categories in check, anchors in
        // enter, nothing in create. onRetry reuses this, so a retry reloads whatever the current
        // step displays.
        if (step == STEP_CHECK) {
            // 切换到二级分区
            presenter.loadSecondCategories();
        } else if (step == STEP_ENTER) {
            // 切换到推荐主播列表
            presenter.loadRecommendAnchors();
        }
    }
    @Override
    public void onRetry() {
        onSwitchFinished();
    }

    //region 动画

    /**
     * 关闭弹窗
     */
    private void playReturnAnimation() {
        // Reverses the pop-up animation: the footer fades back in and the body scales from 0.4 to
        // full size around a pivot 111dp down.
        ObjectAnimator button_al = ObjectAnimator.ofFloat(footerLayout, View.ALPHA, 0, 1);
        bodyLayout.setPivotY(DensityUtils.dp2px(111f));
        ObjectAnimator body_x = ObjectAnimator.ofFloat(bodyLayout, View.SCALE_X, 0.4f, 1);
        ObjectAnimator body_y = ObjectAnimator.ofFloat(bodyLayout, View.SCALE_Y, 0.4f, 1);

        // Slides the pop view down by its measured height over 300 ms, starting 50 ms after the
        // footer set.
        Animator popView_y = ObjectAnimator.ofFloat(popView, View.TRANSLATION_Y, 0f, popView.getMeasuredHeight());
        popView_y.setDuration(300);

        // 先播放底部动画
        AnimatorSet footer = new AnimatorSet();
        footer.playTogether(body_x, body_y, button_al);
        footer.setDuration(200);
        footer.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Create is restored when the 200 ms footer set ends, before the pop slide, which
                // ends at 350 ms, has finished.
                showCreateStep();
            }
        });
        // pop延迟0.05，比footer慢0.05
        popView_y.setStartDelay(50);
        footer.start();
        popView_y.start();
    }

    /**
     * 弹出popWindow
     */
    private void playShowPopAnimation() {
        // The same 111dp pivot as in the return animation keeps the shrink and regrow symmetric.
        bodyLayout.setPivotY(DensityUtils.dp2px(111f));
        // 先放视图
        popView.setTranslationY(popView.getMeasuredHeight());
        popView.setVisibility(View.VISIBLE);
        // 中间动画
        ObjectAnimator button_al = ObjectAnimator.ofFloat(footerLayout, View.ALPHA, 1, 0);
        ObjectAnimator body_x = ObjectAnimator.ofFloat(bodyLayout, View.SCALE_X, 1, 0.4f);
        ObjectAnimator body_y = ObjectAnimator.ofFloat(bodyLayout, View.SCALE_Y, 1, 0.4f);

        // Slides from that parked offset to 0 over 300 ms, decelerating, while the body shrinks to
        // 40% and the footer fades after a 150 ms delay.
        Animator popView_y = ObjectAnimator.ofFloat(popView, View.TRANSLATION_Y, popView.getTranslationY(), 0f);

        AnimatorSet transition = new AnimatorSet();
        transition.playTogether(body_x, body_y, button_al);
        transition.setDuration(300);
        transition.setStartDelay(150);

        popView_y.setDuration(300);
        popView_y.setInterpolator(new DecelerateInterpolator());
        popView_y.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Categories are requested and the step switches to check only after the slide-in
                // completes.
                presenter.loadSecondCategories();
                showCheckStep();
                backButton.setVisibility(View.VISIBLE);
            }
        });
        popView_y.start();
        transition.start();
    }

    /**
     * Switches the button to Next and hides the enter-directly link for the check step.
     */
    private void showCheckStep() {
        createButton.setText(R.string.next_step);
        step = STEP_CHECK;
        titleView.setText(R.string.check_custom);
        subTitleView.setText(R.string.text_check_custom_category);
        enterDirectlyView.setVisibility(View.GONE);
    }

    private void showCreateStep() {
        // Hiding the pop view, zeroing its offset and giving it an empty category list resets it
        // before the next pop-up.
        popView.setVisibility(View.GONE);
        popView.setTranslationY(0);
        popView.setCategories(new ArrayList<>());

        createButton.setText(R.string.text_create_iamge);
        step = STEP_CREATE;
        titleView.setText(R.string.text_custom_title);
        subTitleView.setText(R.string.text_custom_subtitle);
        enterDirectlyView.setVisibility(View.VISIBLE);
    }
    //endregion


    private String getAnchorUids() {
        // Joins anchor uids with commas and cuts the trailing one, so uids 7 and 9 give "7,9"; a
        // null or empty list gives an empty string.
        List<RecommendAnchorBean> anchors = RoomListDataManager.getInstance().getAnchors();
        if (anchors == null || anchors.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (RecommendAnchorBean anchor :
                anchors) {
            sb.append(anchor.uid).append(SEPARATOR);
        }
        return sb.substring(0, sb.length() - 1);
    }

    private Map<String, String> buildEnterParams() {
        Map<String, String> data = new HashMap<>();
        // With two anchors of uid 7 and 9, the report carries num=2 and auid=7,9.
        data.put("num", String.valueOf(RoomListDataManager.getInstance().getAnchors().size()));
        data.put("auid", getAnchorUids());
        data.put("test", "b");
        return data;
    }

    private String[] buildRoomParams(List<RecommendAnchorBean> list) {
        // Returns two parallel comma lists, room ids and one "1" per room; null or empty input
        // gives two empty strings.
        if (list == null || list.size() == 0) {
            return new String[]{"", ""};
        }
        StringBuilder rooms = new StringBuilder();
        StringBuilder statuses = new StringBuilder();
        for (RecommendAnchorBean bean :
                list) {
            rooms.append(bean.rid).append(SEPARATOR);
            statuses.append(VALUE_TRUE).append(SEPARATOR);
        }
        return new String[]{
                rooms.substring(0, rooms.length() - 1),
                statuses.substring(0, statuses.length() - 1)
        };
    }

}
