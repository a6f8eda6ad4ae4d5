/*
 * Shows the update prompt as a DialogFragment built from an UpdateBean. newInstance copies the
 * version name, version code, changelog and force flag into arguments, and onCreate reads them
 * back so they survive recreation. onCreateDialog wraps UpdateDialogView in an AlertDialog.
 * Confirm calls Callback.onConfirm and posts a click event with app, version and location fields;
 * cancel closes the dialog and calls Callback.onCancel. A forced update hides cancel and keeps the
 * dialog open after confirm.
 */
package com.evmeto;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evmeto.bean.UpdateBean;
import com.evmeto.dot.sdk.PointManager;
import com.evmeto.dot.sdk.util.DYDotExtUtils;
import com.evmeto.download.UpdateDialogView;
import com.evmeto.lib.location.core.Location;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYManifestUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UpdateDialog extends DialogFragment {
    private static final String UNKNOWN_LOCATION = "其他";

    private static final String KEY_VERSION_NAME = "key_version_name";
    private static final String KEY_VERSION_CODE = "key_version_code";
    private static final String KEY_UPDATE_CONTENT = "key_update_content";
    private static final String KEY_FORCE_UPDATE = "key_force_update";

    private String versionName;
    private String versionCode;
    private String updateContent;
    private boolean forceUpdate;

    private Callback callback;

    /**
     * Returns null for a null bean, so callers must pass a non-null bean before using the result.
     */
    public static UpdateDialog newInstance(UpdateBean updateBean) {
        if (updateBean == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VERSION_NAME, updateBean.getVersionName());
        bundle.putString(KEY_VERSION_CODE, updateBean.getVersionCode());
        bundle.putString(KEY_UPDATE_CONTENT, updateBean.getChangelog());
        bundle.putBoolean(KEY_FORCE_UPDATE, updateBean.isForceUpdate());

        UpdateDialog updateDialog = new UpdateDialog();
        updateDialog.setArguments(bundle);
        return updateDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are assumed to be present, which holds only for instances created through
        // newInstance.
        Bundle bundle = getArguments();
        updateContent = bundle.getString(KEY_UPDATE_CONTENT);
        versionName = bundle.getString(KEY_VERSION_NAME);
        forceUpdate = bundle.getBoolean(KEY_FORCE_UPDATE);
        versionCode = bundle.getString(KEY_VERSION_CODE);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        UpdateDialogView updateDialogView = new UpdateDialogView(getContext());
        final Dialog dialog = new AlertDialog.Builder(getContext()).setView(updateDialogView).create();
        // Puts the version name after the fixed prefix; for example, "1.2.0" yields "发现新版本1.2.0".
        String title = String.format("发现新版本%s", versionName);

        TextView tvTitle = updateDialogView.findViewById(R.id.tvTitle);
        TextView tvMessage = updateDialogView.findViewById(R.id.tvMessage);
        TextView tvEnsure = updateDialogView.findViewById(R.id.tvEnsure);
        TextView tvCancel = updateDialogView.findViewById(R.id.tvCancel);

        // With cancel hidden and the fragment not cancelable, a forced update leaves confirm as
        // the only way forward.
        if (forceUpdate) {
            tvCancel.setVisibility(View.GONE);
        }

        tvTitle.setText(title);
        tvMessage.setText(updateContent);
        tvEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A normal update closes the dialog before the callback runs; a forced one stays
                // open so the prompt cannot be skipped.
                if (!forceUpdate) {
                    dialog.cancel();
                }
                if (callback != null) {
                    callback.onConfirm();
                }

                // The click is tracked after the callback, whatever the callback did.
                trackUpdateClick();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        return dialog;
    }

    /**
     * Builds the click event: "ver" is added only when versionName is non-empty. City and province
     * fall back to UNKNOWN_LOCATION when no location fix exists and are URL-encoded. The map is
     * posted as JSON extras.
     */
    private void trackUpdateClick() {
        Location location = LocationManager.getInstance().getLocation();
        Map<String, String> map = new HashMap<>();

        if (!TextUtils.isEmpty(versionName)) {
            map.put("ver", versionName);
        }
        map.put("chan_code", DYManifestUtil.getChannelCode());
        map.put("app_name", DYAppUtils.getPackageName());
        map.put("nowver_code", DYAppUtils.getVersionCode() + "");
        map.put("ver_code", versionCode);
        map.put("loc_code", encodeParam(location == null ? UNKNOWN_LOCATION : location.getCity()));
        map.put("pro_code", encodeParam(location == null ? UNKNOWN_LOCATION : location.getProvince()));
        PointManager.getInstance().postDotWithExt("click_version_update|com_module", DYDotExtUtils.toJson(map));
    }

    /**
     * Null or empty input is returned unchanged; anything else is UTF-8 URL-encoded, so a space
     * becomes "+". If encoding fails, the original value is returned.
     */
    private String encodeParam(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }

        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Lets CheckAppVersion react to the two buttons; both calls happen on the main thread from
     * click handlers.
     */
    public interface Callback {
        void onConfirm();

        void onCancel();
    }
}
