/*
 * Error dialog with a title, a message and a button that dismisses it. Views are looked up in
 * onCreate. setMessage posts the text change through a handler, so it runs on that handler's
 * thread. Only the constructor that takes a theme id creates this handler from the context.
 */
package app.user.binder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.handler.CountUpController;

import com.evmeto.lib.utils.handler.DYMagicHandlerFactory;
import com.evmeto.module.user.R;

public class PhoneBinderErrorDialog extends Dialog implements CountUpController {
  
  public TextView confirmButton;
  
  public TextView titleView;
  public TextView messageView;
  public Context context;
  public Handler handler;
  
  /**
   * handler stays null here, so setMessage needs the theme-id constructor.
   */
  public PhoneBinderErrorDialog(@NonNull Context context) {
    super(context);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.m_user_phone_binder_error_dialog);
    titleView = (TextView) findViewById(R.id.phone_binder_error_title);
    messageView = (TextView) findViewById(R.id.phone_binder_error_content);
    confirmButton = (TextView) findViewById(R.id.phone_binder_error_iknow);
    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }
  
  public PhoneBinderErrorDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
    // The cast requires an Activity context. Any other kind of context throws ClassCastException.
    handler = DYMagicHandlerFactory.getActivityHandler((Activity) context, this);
  }
  
  public PhoneBinderErrorDialog(@NonNull Context context, boolean cancelable, @Nullable
      DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
  }
  
  public void setMessage(final CharSequence message) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        // Skips the update when the call comes before onCreate has looked up the message view.
        if (messageView != null) {
          messageView.setText(message);
        }
      }
    });
  }
  
}
