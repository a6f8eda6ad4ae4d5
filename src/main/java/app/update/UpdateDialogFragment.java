/*
 * Shows an update prompt for a new app version and reports when the user accepts it. newInstance
 * copies an UpdateBean into the argument bundle, onCreate reads those values into fields, and
 * onCreateDialog builds the dialog from them and wires its two buttons to the optional callback.
 * For a forced update the cancel button is hidden and confirming leaves the dialog open.
 * Confirming also posts a stats event with version, channel and location codes.
 */
package app.update;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dialog.AlertDialogHelper;

import com.evmeto.R;
import com.evmeto.bean.UpdateBean;
import com.evmeto.download.UpdateDialogView;

import app.util.AppInfoUtils;
import app.util.ChannelUtils;

import evbevex.DotManager;

import json.JsonUtils;

import location.CacheEntry;

import androidx.fragment.app.DialogFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UpdateDialogFragment extends DialogFragment {

    /**
     * Sent as the location and province codes when UpdateManager has no cached client.
     */
    public final static String FALLBACK_TEXT = "其他";
    /**
     * Bundle keys written by newInstance and read back in onCreate, so both sides must keep using
     * the same constants.
     */
    public static final String KEY_UPDATE_CONTENT = "key_update_content";
    public static final String KEY_VERSION_NAME = "key_version_name";
    public static final String KEY_VERSION_CODE = "key_version_code";
    public static final String KEY_FORCE_UPDATE = "key_force_update";

    public String updateContent;
    public String versionName;
    public String versionCode;


    public boolean forceUpdate;

    public UpdateDialogCallback callback;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; state
     * arrives only through the arguments bundle.
     */
    public UpdateDialogFragment() {

    }

    /**
     * Returns null for a null bean, so callers must check before showing the dialog.
     */
    public static UpdateDialogFragment newInstance(UpdateBean bean) {
        if (bean == null) {
            return null;
        }
        Bundle arguments = new Bundle();
        arguments.putString(KEY_VERSION_NAME, bean.getVersionName());
        arguments.putString(KEY_VERSION_CODE, bean.getVersionCode());
        arguments.putString(KEY_UPDATE_CONTENT, bean.getChangelog());
        arguments.putBoolean(KEY_FORCE_UPDATE, bean.isForceUpdate());
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across a rotation, so the callback set by the checker still answers the buttons.
        setRetainInstance(true);
        // Assumes arguments were set through newInstance; with the bare constructor getArguments()
        // returns null and the reads below throw.
        Bundle arguments = getArguments();
        updateContent = arguments.getString(KEY_UPDATE_CONTENT);
        versionName = arguments.getString(KEY_VERSION_NAME);
        forceUpdate = arguments.getBoolean(KEY_FORCE_UPDATE);
        versionCode = arguments.getString(KEY_VERSION_CODE);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        UpdateDialogView dialogView = new UpdateDialogView(getContext());
        final Dialog dialog = new AlertDialogHelper.AlertDialogBuilder(getContext()).setView(dialogView).create();

        // With versionName "2.1.0" the title becomes the prefix text followed by "2.1.0".
        String updateTitle = String.format("发现新版本%s", versionName);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
        TextView tvEnsure = (TextView) dialogView.findViewById(R.id.tvEnsure);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
        if (forceUpdate) {
            tvCancel.setVisibility(View.GONE);
        }
        tvTitle.setText(updateTitle);
        tvMessage.setText(updateContent);

        tvEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In forced mode the dialog stays open, so each further tap calls onUpdate again
                // and sends another report.
                if (!forceUpdate) {
                    dialog.cancel();
                }
                if (callback != null) {
                    callback.onUpdate();
                }
                sendUpdateStats();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before onCancel runs.
                dialog.cancel();

                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        return dialog;
    }

    public void setCallback(UpdateDialogCallback callback) {
        this.callback = callback;
    }

    public interface UpdateDialogCallback {
        void onUpdate();

        void onCancel();
    }

    private void sendUpdateStats() {
        // A null client means the location and province fields fall back to FALLBACK_TEXT.
        CacheEntry client = UpdateManager.getInstance().getClient();

        Map<String, String> map = new HashMap<>();
        // "ver" is left out when versionName is empty, while ver_code is always put, even if null.
        if (!TextUtils.isEmpty(versionName)) {
            map.put("ver", versionName);
        }
        map.put("chan_code", ChannelUtils.getUmChannel());
        map.put("app_name", AppInfoUtils.getPackageName());
        // Version code of the installed app, so the report pairs the current and offered versions.
        map.put("nowver_code", AppInfoUtils.getVersionCode() + "");
        map.put("ver_code", versionCode);
        map.put("loc_code", encodeParam(client == null ? FALLBACK_TEXT : client.getLocCode()));
        map.put("pro_code", encodeParam(client == null ? FALLBACK_TEXT : client.getProCode()));

        DotManager.getInstance().postReportWithData("click_version_update|com_module", JsonUtils.toJson(map));

    }

    /**
     * URL-encodes a value as UTF-8, so "a b" becomes "a+b". Null or empty input is returned
     * unchanged, and if encoding throws, the raw value is returned instead.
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
}
