package app.ui.tab;

/**
 * Tab item selected listener
 */
public interface OnTabSelectedListener {
    
    /**
     * Called when tab is selected
     *
     * @param position index position of the selected item.
     * @param prevBadge badge of the selected item.
     */
    void onSelected(int position, BadgeConfig prevBadge);
}
