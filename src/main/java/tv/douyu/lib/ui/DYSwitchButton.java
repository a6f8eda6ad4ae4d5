package tv.douyu.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The on/off switch of the settings rows (inflated from m_setting_checkbox); a two-state
 * CompoundButton.
 */
public class DYSwitchButton extends SwitchCompat {

    public DYSwitchButton(Context context) {
        super(context);
    }

    public DYSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
