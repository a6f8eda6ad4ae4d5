/*
 * Abstract presenter contract for the follow view: setup, data requests, stopping and
 * recommendation refresh.
 */
package follow;

import mvp.RxPresenter;

public abstract class FollowPresenter extends RxPresenter<FollowGuideView> {

    //init
    public abstract void init();

    public abstract void requestData(boolean refresh);

    public abstract void stop();

    public abstract void refreshRecommendation();
}
