/*
 * Shows a queue of guide steps in a full-screen translucent dialog over an Activity. Each step
 * places its items either against the screen edges or around a bounding box of anchor views, and
 * it can paint snapshots of those anchors on top of the dimmed background. Callers queue steps
 * with addStep and then call show or showDialog. The first step appears once a queued post runs on
 * the main thread. Later steps are taken off the steps list by showNextStep, driven by layout
 * taps, next() and, in autoplay, delayed handler messages. Steps are consumed as they are shown,
 * so showing again replays only the steps that are still queued.
 */
package app.guide;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.context.AppConfig;

import com.evmeto.lib.utils.guidehelper.InnerChildRelativeLayout;

import java.util.LinkedList;

import app.logger.AppLog;

public class GuideHelper {

    /**
     * Autoplay time per step is clamped between these two bounds, in milliseconds.
     */
    public static final int MIN_DELAY_MS = 2000;
    public static final int MAX_DELAY_MS = 6000;

    /**
     * Called after the dialog's own dismiss handling has cleared pending handler messages.
     */
    public DialogInterface.OnDismissListener dismissListener;

    public Activity activity;
    /**
     * Used as a FIFO queue. poll() removes each step as it is shown, so nothing is replayed.
     */
    public LinkedList<GuideStep> steps = new LinkedList<>();
    public Dialog dialog;
    public RelativeLayout layout;
    /**
     * ARGB window background for the dialog; it dims everything outside the guide views.
     */
    public int backgroundColor;
    /**
     * The step on screen now. It stays null until the first step is shown, and it is never cleared
     * by dismiss().
     */
    public GuideStep currentStep;

    /**
     * Set by showDialog on every call. When true, each shown step schedules its own advance.
     */
    public boolean autoAdvance;

    public GuideHelper(Activity activity) {
        this.activity = activity;
        // Default background: black at alpha 0xC0 out of 0xFF, about 75% opaque.
        backgroundColor = 0xC0000000;
    }

    /**
     * 单步引导视图
     *
     */
    public static class GuideItem {

        /**
         * Places an item below its anchor region and centred horizontally.
         */
        public static final int DEFAULT_GRAVITY = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        public int gravity = DEFAULT_GRAVITY;// 引导弹窗相对目标view的gravity
        public int offsetX;
        public int offsetY;
        /**
         * Holds View instances or Integer view ids. Ids are resolved with activity.findViewById
         * when the step is laid out.
         */
        public Object[] anchors;// 目标view
        /**
         * Used only when view is null: the drawable resource is decoded into a bitmap and shown in
         * a new ImageView.
         */
        public int resId;// 弹窗资源id
        public View view;
        public Drawable background;
        public View.OnClickListener clickListener;

        /**
         * When true, each visible anchor is copied to a bitmap and drawn above the dim background
         * at the anchor's position, so it appears highlighted.
         */
        public boolean captureView = true;
        /**
         * Fixed size for a resource-based image. It applies only when both width and height are
         * non-zero; otherwise the bitmap's own size is used.
         */
        public int width = 0;
        public int height = 0;

        public GuideItem(int resId, View... anchors) {
            this(resId, DEFAULT_GRAVITY, anchors);
        }

        public GuideItem(View view, View... anchors) {
            // Resolves to the Object... constructor because a View[] is an Object[], so both
            // View-based constructors end up in the same place.
            this(view, DEFAULT_GRAVITY, anchors);
        }

        public GuideItem(int resId, int gravity, View... anchors) {
            this.anchors = anchors;
            this.gravity = gravity;
            this.resId = resId;
        }

        /**
         * The only constructor that accepts Object anchors, so it is the only one that can be
         * given Integer view ids.
         */
        public GuideItem(View view, int gravity, Object... anchors) {
            this.gravity = gravity;
            this.view = view;
            this.anchors = anchors;
        }

