/*
 * Shows a confirm-style dialog assembled by a Builder: title, optional top-right icon, content, up
 * to three buttons and an optional close icon. build() passes the Builder to the constructor,
 * which copies every value and inflates the layout at once, so Builder changes after build() have
 * no effect. Each part is shown only when its value is non-null. A button's listener returns true
 * to keep the dialog open; false, or no listener, closes it.
 */
package tv.douyu.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import tv.douyu.lib.ui.R;

public class CMDialog extends Dialog {

    private String title;
    private String content;
    private String leftText;
    private String rightText;
    private String passText;

    private CMOnClickListener leftListener;

    private boolean showClose;

    private CMOnClickListener rightListener;

    private Integer iconRes;

    private CMOnClickListener passListener;

    protected CMDialog(@NonNull Builder builder) {
        super(builder.context, R.style.CMDialog);
        this.title = builder.title;
        this.content = builder.content;
        this.leftText = builder.leftText;
        this.rightText = builder.rightText;
        this.passText = builder.passText;
        this.leftListener = builder.leftListener;
        this.rightListener = builder.rightListener;
        this.iconRes = builder.iconRes;
        this.passListener = builder.passListener;
        this.showClose = builder.showClose;
        initViews();
    }

    /**
     * Hides v when obj is null and shows it otherwise, returning whether the caller should fill
     * it. An empty string still counts as present.
     */
    private <T> boolean setVisibleIfNotNull(View v, T obj) {
        if (obj == null) {
            v.setVisibility(View.GONE);
            return false;
        } else {
            v.setVisibility(View.VISIBLE);
            return true;
        }
    }

    private void initViews() {
        setContentView(R.layout.cm_dialog);
        TextView titleTv = (TextView) findViewById(R.id.cm_dialog_title_tv);
        View bgView = findViewById(R.id.cm_dialog_bg_content_view);
        // Whether a title is present picks one of two background shapes for the content area.
        if (setVisibleIfNotNull(titleTv, title)) {
            titleTv.setText(title);
            bgView.setBackground(getContext().getResources().getDrawable(R.drawable.white_shape_cm_dialog_bottom));
        } else {
            bgView.setBackground(getContext().getResources().getDrawable(R.drawable.white_shape_cm_dialog));
        }
        final TextView contentTv = (TextView) findViewById(R.id.cm_dialog_content_tv);
        if (setVisibleIfNotNull(contentTv, content)) {
            contentTv.setText(content);
            // Posted so it runs after layout, because getWidth() is 0 before then. Example: text
            // measuring 300px in a 500px view is centered, while 600px would wrap and is
            // left-aligned.
            contentTv.post(new Runnable() {
                @Override
                public void run() {
                    contentTv.setGravity(contentTv.getPaint().measureText(content) < contentTv.getWidth() ? Gravity.CENTER : Gravity.LEFT);
                }
            });
        }

        ImageView icon = (ImageView) findViewById(R.id.cm_dialog_top_right_img);
        if (setVisibleIfNotNull(icon, iconRes)) {
            icon.setImageResource(iconRes);
        }

        Button leftButton = (Button) findViewById(R.id.cm_dialog_left_btn);
        if (setVisibleIfNotNull(leftButton, leftText)) {
            leftButton.setText(leftText);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener the dialog closes; otherwise it closes only when the
                    // listener returns false.
                    if (leftListener == null || !leftListener.onClick(v)) {
                        dismiss();
                    }
                }
            });
        }


        Button rightButton = (Button) findViewById(R.id.cm_dialog_right_btn);
        if (setVisibleIfNotNull(rightButton, rightText)) {
            rightButton.setText(rightText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the left button, using the right listener.
                    if (rightListener == null || !rightListener.onClick(v)) {
                        dismiss();
                    }
                }
            });
        }

        Button passButton = (Button) findViewById(R.id.cm_dialog_pass_btn);
        if (setVisibleIfNotNull(passButton, passText)) {
            passButton.setText(passText);
            passButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule, using the pass listener.
                    if (passListener == null || !passListener.onClick(v)) {
                        dismiss();
                    }
                }
            });
        }

        ImageView closeImg = (ImageView) findViewById(R.id.cm_dialog_top_right_close);
        // Visibility follows showClose, and the click listener is attached only when the icon is
        // shown.
        closeImg.setVisibility(showClose ? View.VISIBLE : View.GONE);
        if (showClose) {
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

    }

    /**
     * Return true to keep the dialog open after the click.
     */
    public interface CMOnClickListener {
        boolean onClick(View v);
    }

    /**
     * Fields start null or false, so every part stays hidden until a setter supplies it. Setters
     * return this for chaining.
     */
    public static final class Builder {
        private String title;
        private String content;

        private String leftText;
        private String rightText;

        private CMOnClickListener leftListener;
        private CMOnClickListener rightListener;
        private Context context;
        private Integer iconRes;
        private CMOnClickListener passListener;
        private String passText;

        private boolean showClose;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置标题
         *
         * @param title 标题
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * A null iconRes hides the icon. The one-argument setTitle leaves any icon set earlier as
         * it is.
         */
        public Builder setTitle(String title, @DrawableRes @Nullable @RawRes Integer iconRes) {
            this.title = title;
            this.iconRes = iconRes;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Keeps any listener set earlier; without one the button just closes the dialog.
         */
        public Builder setLeftText(String text) {
            this.leftText = text;
            return this;
        }

        public Builder setLeftText(String text, CMOnClickListener leftListener) {
            this.leftText = text;
            this.leftListener = leftListener;
            return this;
        }

        public Builder setPassText(String passText) {
            this.passText = passText;
            return this;
        }

        /**
         * Despite its parameter name, the listener is stored for the pass button.
         */
        public Builder setPassText(String passText, CMOnClickListener leftListener) {
            this.passText = passText;
            this.passListener = leftListener;
            return this;
        }


        /**
         * The only setter that shows the right button; a null listener makes it simply close the
         * dialog.
         */
        public Builder setRightText(String text, CMOnClickListener rightListener) {
            this.rightText = text;
            this.rightListener = rightListener;
            return this;
        }

        /**
         * Can only turn the close icon on; by default it stays hidden.
         */
        public Builder setShowClose() {
            this.showClose = true;
            return this;
        }

        public CMDialog build() {
            return new CMDialog(this);
        }

    }
}
