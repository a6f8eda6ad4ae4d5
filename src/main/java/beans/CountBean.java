/*
 * Event carrying a single integer count, set at construction.
 */
package beans;

import app.event.BaseEvent;

public class CountBean extends BaseEvent {

    public int count;

    public CountBean(int count) {
        this.count = count;
    }
}
