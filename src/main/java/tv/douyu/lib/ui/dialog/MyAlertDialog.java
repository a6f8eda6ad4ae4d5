/*
 * Provides an alert dialog with a title, message, footnote and two buttons. Its views are looked
 * up in the constructor, so setters work before show(). onCreate runs on the first show, attaches
 * the click handler and sizes the window by orientation. Either button dismisses the dialog and
 * then reports the click to the optional callback.
 */
package tv.douyu.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import tv.douyu.lib.ui.R;
import tv.douyu.lib.ui.utils.WindowUtils;

public class MyAlertDialog extends Dialog {
	private TextView titleText,msgText,positiveBtn,negativeBtn,psText;
	private View dividerView;
	private EventCallBack callBack;
	public interface EventCallBack{
		void onPositiveClick();
		void onNegativeClick();
	}
	
	public MyAlertDialog(Context context) {
		this(context, R.style.error_dialog);
	}
	
    public MyAlertDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    public void setEventCallBack(EventCallBack callback){
    	this.callBack = callback;
    }
    
    /**
     * Reveals the positive button and its divider, and switches the negative button to another
     * background.
     */
    public void setPositiveText(int id) {
    	dividerView.setVisibility(View.VISIBLE);
    	positiveBtn.setVisibility(View.VISIBLE);
    	positiveBtn.setText(id);
    	negativeBtn.setBackgroundResource(R.drawable.alert_first_negation_btn_bg);
	}

    /**
     * Same as the resource version, taking the label as a string.
     */
    public void setPositiveText(String posString) {
    	dividerView.setVisibility(View.VISIBLE);
    	positiveBtn.setVisibility(View.VISIBLE);
    	positiveBtn.setText(posString);
    	negativeBtn.setBackgroundResource(R.drawable.alert_first_negation_btn_bg);
	}

	/**
	 * Makes both buttons visible without touching the divider or backgrounds.
	 */
	public void showButtons() {
		positiveBtn.setVisibility(View.VISIBLE);		
    	negativeBtn.setVisibility(View.VISIBLE);
	}

	public void setMessage(CharSequence msgStr){
		this.msgText.setText(msgStr);
	}
	
	public void setMessage(int msgStr) {
		this.msgText.setText(msgStr);
	}

	@Override
	public void setTitle(CharSequence titleStr) {
		// Also reveals the title view.
		this.titleText.setText(titleStr);
		this.titleText.setVisibility(View.VISIBLE);
	}

	public void setNegativeText(String string) {
		this.negativeBtn.setText(string);
	}

	public void setNegativeText(int res) {
		this.negativeBtn.setText(res);
	}
	
	public void setPsText(String txt){
		// Also reveals the footnote view.
		this.psText.setText(txt);
		psText.setVisibility(View.VISIBLE);
	}

	/**
	 * Turns off clicks, focus and enabled state together, so its listener cannot fire.
	 */
	public void disablePositiveButton() {
		positiveBtn.setClickable(false);
		positiveBtn.setFocusable(false);
		positiveBtn.setEnabled(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		positiveBtn.setOnClickListener(new OnClickListener());
		negativeBtn.setOnClickListener(new OnClickListener());
		// Portrait: screen width minus 60dp; landscape: half the screen width
		int screenW = 0;
		// A square screen fails the width-below-height test and takes the half-width branch.
		if(WindowUtils.getScreenWidth(getContext())<WindowUtils.getScreenHeight(getContext())){
			// Example: 1080 wide at density 3 gives 1080 - 180 = 900 pixels; in landscape a
			// 1920-wide screen gives 960.
			screenW =WindowUtils.getScreenWidth(getContext())-(int)(60* WindowUtils.getDensity(getContext()));
		}else{
			screenW =WindowUtils.getScreenWidth(getContext())/2;
		}
		getWindow().setLayout(screenW, WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	private void initViews(){
		Window win = getWindow();
		win.setContentView(R.layout.alert_dialog_view);
		msgText = (TextView)win.findViewById(R.id.msg_txt);
		titleText = (TextView)win.findViewById(R.id.title_txt);
		dividerView = win.findViewById(R.id.fgx_view);
		positiveBtn = (TextView)win.findViewById(R.id.positive_btn);
		negativeBtn = (TextView)win.findViewById(R.id.negative_btn);
		psText = (TextView)win.findViewById(R.id.ps_txt);
	}
	
	/**
	 * One class serves both buttons and tells them apart by view id. It dismisses first, so the
	 * callback runs once the dialog is closing.
	 */
	private class OnClickListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.positive_btn) {
				dismiss();
				if(callBack!=null)
				callBack.onPositiveClick();
			} else if (id == R.id.negative_btn) {
				dismiss();
				if(callBack!=null){
					callBack.onNegativeClick();
				}
			}
		}
		
	}
}
