/*
 * Frame that shows one of three states, loading, error or empty, each held in a `ViewStub` from
 * `layout_state` and inflated on its first show. Each show method makes the frame visible, hides
 * the other states already inflated, and inflates its own stub if needed. Each hide method hides
 * the whole frame as well as its state. Icons, messages and colors are kept in fields, so settings
 * made before inflation are applied when the stub inflates, and are also pushed to views that
 * already exist. A tap on retry hides the error and calls `ErrorListener.onRetry`.
 */
package com.evmeto.module.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.evmeto.lib.utils.DYNetUtils;

import tv.douyu.module.base.R;

/**
 * Title: 页面状态.
 * <p/>
 * Description: 用于对加载页、错误页、空页面进行统一标准化.<br />
 */
public class DYStatusView extends FrameLayout implements View.OnClickListener {
    /**
     * Sentinel meaning "color not set"; the empty background and text colors start at it, and a
     * color equal to it is treated as unset at inflation.
     */
    public int noColor = 0xffffeeef;
    public View errorView;
    public View retryView;
    public View loadingView;
    public View emptyView;
    public ImageView emptyIcon;
    /**
     * Resource ids use 0 as "not set" here and in `emptyMessageRes` and `errorIconRes`.
     */
    public int emptyIconRes;
    public TextView emptyMessage;
    public int emptyMessageRes;
    public ImageView errorIcon;
    public int errorIconRes;
    public int emptyBackgroundColor = noColor;
    public int emptyTextColor = noColor;
    public boolean isNetworkAvailable = true;
    public boolean errorIconVisible = true;
    public TextView errorSubtitle;
    public TextView errorActionText;
    public int loadingBackgroundColor = 0;
    public ImageView loadingIcon;
    public ErrorListener errorListener;

    public DYStatusView(Context context) {
        super(context);
        inflateLayout();
    }

