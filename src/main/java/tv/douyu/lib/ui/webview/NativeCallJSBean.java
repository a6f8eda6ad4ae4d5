package tv.douyu.lib.ui.webview;

import java.io.Serializable;

/**
 * A message from the app to the page, passed as JSON to the page's nativeCallJS(): the page method and its arguments.
 */
public class NativeCallJSBean implements Serializable {
    public String methodName;
    public NativeCallJSArgsBean<?> arguments;
}
