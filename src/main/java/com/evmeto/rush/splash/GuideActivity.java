/*
 * Shows a full-screen, title-less pager of guide views, here built from one inflated page whose
 * button leaves the guide. onCreate fills the views list before the adapter is attached, and
 * GuidePagerAdapter reads that same list for its count and for adding and removing pages. The
 * button reads a one-time flag from ConfigStore. On the first tap it clears the flag and opens
 * category customization; on later taps it opens the main screen. Either way the guide then
 * finishes.
 */
package com.evmeto.rush.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import store.ConfigStore;

import com.evmeto.rush.R;
import com.evmeto.rush.SoraApplication;
import com.evmeto.rush.customize.CustomizeCategoryActivity;
import com.evmeto.rush.home.MainActivity;

import java.util.ArrayList;

public class GuideActivity extends Activity {

    public ArrayList<View> views;
    public ViewPager viewPager;
    public ViewGroup rootView;

    /**
     * Back does not call super; it exits the whole app through SoraApplication.
     */
    @Override
    public void onBackPressed() {
        SoraApplication.getInstance().exitApp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which comes later in this
        // method, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LayoutInflater inflater = getLayoutInflater();
        views = new ArrayList<>();
        View view = inflater.inflate(R.layout.guide_view_item, null);
        ImageView guideView = (ImageView) view.findViewById(R.id.guideView);
        ImageView imgJustDo = (ImageView) view.findViewById(R.id.img_just_do);
        imgJustDo.setVisibility(View.VISIBLE);
        imgJustDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigStore cs = new ConfigStore();
                // The flag defaults to true, so the first tap (flag never written) goes to
                // customization and stores false, and every later tap goes to MainActivity.
                if (cs.getBoolean("key_set_custom", true)) {
                    cs.putBoolean("key_set_custom", false);
                    startActivity(new Intent(GuideActivity.this, CustomizeCategoryActivity.class));
                } else {
                    MainActivity.launch(GuideActivity.this);
                    // Passing 0, 0 turns off the transition animation for the switch to the main
                    // screen.
                    overridePendingTransition(0, 0);
                }

                // Finishing drops the guide from the back stack, so Back on the next screen does
                // not return here.
                finish();
            }
        });
        views.add(view);
        rootView = (ViewGroup) inflater.inflate(R.layout.activity_guide, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        setContentView(rootView);
        // The adapter is set only after views is filled and the content is attached, because
        // getCount reads views.size() directly.
        viewPager.setAdapter(new GuidePagerAdapter());
    }

    public class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no pager state, and restoreState above ignores what it gets to
            // match.
            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, so identity comparison pairs it with what
            // instantiateItem returns.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {

            // The PagerAdapter default reports POSITION_UNCHANGED, so notifyDataSetChanged will
            // not rebuild existing pages.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

    }

}
