package tv.douyu.lib.ui.webview;

import java.io.Serializable;

/**
 * The arguments of a native-to-page message: error code (0 for success), message and data ("dada" is the field
 * name the pages read).
 */
public class NativeCallJSArgsBean<T> implements Serializable {
    public int error;
    public String message;
    public T dada;
}
