/*
 * Controls the error and helper captions shown under a TextInputLayout. On first use it builds an
 * indicator row inside the layout: a caption frame, a flexible spacer, then any other indicators.
 * It creates or removes the error and helper TextViews as each is enabled or disabled. Caption
 * changes run through a small state machine: captionState is the caption committed as shown,
 * pendingState is the target, and setCaptionStateAnimated either plays a fade-and-slide
 * AnimatorSet that commits the state when it ends, or swaps visibility at once. Every show, hide
 * and enable call cancels any running animator first, so the caption state is always settled
 * before a new transition is worked out.
 */
package qj;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.legacy.widget.Space;

import com.google.android.material.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import animation.AnimatorUtils;
import animation.Interpolators;

/** Manages the animations and visibility of {@link TextInputLayout}'s error and helper text views. */
public final class IndicatorController {
    /**
     * Caption states. getCaptionView maps ERROR to errorView and HELPER_TEXT to helperTextView,
     * and NONE maps to no view.
     */
    public static final int CAPTION_STATE_NONE = 0;
    public static final int CAPTION_STATE_ERROR = 1;
    public static final int CAPTION_STATE_HELPER_TEXT = 2;

    // Indices at which indicators are added; 0 and 1 go into the caption frame.
    public static final int ERROR_INDEX = 0;
    public static final int HELPER_INDEX = 1;
    /**
     * Indices other than 0 and 1 are used as child positions in indicatorArea. There the caption
     * frame sits at 0 and the spacer at 1, so index 2 lands after the spacer.
     */
    public static final int END_INDICATOR_INDEX = 2;

    /**
     * Both durations are in milliseconds. The slide runs longer than the fade.
     */
    public static final int TRANSLATION_DURATION = 217;
    public static final int ALPHA_DURATION = 167;

    public final Context context;
    public final TextInputLayout inputLayout;

    @Nullable public LinearLayout indicatorArea;
    /**
     * Counts indicators added to either container. When it falls to 0, removeIndicator sets the
     * row to GONE.
     */
    public int indicatorCount;
    public FrameLayout captionFrame;
    /**
     * Counts only the captions held in captionFrame. It drives that frame's GONE state separately
     * from the row.
     */
    public int captionFrameCount;
    /**
     * The caption currently committed as shown. During an animation it still holds the previous
     * state until onAnimationEnd runs.
     */
    public int captionState;
    @Nullable public Animator currentAnimator;

    /**
     * Read once from resources. The incoming caption starts this many pixels above its resting
     * place.
     */
    public final float captionTranslationYPx;

    // Error related data
    public boolean errorEnabled;
    public TextView errorView;
    public int errorTextAppearance;
    public CharSequence errorText;

    // Helper text related data.
    public boolean helperTextEnabled;
    public TextView helperTextView;
    public int helperTextAppearance;
    public CharSequence helperText;

    /**
     * The caption that show and hide calls aim for. shouldAnimateChange compares it with
     * captionState.
     */
    public int pendingState = CAPTION_STATE_NONE;

    /**
     * Applied to caption views when they are created, and pushed to existing views by
     * setTypefaces.
     */
    public Typeface typeface;

    public IndicatorController(TextInputLayout inputLayout) {
        context = inputLayout.getContext();
        this.inputLayout = inputLayout;
        captionTranslationYPx = context.getResources().getDimensionPixelSize(R.dimen.design_textinput_caption_translate_y);
    }

    /**
     * Needs helper text to be enabled, because helperTextView is used directly. Since setText runs
     * before shouldAnimateChange, the text comparison there sees the text just set. So an
     * animation runs only when pendingState differs from captionState.
     */
    public void showHelperText(CharSequence helperText) {
        cancelAnimator();
        this.helperText = helperText;
        helperTextView.setText(helperText);
        if (captionState != CAPTION_STATE_HELPER_TEXT) {
            pendingState = CAPTION_STATE_HELPER_TEXT;
        }

        setCaptionStateAnimated(
                captionState, pendingState, shouldAnimateChange(helperTextView, helperText));
    }

    /**
     * Checks the committed state, not the pending one. It also needs a view and non-empty error
     * text.
     */
    public boolean isErrorShowing() {
        return shouldShowError(captionState);
    }

