/*
 * Event with no payload of its own.
 */
package beans;

import app.event.BaseEvent;

public class EmptyBean extends BaseEvent {

    public EmptyBean() {

    }

}