    public DYStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public DYStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        // Inflates into this frame, so the stubs become its children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_state, this);
    }

    private void inflateEmptyView() {
        ViewStub stub = (ViewStub) findViewById(R.id.empty_view);
        // A `ViewStub` can inflate only once; callers run this only while `emptyView` is null.
        emptyView = stub.inflate();
        //获取空页面的view
        emptyIcon = (ImageView) findViewById(R.id.empty_icon);
        emptyMessage = (TextView) findViewById(R.id.empty_message);
        if (emptyMessage != null) {
            if (emptyMessageRes != 0) {
                emptyMessage.setText(emptyMessageRes);
            }
            if (emptyTextColor != noColor) {
                emptyMessage.setTextColor(emptyTextColor);
            }
        }
        // The stored icon is set without a null check, so the empty layout must contain
        // `empty_icon` whenever an icon id was given.
        if (emptyIconRes != 0) {
            emptyIcon.setImageResource(emptyIconRes);
        }
        View emptyLayout = findViewById(R.id.empty_layout);
        if (emptyLayout != null && emptyBackgroundColor != noColor) {
            // At inflation, the background goes on `empty_layout`, whereas
            // `setEmptyContentWithColors` paints the `emptyView` root.
            findViewById(R.id.empty_layout).setBackgroundColor(emptyBackgroundColor);
        }
    }

    private void inflateErrorView() {
        ViewStub stub = (ViewStub) findViewById(R.id.error_view);
        errorView = stub.inflate();
        retryView = findViewById(R.id.retry_tv);
        errorIcon = (ImageView) findViewById(R.id.error_iv);
        if (errorIcon != null) {
            // Honors a `setErrorIconVisiable` call made before the first error.
            errorIcon.setVisibility(errorIconVisible ? VISIBLE : GONE);
        }
        if (errorIconRes != 0 && errorIcon != null) {
            errorIcon.setImageResource(errorIconRes);
        }
        // `retry_tv` must exist in the error layout, because it is dereferenced here.
        retryView.setOnClickListener(this);
    }

    private void inflateLoadingView() {
        ViewStub stub = (ViewStub) findViewById(R.id.loading_view);
        loadingView = stub.inflate();
        // A color of 0 leaves the inflated background as it is.
        if (loadingView != null && loadingBackgroundColor != 0) {
            loadingView.setBackgroundColor(loadingBackgroundColor);
        }
    }

    /**
     * Changes icon and message only; the colors stay as set.
     */
    public void showEmptyContent(int messageRes, int iconRes) {
        this.emptyIconRes = iconRes;
        this.emptyMessageRes = messageRes;
        if (emptyIcon != null) {
            emptyIcon.setImageResource(iconRes);
        }
        if (emptyMessage != null) {
            emptyMessage.setText(messageRes);
        }
    }

    public void hideError() {
        // Hides the whole frame, not just the error.
        setVisibility(GONE);
        if (errorView != null)
            errorView.setVisibility(GONE);
    }

    public void hideLoading() {
        setVisibility(GONE);
        if (loadingView != null)
            loadingView.setVisibility(GONE);
    }

    public void showEmpty() {
        setVisibility(VISIBLE);
        if (errorView != null)
            errorView.setVisibility(GONE);
        if (loadingView != null)
            loadingView.setVisibility(GONE);
        // Inflated once; later calls only toggle visibility.
        if (emptyView == null)
            inflateEmptyView();
        emptyView.setVisibility(VISIBLE);
    }

    public void showError() {
        setVisibility(VISIBLE);
        if (emptyView != null)
            emptyView.setVisibility(GONE);
        if (loadingView != null)
            loadingView.setVisibility(GONE);
        if (errorView == null)
            inflateErrorView();
        errorView.setVisibility(VISIBLE);
        // The subtitle is looked up once, then cached.
        if (errorSubtitle == null) {
            errorSubtitle = (TextView) errorView.findViewById(R.id.error_subtitle_tv);
        }
        // Checked on every `showError`, so the subtitle matches the network state at that moment.
        // The action text changes only if a caller has assigned `errorActionText`.
        isNetworkAvailable = DYNetUtils.isNetworkAvailable();
        if (errorSubtitle != null) {
            errorSubtitle.setText(isNetworkAvailable ? R.string.module_base_error_subtitle : R.string.module_base_error_subtitle_net_unavailable);
        }
        if (errorActionText != null) {
            errorActionText.setText(isNetworkAvailable ? R.string.module_base_error_fix : R.string.module_base_error_help);
        }
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        if (emptyView != null)
            emptyView.setVisibility(GONE);
        if (errorView != null)
            errorView.setVisibility(GONE);
        if (loadingView == null)
            inflateLoadingView();
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.retry_tv) {
            // The error is hidden before the callback runs, so the listener can show loading at
            // once.
            hideError();
            if (errorListener != null) {
                errorListener.onRetry();
            }
        }
    }

    private void reserved() {

    }

    public void setErrorIconVisiable(boolean visiable) {
        this.errorIconVisible = visiable;
        if (errorIcon != null) {
            errorIcon.setVisibility(visiable ? VISIBLE : GONE);
        }
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setErrorResource(int resId) {
        this.errorIconRes = resId;
        if (errorIcon != null) {
            errorIcon.setImageResource(resId);
        }
    }

    public void setLoadingViewBackgroundColor(@ColorInt int color) {
        // Stored so an inflation that happens later also gets the color.
        loadingBackgroundColor = color;
        if (loadingView != null) {
            loadingView.setBackgroundColor(color);
        }
    }

    /**
     * 设置空内容时的显示的页面(内容和背景,文字颜色)
     *
     * @param emptyMessageRes         message
     * @param emptyIconRes            icon
     * @param emptyBackgroundColorRes 背景颜色
     * @param emptyTextRes            文字颜色
     */
    public void setEmptyContentWithColors(int emptyMessageRes, int emptyIconRes, int emptyBackgroundColorRes, int emptyTextRes) {
        // The last two arguments are used directly as color values, not as resource ids.
        this.emptyIconRes = emptyIconRes;
        this.emptyMessageRes = emptyMessageRes;
        this.emptyBackgroundColor = emptyBackgroundColorRes;
        this.emptyTextColor = emptyTextRes;

        if (emptyIcon != null) {
            emptyIcon.setImageResource(emptyIconRes);
        }
        if (emptyMessage != null) {
            emptyMessage.setText(emptyMessageRes);
            emptyMessage.setTextColor(emptyTextColor);
        }
        if (emptyView != null) {
            emptyView.setBackgroundColor(emptyBackgroundColor);
        }
    }

    public void hideEmpty() {
        // Hides the frame even if the empty view was never inflated.
        setVisibility(GONE);
        if (emptyView != null)
            emptyView.setVisibility(GONE);
    }

    public interface ErrorListener {
        void onRetry();
    }
}