    /** Returns the error text colors, or null if there is no error view. */
    @Nullable
    public ColorStateList getErrorTextColors() {
        return errorView != null ? errorView.getTextColors() : null;
    }

    public CharSequence getHelperText() {
        return helperText;
    }

    /** Returns the helper text colors, or null if there is no helper text view. */
    @Nullable
    public ColorStateList getHelperTextColors() {
        return helperTextView != null ? helperTextView.getTextColors() : null;
    }

    /** Returns the helper text color that is currently being displayed, or -1 if there is no helper text view. */
    @ColorInt
    public int getHelperTextCurrentColor() {
        return helperTextView != null ? helperTextView.getCurrentTextColor() : -1;
    }

    public boolean isHelperTextShowing() {
        return shouldShowHelperText(captionState);
    }

    /**
     * Looks at pendingState, so it turns true as soon as a transition to helper text is requested,
     * before any animation ends.
     */
    public boolean isHelperTextScheduled() {
        return shouldShowHelperText(pendingState);
    }

    /**
     * errorText is cleared first, so isErrorShowing turns false at once even while the fade-out
     * runs. If error is not the current caption, pendingState is left as it was. Otherwise the
     * target falls back to helper text when that is enabled and non-empty, and to none when it is
     * not.
     */
    public void hideError() {
        errorText = null;
        cancelAnimator();
        if (captionState == CAPTION_STATE_ERROR) {
            if (helperTextEnabled && !TextUtils.isEmpty(helperText)) {
                pendingState = CAPTION_STATE_HELPER_TEXT;
            } else {
                pendingState = CAPTION_STATE_NONE;
            }
        }
        setCaptionStateAnimated(captionState, pendingState, shouldAnimateChange(errorView, null));
    }

    /**
     * Moves the target to none only when helper text is the committed caption. A pending switch to
     * error stays in place.
     */
    public void hideHelperText() {
        cancelAnimator();
        if (captionState == CAPTION_STATE_HELPER_TEXT) {
            pendingState = CAPTION_STATE_NONE;
        }
        setCaptionStateAnimated(captionState, pendingState, shouldAnimateChange(helperTextView, null));
    }

    public boolean isErrorEnabled() {
        return errorEnabled;
    }

    public boolean isHelperTextEnabled() {
        return helperTextEnabled;
    }

    /**
     * The value is stored so that a helper view created later gets it. It is applied now only if
     * the view already exists.
     */
    public void setHelperTextAppearance(@StyleRes int helperTextAppearance) {
        this.helperTextAppearance = helperTextAppearance;
        if (helperTextView != null) {
            TextViewCompat.e(helperTextView, helperTextAppearance);
        }
    }

    public boolean isErrorScheduled() {
        return shouldShowError(pendingState);
    }

    public CharSequence getErrorText() {
        return errorText;
    }

    /** Returns the error message color that is currently being displayed, or -1 if there is no error view. */
    @ColorInt
    public int getErrorTextCurrentColor() {
        return errorView != null ? errorView.getCurrentTextColor() : -1;
    }

    /**
     * Mirrors showHelperText for the error view, and needs error to be enabled. The text is set
     * before the animation check, so re-showing the same error while it is already shown does not
     * animate.
     */
    public void showErrorText(CharSequence errorText) {
        cancelAnimator();
        this.errorText = errorText;
        errorView.setText(errorText);
        if (captionState != CAPTION_STATE_ERROR) {
            pendingState = CAPTION_STATE_ERROR;
        }

        setCaptionStateAnimated(captionState, pendingState, shouldAnimateChange(errorView, errorText));
    }

