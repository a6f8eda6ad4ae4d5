/*
 * Marker interface that adds nothing to MvpView.
 */
package app.roomlist.ui;

import mvp.MvpView;

public interface PlainView extends MvpView {
}
