/*
 * Builds a fixed row of three tabs in code. Each tab is a clickable RelativeLayout that holds a
 * vertical icon-and-label block and, optionally, a badge. The tab containers are the view's only
 * direct children, so a child's index equals its tab position. setTabSelected flips the selected
 * flag on those containers, and the icon selector and text color list follow that flag because the
 * inner views duplicate their parent's state. A click reports the position to the registered
 * listener and then marks that tab selected, while setCurrent only changes the selection.
 */
package com.evmeto.rush.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.rush.R;

import app.util.DensityUtils;

public class BottomTabView extends LinearLayout {

    /**
     * Field initializers run after super() and before initTabs(), so these arrays are filled when
     * the tabs are built. The three arrays are read by the same index and must keep the same
     * length. Changing them after construction has no effect on tabs already built.
     */
    public int[] tabTitles = {R.string.home_title_live, R.string.home_title_follow, R.string.home_title_my};
    public int[] tabIcons = {R.drawable.tab_live_selector, R.drawable.tab_follow_selector, R.drawable.tab_my_selector};
    /**
     * A value above zero is used directly as the drawable resource id for that tab's badge; zero
     * means no badge.
     */
    public int[] tabBadges = {0, 0, 0};
    public OnTabClickListener tabClickListener;

    public BottomTabView(Context context) {
        this(context, null);
    }

    public BottomTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BottomTabView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);


        initTabs();

    }

    private void initTabs() {
        for (int i = 0; i < tabTitles.length; i++) {

            RelativeLayout fl = new RelativeLayout(getContext());

            LinearLayout innerLl = new LinearLayout(getContext());

            // The generated id lets the badge be placed RIGHT_OF this block inside the
            // RelativeLayout.
            int innerId = View.generateViewId();

            innerLl.setId(innerId);
            // Takes the container's pressed and selected state, and the icon and label below,
            // which also duplicate state, pass it on to their drawables and colors.
            innerLl.setDuplicateParentStateEnabled(true);


            innerLl.setOrientation(VERTICAL);
            innerLl.setGravity(Gravity.CENTER);
            // Zero width with weight 1 splits the bar's width equally among the tabs; these params
            // are applied when the container is added at the end of the loop.
            LinearLayout.LayoutParams innerLParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            innerLParams.weight = 1;
            innerLParams.gravity = Gravity.CENTER;

            // Copy of the loop index, because the anonymous listener can only capture an
            // effectively final variable.
            int finalI = i;
            RelativeLayout.LayoutParams flLayoutparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            flLayoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            fl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(finalI);
                    }
                    // Runs after the listener, so a listener that reads the children's selected
                    // flags still sees the previous tab.
                    setTabSelected(finalI);
                }
            });
            fl.addView(innerLl, flLayoutparams);

            ImageView iconIv = new ImageView(getContext());

            // Set as the background so the selector drawable switches with the duplicated selected
            // state; the 23dp square is converted to pixels below.
            iconIv.setBackgroundResource(tabIcons[i]);


            LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(DensityUtils.dp2px(23), DensityUtils.dp2px(23));

            iparams.gravity = Gravity.CENTER;

            iconIv.setDuplicateParentStateEnabled(true);
            innerLl.addView(iconIv, iparams);

            TextView tv = new TextView(getContext());


            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


            tv.setText(getContext().getString(tabTitles[i]));
            tv.setGravity(Gravity.CENTER);

            // The single-argument setTextSize takes scaled pixels, so the label is 12sp.
            tv.setTextSize(12);
            tv.setMaxLines(1);


            tv.setTextColor(getContext().getResources().getColorStateList(R.color.tab_text_color));
            tv.setDuplicateParentStateEnabled(true);
            innerLl.addView(tv);

            if (tabBadges[i] > 0) {
                ImageView badge = new ImageView(getContext());

                RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(34), DensityUtils.dp2px(13));
                badgeParams.addRule(RelativeLayout.RIGHT_OF, innerId);
                badgeParams.setMargins(0, DensityUtils.dp2px(4), 0, 0);
                Drawable drawable = getResources().getDrawable(tabBadges[i]);
                badge.setImageDrawable(drawable);
                fl.addView(badge, badgeParams);
            }

            addView(fl, innerLParams);
        }

    }

    public void setCurrent(int position) {
        setTabSelected(position);
    }

    private void setTabSelected(int position) {
        // Any position outside 0 to childCount - 1, such as -1, leaves every tab unselected.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i==position);
        }
    }

    public View getCashTabView() {
        // Returns the third tab container, or null when fewer than three children exist.
        return getChildAt(2);
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public void setTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }
}