    /**
     * Cancelling an Animator also fires onAnimationEnd. That means the interrupted transition
     * commits its newState and hides its old caption before the caller works out the next one.
     */
    public void cancelAnimator() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
    }

    /**
     * Must be called with the same index used in addIndicator, so the view is removed from the
     * container it went into. A container whose count reaches 0 becomes GONE, and only
     * addIndicator makes it visible again.
     */
    public void removeIndicator(TextView indicator, int index) {
        if (indicatorArea == null) {
            return;
        }
        if (isCaptionVisibleFor(index) && captionFrame != null) {
            captionFrameCount--;
            setIndicatorVisibility(captionFrame, captionFrameCount);
            captionFrame.removeView(indicator);
        } else {
            indicatorArea.removeView(indicator);
        }

        indicatorCount--;
        setIndicatorVisibility(indicatorArea, indicatorCount);
    }

    /**
     * Whether the error indicator or helper text should be updated with animation.
     */
    private boolean shouldAnimateChange(TextView captionText, @Nullable CharSequence newCaptionText) {
        // The first two conditions must hold, and the layout must be enabled. After that, an
        // animation is wanted when the target state changes, when the view is missing, or when its
        // text differs from the new text.
        return ViewCompat.t0(inputLayout)
                && inputLayout.isEnabled()
                && (pendingState != captionState
                || captionText == null
                || !TextUtils.equals(captionText.getText(), newCaptionText));
    }

    /**
     * Switches the caption from previousState to newState, with or without an animation.
     */
    private void setCaptionStateAnimated(
            final int previousState, final int newState, boolean animate) {
        if (animate) {
            AnimatorSet set = new AnimatorSet();
            currentAnimator = set;
            ArrayList<Animator> animators = new ArrayList<>();
            // An indicator gets animators only if it is enabled and is the leaving or the entering
            // caption. The leaving one fades to 0, and the entering one fades to 1 and slides. For
            // error to helper, the list holds the helper fade-in, the helper slide, then the error
            // fade-out.
            addIndicatorAnimations(
                    animators, helperTextEnabled, helperTextView, CAPTION_STATE_HELPER_TEXT, previousState, newState);
            addIndicatorAnimations(animators, errorEnabled, errorView, CAPTION_STATE_ERROR, previousState, newState);
            AnimatorUtils.playTogether(set, animators);

            // The views are captured before the animation starts, so the listener acts on the
            // transition as it was requested.
            TextView captionToHide = getCaptionView(previousState);
            TextView captionToShow = getCaptionView(newState);
            set.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The incoming caption was left INVISIBLE when it was created or last
                            // hidden. It must be made visible for its fade-in to show.
                            if (captionToShow != null) {
                                captionToShow.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // This is the only place on the animated path where captionState is
                            // committed. A cancel also runs this through onAnimationEnd.
                            captionState = newState;
                            currentAnimator = null;
                            // When both states map to the same view, for example while updating
                            // the error text as it shows, nothing is hidden.
                            if (captionToHide != null && captionToHide != captionToShow) {
                                captionToHide.setVisibility(View.INVISIBLE);
                                // The error view is emptied only after its fade-out finishes, so
                                // the text stays visible while it fades.
                                if (previousState == CAPTION_STATE_ERROR && errorView != null) {
                                    errorView.setText(null);
                                }
                            }
                        }
                    });
            set.start();
        } else {
            updateCaptionVisibility(previousState, newState);
        }

        // These calls on inputLayout run on both paths. On the animated path they run right after
        // start(), before captionState has been committed.
        inputLayout.k();
        inputLayout.b(animate);
        inputLayout.l();
    }

    @Nullable
    private TextView getCaptionView(int captionViewState) {
        switch (captionViewState) {
            case CAPTION_STATE_ERROR:
                return errorView;
            case CAPTION_STATE_HELPER_TEXT:
                return helperTextView;
            default:
                return null;
        }
    }

    /**
     * Does nothing if the flag is unchanged. Enabling builds a new view, applies the stored
     * typeface and appearance, and adds it at HELPER_INDEX. Disabling hides the helper, removes
     * the view and sets it to null. The flag is written last, so hideHelperText still sees the
     * helper as enabled and includes its fade-out animator.
     */
    public void setHelperTextEnabled(boolean helperTextEnabled) {
        if (this.helperTextEnabled == helperTextEnabled) {
            return;
        }

        cancelAnimator();

        if (helperTextEnabled) {
            helperTextView = new AppCompatTextView(context);
            helperTextView.setId(R.id.textinput_helper_text);
            if (typeface != null) {
                helperTextView.setTypeface(typeface);
            }
            // Set helper text invisible by default.
            helperTextView.setVisibility(View.INVISIBLE);
            ViewCompat.k(helperTextView, 1);
            setHelperTextAppearance(helperTextAppearance);
            addIndicator(helperTextView, HELPER_INDEX);
        } else {
            hideHelperText();
            removeIndicator(helperTextView, HELPER_INDEX);
            helperTextView = null;
            inputLayout.k();
            inputLayout.l();
        }

        this.helperTextEnabled = helperTextEnabled;
    }

    /**
     * Switches the caption view from previousState to newState without an animation.
     *
     * @param previousState the state of the indicators before the change
     * @param newState the state of the indicators after the change
     */
    private void updateCaptionVisibility(int previousState, int newState) {
        // If the state is unchanged, the method returns with nothing done.
        if (previousState == newState) {
            return;
        }
        // The view for newState is shown with alpha set to 1. That restores any alpha left at 0 by
        // an earlier fade-out.
        if (newState != CAPTION_STATE_NONE) {
            TextView captionToHide = getCaptionView(newState);
            if (captionToHide != null) {
                captionToHide.setVisibility(View.VISIBLE);
                captionToHide.setAlpha(1);
            }
        }
        // The view for previousState is hidden, and for error its text is also cleared, just as at
        // the end of the animated path.
        if (previousState != CAPTION_STATE_NONE) {
            TextView captionToShow = getCaptionView(previousState);
            if (captionToShow != null) {
                captionToShow.setVisibility(View.INVISIBLE);
                if (previousState == CAPTION_STATE_ERROR) {
                    captionToShow.setText(null);
                }
            }
        }
        // With no animation, the state is committed at once.
        captionState = newState;
    }

    /**
     * Applies the given text appearance to the error view.
     */
    public void setErrorTextAppearance(@StyleRes int errorTextAppearance) {
        // Stored so that an error view created later by setErrorEnabled gets the same appearance.
        this.errorTextAppearance = errorTextAppearance;
        if (errorView != null) {
            inputLayout.a(errorView, errorTextAppearance);
        }
    }

    private void addIndicatorAnimations(
            List<Animator> animators, boolean arePropertiesActive, TextView indicator,
            int animatorCaptionState, int previousState, int newState) {
        // An indicator that is neither leaving nor entering gets no animator and keeps its current
        // look.
        if (indicator != null && arePropertiesActive
                && (animatorCaptionState == newState || animatorCaptionState == previousState)) {
            animators.add(createAlphaAnimator(indicator, animatorCaptionState == newState));
            if (animatorCaptionState == newState) {
                animators.add(createTranslationAnimator(indicator));
            }
        }
    }

    public void setHelperTextColor(@Nullable ColorStateList helperTextColor) {
        if (helperTextView != null) {
            helperTextView.setTextColor(helperTextColor);
        }
    }

    /**
     * ofFloat with a single value animates from the view's current alpha. So a fade that was
     * interrupted continues from where it stopped.
     */
    private ObjectAnimator createAlphaAnimator(TextView indicator, boolean idIn) {
        final float endAlpha = idIn ? 1 : 0;
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(indicator, View.ALPHA, endAlpha);
        animator.setDuration(ALPHA_DURATION);
        animator.setInterpolator(Interpolators.FADE);
        return animator;
    }

    /**
     * Unlike the fade, the start value is fixed. Each slide begins captionTranslationYPx pixels up
     * and moves down to 0.
     */
    private ObjectAnimator createTranslationAnimator(TextView indicator) {
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(
                        indicator, View.TRANSLATION_Y, -captionTranslationYPx, 0f);
        animator.setDuration(TRANSLATION_DURATION);
        animator.setInterpolator(Interpolators.SLIDE);
        return animator;
    }

    /**
     * Does nothing until both the indicator area and the EditText exist. addIndicator calls it
     * once, when it creates the area, if the EditText is already present.
     */
    public void adjustIndicatorPadding() {
        // Line the indicator area up with the EditText's start and end padding.
        if (isIndicatorAreaReady()) {
            ViewCompat.b(
                    indicatorArea,
                    ViewCompat.K(inputLayout.getEditText()),
                    0,
                    ViewCompat.J(inputLayout.getEditText()),
                    0);
        }
    }

    /**
     * The first call builds the row at full width inside inputLayout, with captionFrame first and
     * the weighted spacer second. Later calls reuse both.
     */
    public void addIndicator(TextView indicator, int index) {
        if (indicatorArea == null && captionFrame == null) {
            indicatorArea = new LinearLayout(context);
            indicatorArea.setOrientation(LinearLayout.HORIZONTAL);
            inputLayout.addView(
                    indicatorArea, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Captions share a FrameLayout at the start of the indicator area.
            captionFrame = new FrameLayout(context);
            FrameLayout.LayoutParams captionFrameParams =
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Passing -1 appends the view. As the first child, the frame ends up at position 0.
            indicatorArea.addView(captionFrame, -1, captionFrameParams);

            // Add a flexible spacer in the middle so that the left/right views stay within their
            // respective sides.
            Space spacer = new Space(context);
            LinearLayout.LayoutParams spacerParams =
                    new LinearLayout.LayoutParams(0, 0, 1f);
            indicatorArea.addView(spacer, spacerParams);

            if (inputLayout.getEditText() != null) {
                adjustIndicatorPadding();
            }
        }

        // Captions are stacked in captionFrame whatever their index. Any other index is inserted
        // into the row at that position, which LinearLayout requires to be no greater than its
        // child count.
        if (isCaptionVisibleFor(index)) {
            captionFrame.setVisibility(View.VISIBLE);
            captionFrame.addView(indicator);
            captionFrameCount++;
        } else {
            indicatorArea.addView(indicator, index);
        }

        // Set on every add to undo a GONE state left by removeIndicator when the count reached 0.
        indicatorArea.setVisibility(View.VISIBLE);
        indicatorCount++;
    }

    public boolean isCaptionVisibleFor(int index) {
        return index == ERROR_INDEX || index == HELPER_INDEX;
    }

    private boolean isIndicatorAreaReady() {
        return indicatorArea != null && inputLayout.getEditText() != null;
    }

    /**
     * Only ever hides a container. Making it visible again is left to addIndicator.
     */
    private void setIndicatorVisibility(ViewGroup indicator, int count) {
        if (count == 0) {
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same rules as setHelperTextEnabled. errorEnabled is written last so that
     * hideError's transition still includes the error fade-out. The stored appearance is applied
     * before the view is added.
     */
    public void setErrorEnabled(boolean enabled) {
        if (errorEnabled == enabled) {
            return;
        }

        cancelAnimator();

        if (enabled) {
            errorView = new AppCompatTextView(context);
            errorView.setId(R.id.textinput_error);
            if (typeface != null) {
                errorView.setTypeface(typeface);
            }
            setErrorTextAppearance(errorTextAppearance);

            // Set error text invisible by default.
            errorView.setVisibility(View.INVISIBLE);
            ViewCompat.k(errorView, 1);
            addIndicator(errorView, ERROR_INDEX);
        } else {
            hideError();
            removeIndicator(errorView, ERROR_INDEX);
            errorView = null;
            inputLayout.k();
            inputLayout.l();
        }
        errorEnabled = enabled;
    }

    /**
     * The typeface is compared by reference. Views that exist get it now, and views created later
     * pick it up when they are built.
     */
    public void setTypefaces(Typeface typeface) {
        if (typeface != this.typeface) {
            this.typeface = typeface;
            applyTypeface(errorView, typeface);
            applyTypeface(helperTextView, typeface);
        }
    }

    private void applyTypeface(@Nullable TextView view, Typeface typeface) {
        if (view != null) {
            view.setTypeface(typeface);
        }
    }

    public void setErrorTextColor(@Nullable ColorStateList errorTextColor) {
        if (errorView != null) {
            errorView.setTextColor(errorTextColor);
        }
    }

    /**
     * All three conditions must hold. For example, the error state with empty text "" reports
     * false.
     */
    private boolean shouldShowError(int captionState) {
        return captionState == CAPTION_STATE_ERROR && errorView != null && !TextUtils.isEmpty(errorText);
    }

    private boolean shouldShowHelperText(int captionState) {
        return captionState == CAPTION_STATE_HELPER_TEXT
                && helperTextView != null
                && !TextUtils.isEmpty(helperText);
    }
}
