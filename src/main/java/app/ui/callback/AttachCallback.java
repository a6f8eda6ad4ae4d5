/*
 * Callback for attaching with an event and detaching with screen info.
 */
package app.ui.callback;

import app.event.BaseEvent;
import app.event.ScreenInfo;

public interface AttachCallback extends BaseCallback{
    void onAttach(BaseEvent event);
    void onDetach(ScreenInfo screen);
}
