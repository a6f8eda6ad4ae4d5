package chat;

/**
 * The view an element is shown in; elements ask it to lay out or redraw again.
 */
public interface ElementHost {
    void invalidate();

    void relayout();
}
