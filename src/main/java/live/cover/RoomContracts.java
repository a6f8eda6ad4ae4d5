/*
 * Room view and listener types that add nothing to the RTMP stream contract.
 */
package live.cover;

import app.live.view.RtmpStreamContract;

public interface RoomContracts {

    interface RoomView extends RtmpStreamContract.RtmpView {
    }

    interface RoomEvents extends RtmpStreamContract.RtmpListener {
    }
}
