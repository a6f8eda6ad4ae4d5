package player;

import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;

/**
 * 房间RTMP过滤器接口
 * 用于过滤或处理RTMP流信息
 */
public interface RoomRtmpFilter {
    /**
     * 检查是否支持指定的RTMP信息
     * @param info RTMP信息
     * @return 是否支持
     */
    public boolean isSupported(RoomRtmpInfo info);
}
