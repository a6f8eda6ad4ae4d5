/*
 * MVP view contract that displays a notice from a response String.
 */
package page;

import mvp.MvpView;

public interface NoticeView extends MvpView {
    void showNotice(String response);
}
