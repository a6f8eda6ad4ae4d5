package app.liveplayer.contract;

import app.live.view.RtmpStreamContract;

/**
 * The vertical room screen as its room presenter sees it.
 */
public interface PlayerContracts {

    interface View2 extends RtmpStreamContract.RtmpView {
    }
}
