package drag;

/**
 * An item of a DragFlowLayout; only draggable items can be moved.
 */
public interface DraggableItem {
    boolean isDraggable();
}
