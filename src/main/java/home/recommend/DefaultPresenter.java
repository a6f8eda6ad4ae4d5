/*
 * Presenter for DefaultView that adds nothing to what BasePresenter already provides.
 */
package home.recommend;

import mvp.BasePresenter;
import view.DefaultView;

public class DefaultPresenter extends BasePresenter<DefaultView> {}
