/*
 * Empty nested marker interfaces naming room kinds for anchors (mobile, landscape, home, audio)
 * and users (mobile, landscape, audio).
 */
package com.evmeto.live.proxy.interfaces;

public interface ILiveRoomType {

    public interface ILiveAnchorMobile {
    }

    public interface ILiveAnchorLandscape {
    }

    public interface ILiveAnchorHome {
    }

    public interface ILiveAnchorAudio {

    }

    public interface ILiveUserMobile {
    }

    public interface ILiveUserLandscape {

    }

    public interface ILiveUserAudio {

    }
}
