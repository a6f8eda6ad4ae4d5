/*
 * Lets a caller ask a page whether it is editable and end its edit mode.
 */
package com.evmeto.follow.pages.followmge;

public interface IEditableFragment {

    public boolean isEditable();

    public void exitEditMode();
}
