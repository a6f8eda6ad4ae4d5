/*
 * Event carrying one label string, readable through the field or the getter.
 */
package beans;

import app.event.BaseEvent;

public class LabelBean extends BaseEvent {

    public String label;

    public LabelBean(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
