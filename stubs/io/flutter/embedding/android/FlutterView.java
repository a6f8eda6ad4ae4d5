// Stand-in for the Flutter engine (no engine runs here; it renders nothing): io.flutter.embedding.android.FlutterView, an empty frame.
package io.flutter.embedding.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {
    private FlutterEngine engine;

    public FlutterView(Context context) {
        this(context, null);
    }

    public FlutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        engine = flutterEngine;
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return engine;
    }

    public void detachFromFlutterEngine() {
        engine = null;
    }
}
