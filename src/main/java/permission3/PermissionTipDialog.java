package permission3;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evmeto.sdk.permission.R;

import theme.ThemeUtils;

/**
 * A two-button tip dialog. Title, message, button texts and listeners are read from the builder
 * once, here in the constructor, into final fields. Later setter calls on the same builder do not
 * change a dialog that already exists.
 */
public class PermissionTipDialog extends Dialog {

    public final String title;
    public final String message;
    public final String leftButtonText;
    public final String rightButtonText;
    public final View.OnClickListener leftClickListener;
    public final View.OnClickListener rightClickListener;

    /**
     * Uses the builder's own context. buildWithContext goes through the other constructor when a
     * different context is needed.
     */
    public PermissionTipDialog(@NonNull Builder builder) {
        this(builder.context, builder);

    }

    /**
     * Constructor with builder
     */
    public PermissionTipDialog(Context context, @NonNull Builder builder) {
        // The style resource is fixed, so every instance gets the same dialog theme whatever
        // context is passed in.
        super(context, R.style.PermissionTipDialog);

        this.title = builder.title;
        this.message = builder.content;
        this.leftButtonText = builder.leftText;
        this.rightButtonText = builder.rightText;
        this.leftClickListener = builder.leftListener;
        this.rightClickListener = builder.rightListener;

        // initViews reads the final fields, so it must run after all six are assigned.
        initViews();
    }

    private void initViews() {
        // The layout must be set before the findViewById calls below, or they have no view tree to
        // search.
        setContentView(R.layout.sdk_permission_layout_tip_dialog);
        // Set window dim amount to 0.4
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(0.4f);
        }

        // Set content view background based on dark mode
        View contentView = findViewById(R.id.content_view);
        // Dark mode is read once, when the dialog is built. A theme switch while it is open does
        // not restyle it.
        boolean isDarkMode = ThemeUtils.isDarkModeActive();
        contentView.setBackgroundResource(isDarkMode ? R.drawable.sdk_permission_tip_dialog_bg_dark : R.drawable.sdk_permission_tip_dialog_bg);

        // Set title text and color
        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setTextColor(Color.parseColor(isDarkMode ? "#CCCCCC" : "#000000"));
        titleTv.setText(title);

        // Set content text and color
        TextView contentTv = findViewById(R.id.content_tv);
        contentTv.setTextColor(Color.parseColor(isDarkMode ? "#9F9F9F" : "#333333"));
        contentTv.setText(message);

        // Set left button color and background
        Button leftBtn = findViewById(R.id.left_btn);
        leftBtn.setTextColor(Color.parseColor(isDarkMode ? "#FF5D23" : "#FF4823"));
        leftBtn.setBackgroundResource(isDarkMode ? R.drawable.sdk_permission_btn_normal_stroke_dark : R.drawable.sdk_permission_btn_normal_stroke);
        leftBtn.setText(leftButtonText);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so the listener already sees
                // it closed. With a null listener the button only closes the dialog.
                dismiss();
                if (leftClickListener != null) {
                    leftClickListener.onClick(view);
                }
            }
        });

        // Set right button color and background
        Button rightBtn = findViewById(R.id.right_btn);
        // Colours use #RRGGBB or #AARRGGBB. D9 is an alpha of 217/255, so dark mode shows white at
        // about 85% opacity.
        rightBtn.setTextColor(Color.parseColor(isDarkMode ? "#D9FFFFFF" : "#FFFFFF"));
        rightBtn.setBackgroundResource(isDarkMode ? R.drawable.sdk_permission_btn_normal_01_dark : R.drawable.sdk_permission_btn_normal_01);
        rightBtn.setText(rightButtonText);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as the left button: dismiss first, then the optional listener.
                dismiss();
                if (rightClickListener != null) {
                    rightClickListener.onClick(view);
                }
            }
        });
    }

    /**
     * Builder class
     */
    public static final class Builder {
        public final Context context;
        public String title;
        public String content;
        public String leftText;
        public String rightText;
        public View.OnClickListener leftListener;
        public View.OnClickListener rightListener;

        /**
         * Only the context is required. Fields left unset stay null, which gives empty texts and
         * buttons that only dismiss.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set dialog content
         * @param content Content to be displayed
         * @return Builder instance
         */
        public Builder setContent(String content) {
            this.content = content;
            return this;
        }
        
        /**
         * Set dialog title
         * @param title Title to be displayed
         * @return Builder instance
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set left button text
         * @param text Button text
         * @return Builder instance
         */
        public Builder setLeftText(String text) {
            // Changes only the text and keeps any listener already set. setLeftButton replaces
            // both.
            this.leftText = text;
            return this;
        }

        /**
         * Set callback for left button
         * @param text Button text
         * @param listener Click listener
         * @return Builder instance
         */
        public Builder setLeftButton(String text, View.OnClickListener listener) {
            this.leftText = text;
            this.leftListener = listener;
            return this;
        }

        /**
         * Set callback for right button
         * @param text Button text
         * @param listener Click listener
         * @return Builder instance
         */
        public Builder setRightButton(String text, View.OnClickListener listener) {
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        /**
         * Build dialog with the builder's context
         * @return PermissionTipDialog instance
         */
        public PermissionTipDialog build() {
            return new PermissionTipDialog(this);
        }

        /**
         * Build dialog with custom context
         * @param context Context to use
         * @return PermissionTipDialog instance
         */
        public PermissionTipDialog buildWithContext(Context context) {
            // The given context is used for the dialog, and the builder's context is ignored.
            return new PermissionTipDialog(context, this);
        }
    }
}
