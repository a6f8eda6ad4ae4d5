package app.ui.tab;

/**
 * Tab item reselected listener
 */
public interface OnTabReselectedListener {
    
    /**
     * Called when tab is reselected
     *
     * @param position index position of the selected item.
     * @param oldBadge badge of the selected item.
     */
    void onSelected(int position, BadgeConfig oldBadge);
}
