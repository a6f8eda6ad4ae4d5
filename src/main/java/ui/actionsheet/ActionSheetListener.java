/*
 * Callback that an action sheet item runs after closing the sheet.
 */
package ui.actionsheet;

/**
 * 按钮点击回调
 *
 */
public interface ActionSheetListener {

    public void onClick();
}
