/*
 * Shows a full-window dialog with an image loaded from a URL and a close button. Tapping either
 * the image or the close button runs that control's listener, if one was given, and then dismisses
 * the dialog. The listeners come in through newInstance and are kept in fields, while the image
 * URL is read from the arguments bundle.
 */
package app.common;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.R;

import imageapi.ImageLoader;

public class LaunchAdDialog extends DialogFragment {
    public static final String ARG_DATA = "data";
    public View.OnClickListener closeListener;
    public View.OnClickListener imageListener;


    /**
     * The arguments bundle starts empty, so no image is loaded unless a caller puts a URL under
     * ARG_DATA before the view is created.
     */
    public static LaunchAdDialog newInstance(View.OnClickListener imageListener, View.OnClickListener closeListener) {

        Bundle args = new Bundle();

        LaunchAdDialog fragment = new LaunchAdDialog();
        fragment.setArguments(args);
        fragment.imageListener = imageListener;
        fragment.closeListener = closeListener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_home_launch, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DYImageView image = (DYImageView) view.findViewById(R.id.iv_launch_image);
        String url = getArguments().getString(ARG_DATA);
        // An empty or missing URL skips loading and leaves the image view as the layout defines
        // it.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().loadImage(getActivity(), image, url);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageListener != null) {
                    imageListener.onClick(view);
                }
                // Unlike dismiss, dismissAllowingStateLoss does not throw if the fragment state
                // has already been saved.
                dismissAllowingStateLoss();

            }
        });
        view.findViewById(com.evmeto.R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeListener != null) {
                    closeListener.onClick(view);
                }
                dismissAllowingStateLoss();
            }
        });
    }

}