        public GuideItem setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public GuideItem setGravityAndOffset(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        /**
         * Positive offsetX moves the view right and positive offsetY moves it down, whichever edge
         * the view is aligned to.
         */
        public GuideItem setOffset(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public GuideItem setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public GuideItem setOnClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public GuideItem setCaptureView(boolean capture) {
            this.captureView = capture;
            return this;
        }
    }

    /**
     * Inner class, so every step belongs to a particular GuideHelper. cancelable decides whether a
     * tap on the layout advances or closes the guide, and whether autoplay may close the dialog
     * after the last step.
     */
    public class GuideStep {

        public boolean cancelable = true;
        public GuideItem[] items;
        /**
         * Called on every tap of the layout while this step is current, whether or not the step is
         * cancelable.
         */
        public View.OnClickListener listener;

        public GuideStep(boolean cancelable, View.OnClickListener listener, GuideItem[] items) {
            this.cancelable = cancelable;
            this.items = items;
            this.listener = listener;
        }
    }

    public GuideHelper addStep(GuideItem... items) {
        return addStep(true, items);
    }

    public GuideHelper addStep(boolean cancelable, GuideItem... items) {
        return addStep(cancelable, null, items);
    }

    /**
     * Steps run in the order they are added. Steps added while the guide is showing join the end
     * of the queue.
     */
    public GuideHelper addStep(boolean cancelable, View.OnClickListener listener, GuideItem... items) {
        steps.add(new GuideStep(cancelable, listener, items));
        return this;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /**
     * Runs on the main looper, so all advancing happens on the UI thread. The message's what value
     * is not checked, so any message advances the guide. When no steps are left, the dialog is
     * closed only if the current step is cancelable. A non-cancelable last step therefore stays on
     * screen under autoplay.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!steps.isEmpty()) {
                showNextStep();
            } else if (currentStep == null || currentStep.cancelable) {
                dismiss();
            }
        }
    };

    /**
     * 自动播放的时候，延迟消失时间
     */
    private static final int AUTOPLAY_MESSAGE_DELAY = 1500;

    private void showNextStep() {
        // poll() returns null on an empty queue; with nothing to show, the dialog is closed.
        currentStep = steps.poll();
        if (currentStep == null) {
            dismiss();
            return;
        }
        // Replaces the layout's children with this step's items, and resets the layout's tap
        // listener.
        layoutItems(layout, currentStep.items);
        if (autoAdvance) {
            int delay = AUTOPLAY_MESSAGE_DELAY * (currentStep.items.length);
            if (delay < MIN_DELAY_MS) delay = MIN_DELAY_MS;
            else if (delay > MAX_DELAY_MS) delay = MAX_DELAY_MS;
            // Only one timer is pending at a time, because next() and taps clear the queue before
            // posting their own message.
            handler.sendEmptyMessageDelayed(1, delay);
        }
    }

    /**
     * 推进到下一步骤
     */
    public void next() {
        // Closes the guide when nothing is queued, even if the current step is not cancelable.
        // This gives callers a way out of non-cancelable steps.
        if (steps.isEmpty()) {
            dismiss();
        } else {
            // Drops any pending autoplay timer so it cannot advance a second step right after this
            // one.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 显示引导视图
     */
    public GuideHelper show() {
        // Always enables autoplay; use showDialog(false) for tap-only advancing.
        showDialog(true);
        return this;
    }

    /**
     * 显示引导窗口
     *
     * @param autoplay true则延迟后自动跳到下一步
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public GuideHelper showDialog(boolean autoplay) {
        this.autoAdvance = autoplay;
        // dismiss all first
        dismiss();
        handler.removeCallbacksAndMessages(null);

        // A new layout is made on every call, so views inflated with inflateLayout before this
        // point used the previous layout (or null) as their parent.
        layout = new InnerChildRelativeLayout(activity);
        dialog =
                new Dialog(
                        activity,
                        android.R.style.Theme_DeviceDefault_Light_DialogWhenLarge_NoActionBar);
        // The dialog window's background is what draws the dimming colour behind the guide views.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }

        dialog.setContentView(layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        handler.removeCallbacksAndMessages(null);

                        if (dismissListener != null) dismissListener.onDismiss(arg0);
                    }
                });

        // If the activity is finishing, the dialog is built but never shown, and no step is taken
        // from the queue.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();

            advanceWhenLaidOut();
        }

        return this;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void layoutItems(RelativeLayout layout, GuideItem... item) {
        // Clears the previous step's views; the layout itself is reused for the whole dialog.
        layout.removeAllViews();
        // Each item takes the next id. A placeholder covering its anchor region gets that id, and
        // the guide view's RelativeLayout rules refer to it.
        int id = 89598;

        int[] oLoc = new int[2];
        // The layout's own screen position. Only its vertical part is subtracted from anchor
        // positions below.
        layout.getLocationOnScreen(oLoc);

        for (GuideItem i : item) {
            id++;
            // With no anchors, the item is positioned against the edges of the full-screen layout
            // instead of a region.
            if (i.anchors == null || i.anchors.length == 0) {
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                switch (i.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        break;
                    case Gravity.RIGHT:
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, id);
                        break;
                    default:
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, id);
                        break;
                }

                switch (i.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                    case Gravity.CENTER_VERTICAL:
                        params.addRule(RelativeLayout.CENTER_VERTICAL, id);
                        break;
                    case Gravity.TOP:
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, id);
                        break;
                    default:
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, id);
                        break;
                }

                View view;
                if (i.view != null) {
                    view = i.view;
                } else {
                    Bitmap b = BitmapFactory.decodeResource(activity.getResources(), i.resId);

                    view = new ImageView(activity);

                    ((ImageView) view).setImageBitmap(b);
                }

                if (i.clickListener != null) {
                    view.setOnClickListener(i.clickListener);
                }

                // Adding offsetX to the left margin and subtracting it from the right margin moves
                // the view right whichever edge it is aligned to. The vertical margins work the
                // same way with offsetY.
                params.leftMargin += i.offsetX;
                params.rightMargin -= i.offsetX;
                params.topMargin += i.offsetY;
                params.bottomMargin -= i.offsetY;

                layout.addView(view, params);
            } else {
                // Entries that are not a View or an Integer, or ids that are not found, come back
                // as null and are skipped just below.
                View[] views = resolveAnchors(i.anchors);
                int[] tLoc = new int[2];
                Rect region = null;
                for (View v : views) {
                    if (v == null) {
                        if (AppConfig.debug)
                            AppLog.logInfoWithTag("GuideHelper", "anchor view is null");
                        continue;
                    }
                    if (!(v.getVisibility() == View.VISIBLE)) continue;

                    v.getLocationOnScreen(tLoc);
                    // Only y is made relative to the layout; the x screen coordinate is used as it
                    // is.
                    tLoc[1] -= oLoc[1];

                    int width = v.getMeasuredWidth();
                    int height = v.getMeasuredHeight();

                    // A view that has not been measured yet is measured from its layout params. If
                    // it still has no size, it is skipped below and adds nothing to the region.
                    if (width <= 0 || height <= 0) {
                        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                        v.measure(layoutParams.width, layoutParams.height);
                        width = v.getMeasuredWidth();
                        height = v.getMeasuredHeight();
                    }

                    if (width <= 0 || height <= 0) continue;

                    if (i.captureView) {
                        v.setDrawingCacheEnabled(true);
                        v.buildDrawingCache();
                        Bitmap b = v.getDrawingCache();
                        Bitmap shot;

                        if (b != null) {
                            // Copies the drawing cache so the snapshot outlives
                            // destroyDrawingCache() below.
                            shot = Bitmap.createBitmap(b);
                        } else {
                            try {
                                shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                Canvas temp = new Canvas(shot);
                                v.draw(temp);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed fallback snapshot ends the whole layout pass. Later
                                // items are not added, and the layout keeps the tap listener set
                                // by the previous step, if there was one.
                                return;
                            }
                        }

                        v.setDrawingCacheEnabled(false);
                        v.destroyDrawingCache();

                        ImageView iv = new ImageView(activity);
                        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        iv.setImageBitmap(shot);

                        if (i.background != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                iv.setBackground(i.background);
                            } else {
                                iv.setBackgroundDrawable(i.background);
                            }
                        }

                        if (i.clickListener != null) {
                            iv.setOnClickListener(i.clickListener);
                        }

                        RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);

                        // The snapshot is placed where the anchor is, so it covers the anchor and
                        // shows it undimmed.
                        params.leftMargin = tLoc[0];

                        params.topMargin = tLoc[1];

                        layout.addView(iv, params);
                    }

                    // Grows the region to the bounding box of all visible anchors. Anchors at
                    // (10,20) sized 40x30 and at (100,5) sized 40x40 give left 10, top 5, right
                    // 140, bottom 50.
                    if (region == null) {
                        region = new Rect(tLoc[0], tLoc[1], tLoc[0] + width, tLoc[1] + height);
                    } else {
                        if (region.left > tLoc[0]) region.left = tLoc[0];
                        if (region.right < tLoc[0] + width) region.right = tLoc[0] + width;
                        if (region.top > tLoc[1]) region.top = tLoc[1];
                        if (region.bottom < tLoc[1] + height) region.bottom = tLoc[1] + height;
                    }
                }

                // If no anchor was visible and sized, the item's guide view is not added at all.
                if (region != null) {
                    // An empty, invisible-content view that fills the region and carries this
                    // item's id, so the RelativeLayout rules below can refer to the region.
                    View holder = new View(activity);
                    holder.setId(id);
                    RelativeLayout.LayoutParams holderParams =
                            new RelativeLayout.LayoutParams(region.width(), region.height());
                    holderParams.leftMargin = region.left;
                    holderParams.topMargin = region.top;
                    layout.addView(holder, holderParams);

                    RelativeLayout.LayoutParams params =
                            new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                    View view = null;

                    int width;
                    int height;

                    if (i.view != null) {
                        view = i.view;

                        // Measured so that its width and height can be used in the centring
                        // margins below.
                        view.measure(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        width = view.getMeasuredWidth();
                        height = view.getMeasuredHeight();
                    } else {
                        Bitmap b =
                                BitmapFactory.decodeResource(activity.getResources(), i.resId);

                        view = new ImageView(activity);

                        // 指定了宽高则使用指定值，否则使用图片尺寸
                        if (i.height != 0 && i.width != 0) {
                            height = i.height;
                            width = i.width;
                        } else {
                            height = b.getHeight();
                            width = b.getWidth();
                        }

                        params.height = height;
                        params.width = width;

                        ((ImageView) view).setImageBitmap(b);
                    }

                    switch (i.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                        case Gravity.CENTER_HORIZONTAL:
                            // Aligned to the region's right edge, then pulled in. Region width 200
                            // and view width 80 give a right margin of 60, centring the view over
                            // the region.
                            params.rightMargin = region.width() / 2 - width / 2;
                            params.addRule(RelativeLayout.ALIGN_RIGHT, id);
                            break;
                        case Gravity.RIGHT:
                            // Starts the view at the region's right edge.
                            params.addRule(RelativeLayout.RIGHT_OF, id);
                            break;
                        default:
                            // Aligns the view's right edge with the region's right edge, then
                            // pushes it a full region width further left. The view ends just left
                            // of the region.
                            params.rightMargin += region.width();
                            params.addRule(RelativeLayout.ALIGN_RIGHT, id);
                            break;
                    }

                    switch (i.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                        case Gravity.CENTER_VERTICAL:
                            params.addRule(RelativeLayout.ALIGN_TOP, id);
                            // Centres the view vertically on the region: a region 100 high and a
                            // view 40 high give a top margin of 30.
                            params.topMargin = region.height() / 2 - height / 2;
                            break;
                        case Gravity.TOP:
                            // With its bottom aligned to the region, the view sits above it.
                            params.bottomMargin = region.height();
                            params.addRule(RelativeLayout.ALIGN_BOTTOM, id);
                            break;
                        default:
                            // The view starts one region height below the region's top, that is,
                            // below the region.
                            params.topMargin = region.height();
                            params.addRule(RelativeLayout.ALIGN_TOP, id);
                            break;
                    }

                    params.leftMargin += i.offsetX;
                    params.rightMargin -= i.offsetX;
                    params.topMargin += i.offsetY;
                    params.bottomMargin -= i.offsetY;

                    layout.addView(view, params);
                }
            }
        }

        layout.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tap on a cancelable step moves on or closes; taps on a non-cancelable
                        // step only reach the step listener.
                        if ((currentStep != null)
                                && currentStep.cancelable) {
                            if (steps.isEmpty()) dismiss();
                            else {
                                handler.removeCallbacksAndMessages(null);
                                // The advance is queued and not run here, so currentStep below is
                                // still the step that was tapped when its listener is called.
                                handler.sendEmptyMessage(1);
                            }
                        }
                        if ((currentStep != null)
                                && (currentStep.listener != null)) {
                            currentStep.listener.onClick(v);
                        }
                    }
                });
    }

    /**
     * Returns an array the same length as the input, with nulls for entries that could not be
     * resolved.
     */
    private View[] resolveAnchors(Object[] anchors) {
        View[] views = new View[anchors.length];
        for (int i = 0; i < anchors.length; i++) {
            if (anchors[i] instanceof View) {
                views[i] = (View) anchors[i];
            } else if (anchors[i] instanceof Integer) {
                views[i] = activity.findViewById((Integer) anchors[i]);
            }
        }
        return views;
    }

    // 找到第一个目标view，待其布局完成后再显示第一步
    private void advanceWhenLaidOut() {
        View target = null;

        // Only the first anchor of the first item that has anchors counts. The inner break stops
        // at that item even when its lookup finds nothing, and the outer loop goes on to the next
        // step only while no target has been found.
        for (GuideStep s : steps) {
            for (GuideItem gi : s
                    .items) {
                if (gi.anchors != null && gi.anchors.length > 0) {
                    if (gi.anchors[0] instanceof View) {
                        target = (View) gi.anchors[0];
                    } else if (gi.anchors[0] instanceof Integer) {
                        target = activity.findViewById((Integer) gi.anchors[0]);
                        // The looked-up view, or null, replaces the Integer id in place, so later
                        // layouts use it without another lookup.
                        gi.anchors[0] = target;
                    }

                    break;
                }
            }
            if (target != null) break;
        }


        Runnable r =
                new Runnable() {

                    @Override
                    public void run() {
                        showNextStep();
                    }
                };

        // Posting to the anchor runs the first step from that view's message queue. Without an
        // anchor, the step is posted to the main-looper handler.
        if (target != null) target.post(r);
        else handler.post(r);
    }

    /**
     * 关闭
     */
    public void dismiss() {
        // Nulling the field makes repeated calls do nothing. The queued steps and currentStep are
        // left as they are.
        if (dialog != null) dialog.dismiss();

        dialog = null;
    }

    /**
     * 为弹窗inflate一个view
     */
    public View inflateLayout(int res) {
        // The current layout, or null before the first showDialog, supplies only the layout
        // params; the view is not attached to it.
        return LayoutInflater.from(activity).inflate(res, layout, false);
    }
}
