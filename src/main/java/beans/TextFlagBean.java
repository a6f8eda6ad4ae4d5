/*
 * Event pairing a text string with a boolean flag, both set at construction.
 */
package beans;

import app.event.BaseEvent;

public class TextFlagBean extends BaseEvent {

    public String text;
    public boolean enabled;

    public TextFlagBean(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }

}
