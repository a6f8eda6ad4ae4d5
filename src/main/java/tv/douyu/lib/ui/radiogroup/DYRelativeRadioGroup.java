/*
 * Gives a RelativeLayout the single-choice behaviour of a RadioGroup, so RadioButtons can be
 * placed with relative-layout rules. Selection is tracked by view id in checkedId.
 * HierarchyChangeDelegate wires each RadioButton child as it is added: it gives the button an id
 * if it lacks one and attaches the shared CheckedChangeHandler. When a button's check state
 * changes, the handler unchecks the previously recorded button and records the new one. The
 * internalCheck flag marks changes the group makes itself, so the handler ignores the callbacks
 * they trigger, and setCheckedId is the one place that notifies the client listener.
 */
package tv.douyu.lib.ui.radiogroup;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;

public class DYRelativeRadioGroup extends RelativeLayout {
    /**
     * Installed as the layout's real hierarchy listener; a listener passed to
     * setOnHierarchyChangeListener is stored inside it as its delegate.
     */
    public HierarchyChangeDelegate hierarchyListener;
    public OnCheckedIdChangeListener checkedIdListener;
    /**
     * Id of the checked button, or -1 (the same value as View.NO_ID) when nothing is checked.
     */
    public int checkedId = -1;
    // Set while buttons are toggled programmatically so the check handler ignores those changes
    public boolean internalCheck = false;
    /**
     * One instance is shared by every RadioButton child.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public DYRelativeRadioGroup(Context context) {
        super(context);
        init();
    }

    public DYRelativeRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Builds RelativeLayout params so that relative positioning attributes in XML apply to the
        // children.
        return new RelativeLayout.LayoutParams(this.getContext(), attrs);
    }

    @Override
    public RelativeLayout.LayoutParams generateDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Accessibility services see this view as a RadioGroup.
        return RadioGroup.class.getName();
    }

    public interface OnCheckedIdChangeListener {

        void onCheckedChanged(DYRelativeRadioGroup group, @IdRes int checkedId);
    }

    private void init() {
        this.checkedChangeListener = new CheckedChangeHandler();
        this.hierarchyListener = new HierarchyChangeDelegate();
        // Calls super directly because the overridden setter would store hierarchyListener as its
        // own delegate and never install it on the layout.
        super.setOnHierarchyChangeListener(this.hierarchyListener);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if(child instanceof RadioButton) {
            RadioButton button = (RadioButton)child;
            // A button that arrives already checked, for example from XML, takes over the
            // selection: the old button is unchecked under internalCheck, then the new id is
            // recorded before the child is attached.
            if(button.isChecked()) {
                this.internalCheck = true;
                if(this.checkedId != -1) {
                    this.setButtonChecked(this.checkedId, false);
                }

                this.internalCheck = false;
                this.setCheckedId(button.getId());
            }
        }

        super.addView(child, index, params);
    }

    public void check(@IdRes int id) {
        // Passing -1 always proceeds and clears the selection, while re-checking the current id
        // does nothing. Example: with checkedId 5, check(7) unchecks 5, checks 7 and notifies with
        // 7; a later check(7) returns without notifying.
        if(id == -1 || id != this.checkedId) {
            this.internalCheck = true;
            if(this.checkedId != -1) {
                this.setButtonChecked(this.checkedId, false);
            }

            if(id != -1) {
                this.setButtonChecked(id, true);
            }

            // Cleared before notifying, so a check() made from inside the listener runs normally.
            this.internalCheck = false;
            this.setCheckedId(id);
        }
    }

    private void setCheckedId(@IdRes int id) {
        // Notifies even when the id is unchanged, as onFinishInflate relies on.
        this.checkedId = id;
        if(this.checkedIdListener != null) {
            this.checkedIdListener.onCheckedChanged(this, this.checkedId);
        }

    }

    private void setButtonChecked(int index, boolean state) {
        // The parameter holds a view id. A lookup that finds nothing, or finds a view that is not
        // a RadioButton, is ignored.
        View view = this.findViewById(index);
        if(view != null && view instanceof RadioButton) {
            ((RadioButton)view).setChecked(state);
        }

    }

    @IdRes
    public int getCheckedRadioButtonId() {
        return this.checkedId;
    }

    public void clearCheck() {
        // Because check(-1) always proceeds, the listener receives -1 even if nothing was checked.
        this.check(-1);
    }

    public void setOnCheckedChangeListener(OnCheckedIdChangeListener listener) {
        this.checkedIdListener = listener;
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // Only the delegate is replaced, so the group's own wiring of buttons stays in place.
        this.hierarchyListener.delegate = listener;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // After inflation, reapplies the checked state of the recorded id and reports it again.
        if(this.checkedId != -1) {
            this.internalCheck = true;
            this.setButtonChecked(this.checkedId, true);
            this.internalCheck = false;
            this.setCheckedId(this.checkedId);
        }

    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof RelativeLayout.LayoutParams;
    }

    public class HierarchyChangeDelegate implements ViewGroup.OnHierarchyChangeListener {
        public ViewGroup.OnHierarchyChangeListener delegate;

        public HierarchyChangeDelegate(){}

        @Override
        public void onChildViewAdded(View parent, View child) {
            if(parent == DYRelativeRadioGroup.this && child instanceof RadioButton) {
                int id = child.getId();
                // Selection is tracked by id, so a button without one receives a generated id.
                // Below API 17 it keeps -1.
                if(id == -1) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        id = View.generateViewId();
                    } else {
                        id = id;
                    }

                    child.setId(id);
                }

                ((RadioButton)child).setOnCheckedChangeListener(checkedChangeListener);
            }

            if(this.delegate != null) {
                this.delegate.onChildViewAdded(parent, child);
            }

        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Detaching the handler stops a removed button from changing the group's selection.
            if(parent == DYRelativeRadioGroup.this && child instanceof RadioButton) {
                ((RadioButton)child).setOnCheckedChangeListener(null);
            }

            if(this.delegate != null) {
                this.delegate.onChildViewRemoved(parent, child);
            }

        }
    }

    public class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
        public CheckedChangeHandler(){}

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // When internalCheck is set, the change came from the group itself, such as the
            // unchecking on the next lines, and re-handling it would loop.
            if(!internalCheck) {
                internalCheck = true;
                if(checkedId != -1) {
                    setButtonChecked(checkedId, false);
                }

                internalCheck = false;
                // Example: button 1 is checked and the user taps button 2. Unchecking button 1
                // fires this handler, which ignores it, then checkedId becomes 2 and the listener
                // receives 2.
                int id = buttonView.getId();
                setCheckedId(id);
            }
        }
    }
}
