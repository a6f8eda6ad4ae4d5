package com.evmeto.liveplayer.share;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 分享文案
 */

public class ShareCateContent implements Serializable {
    /**
     * 二级分类ID
     */
    @JSONField(name = "cid2")
    public String cid2;
    /**
     * 直播间内容 直播间分享文案，请将以下字符请替换成对应词语后输出：房间号:%roomId%,房间名:%roomName%,PC端播放地址:%url%
     */
    @JSONField(name = "content")
    public String content;
    /**
     * 分享内容 分享的内容，请将以下字符请替换成对应词语后输出：房间号:%roomId%,房间名:%roomName%,PC端播放地址:%url%
     */
    @JSONField(name = "description")
    public String description;
    /**
     * 房间号
     */
    @JSONField(name = "rid")
    public String rid;
}
