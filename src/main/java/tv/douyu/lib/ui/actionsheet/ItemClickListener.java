package tv.douyu.lib.ui.actionsheet;

/**
 * Told when a row added to a DYActionSheet is tapped (after the sheet is dismissed).
 */
public interface ItemClickListener {

    void onItemClick();
}
