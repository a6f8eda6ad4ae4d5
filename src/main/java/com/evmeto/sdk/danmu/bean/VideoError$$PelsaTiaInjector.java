package com.evmeto.sdk.danmu.bean;

import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

public class VideoError$$PelsaTiaInjector implements PelsaTiaArrayConverter<VideoError> {
    @Override
    public VideoError toObject(PelsaTia pelsaTia) {
        VideoError bean = new VideoError();
        bean.setTag("VideoError");
        bean.setPelsaTiaJniServerType(pelsaTia.getInt("pelsaTiaJniServerType"));
        bean.setOriginalDanmuString(bean.isNeedOriginalDanmuStr() ? pelsaTia.getString("pelsaTiaOriginalString") : "");
        bean.ec = pelsaTia.getString("ec", "");
        return bean;
    }

    @Override
    public VideoError[] toArray(PelsaTia[] pelsaTias) {
        VideoError[] result = new VideoError[pelsaTias.length];
        for (int i = 0; i < pelsaTias.length; i++) {
            result[i] = toObject(pelsaTias[i]);
        }
        return result;
    }

    @Override
    public VideoError[] toArray(String json) {
        return null;
    }
}
