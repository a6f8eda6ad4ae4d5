/*
 * Shows a modal prompt asking the user to bind a mobile number. It offers a bind button that opens
 * MobileBindActivity and a close button. The layout is inflated and its views looked up in the
 * constructor, so setTips and setRegisterTxtVisible can be called before show(). Click listeners
 * and the wrap-content window size are applied later, in onCreate. The optional fromActivityName
 * is forwarded to the bind screen as an extra. The EventCallBack hears onClose when the user
 * leaves by the close button or the back key, but not after choosing to bind.
 */
package com.evmeto.module.user.info;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeto.module.user.R;
import com.evmeto.module.user.info.activity.MobileBindActivity;

public class MobileBindDialog extends Dialog {

    private TextView tipsTxt;
    private TextView bindMobileBtn;
    private TextView registerTxt;
    private ImageView closeBtn;
    private String fromActivityName;
    /**
     * Null unless set; every use is guarded by a null check.
     */
    private EventCallBack eventCallBack;



    /**
     * Notified when the dialog goes away without the bind screen being started.
     */
    public interface EventCallBack {
        public void onClose();
    }

    public EventCallBack getEventCallBack() {
        return eventCallBack;
    }

    public void setEventCallBack(EventCallBack eventCallBack) {
        this.eventCallBack = eventCallBack;
    }

    public void setFromActivityName(String activityName){
        fromActivityName = activityName;
    }

    /**
     * Falls back to the error_dialog style as the dialog theme.
     */
    public MobileBindDialog(Context context) {
        this(context, R.style.error_dialog);
    }
    public MobileBindDialog(Context context, int style) {
        super(context, style);
        // The views must exist before any setter runs, which is why inflation happens here rather
        // than in onCreate.
        initViews();
    }

    /**
     * Back closes the dialog through super first and then reports the close, matching the close
     * button's order.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(null != eventCallBack){
            eventCallBack.onClose();
        }
    }

    public void setRegisterTxtVisible(boolean show) {
        if (show) {
            registerTxt.setVisibility(View.VISIBLE);
        } else {
            registerTxt.setVisibility(View.GONE);
        }
    }


    /**
     * Null or empty text falls back to the default tips string resource, so this setter never
     * leaves the label blank.
     */
    public void setTips(CharSequence txt) {
        if (!TextUtils.isEmpty(txt)) {
            tipsTxt.setText(txt);
        } else {
            tipsTxt.setText(getContext().getResources().getString(R.string.m_user_bind_mobile_default_tips));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogClickListener listener = new DialogClickListener();
        bindMobileBtn.setOnClickListener(listener);
        closeBtn.setOnClickListener(listener);
        Window window = getWindow();
        // Applied after super.onCreate so that wrap-content sizing replaces whatever window size
        // the style gives.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    private void initViews() {
        Window window = getWindow();
        window.setContentView(R.layout.m_user_dialog_mobile_bind);
        bindMobileBtn = (TextView) window.findViewById(R.id.bind_mobile_btn);
        registerTxt = (TextView) window.findViewById(R.id.register_txt);
        closeBtn = (ImageView) window.findViewById(R.id.close_btn);
        tipsTxt = (TextView) window.findViewById(R.id.tv_bind_dialog_tips);
        // Touches outside are ignored, so only the close button, the back key or the bind button
        // end the dialog.
        setCanceledOnTouchOutside(false);
    }



    private class DialogClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Bind path: the extra is added only for a non-empty name, and the dialog is dismissed
            // after the activity starts without calling onClose.
            if(id == R.id.bind_mobile_btn){
                Intent intent = new Intent(getContext(),MobileBindActivity.class);
                if(!TextUtils.isEmpty(fromActivityName)){
                    intent.putExtra("fromActivityName",fromActivityName);
                }
                getContext().startActivity(intent);
                dismiss();
            }else if(id == R.id.close_btn){
                // Dismiss first, then notify, so the callback sees the dialog already closed.
                dismiss();
                if(null != eventCallBack){
                    eventCallBack.onClose();
                }
            }
        }
    }
}
