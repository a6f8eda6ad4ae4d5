/*
 * Shows a launch image with a close button as a dialog fragment. newInstance attaches the two
 * click callbacks, and the image URL is read from the fragment arguments under DATA_ARGUMENT_KEY.
 * newInstance leaves that key unset, so a caller must add it before the view is created. Either
 * tap first runs its callback, if one is set, then dismisses the dialog with state loss allowed.
 */
package com.evmeto.rush;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;

public class HomeLaunchDialog extends DialogFragment {

    public static final String DATA_ARGUMENT_KEY = "data";

    private View.OnClickListener launchClickListener;

    private View.OnClickListener closeClickListener;

    /**
     * Listeners live in plain fields, not in the arguments bundle, so a fragment the system
     * recreates has none, and taps then only dismiss.
     */
    public static HomeLaunchDialog newInstance(View.OnClickListener launchClickListener, View.OnClickListener closeClickListener) {
        HomeLaunchDialog launchDialog = new HomeLaunchDialog();
        Bundle args = new Bundle();
        launchDialog.setArguments(args);
        launchDialog.launchClickListener = launchClickListener;
        launchDialog.closeClickListener = closeClickListener;
        return launchDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the window background so only the inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_home_launch, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DYImageView launchImageView = (DYImageView) view.findViewById(R.id.iv_launch_image);
        String imageUrl = getArguments().getString(DATA_ARGUMENT_KEY);
        // Without a URL the image view stays blank but remains clickable.
        if (!TextUtils.isEmpty(imageUrl))
            DYImageLoader.getInstance().loadUrl(getActivity(), launchImageView, imageUrl);

        launchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (launchClickListener != null)
                    launchClickListener.onClick(v);
                // dismissAllowingStateLoss avoids an exception when the tap lands after the
                // activity has saved its state.
                HomeLaunchDialog.this.dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeClickListener != null)
                    closeClickListener.onClick(v);
                HomeLaunchDialog.this.dismissAllowingStateLoss();
            }
        });
    }
}
