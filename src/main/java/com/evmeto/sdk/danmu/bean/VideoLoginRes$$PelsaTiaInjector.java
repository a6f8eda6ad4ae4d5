package com.evmeto.sdk.danmu.bean;

import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

public class VideoLoginRes$$PelsaTiaInjector implements PelsaTiaArrayConverter<VideoLoginRes> {
    @Override
    public VideoLoginRes toObject(PelsaTia pelsaTia) {
        VideoLoginRes bean = new VideoLoginRes();
        bean.setTag("VideoLoginRes");
        bean.setPelsaTiaJniServerType(pelsaTia.getInt("pelsaTiaJniServerType"));
        bean.setOriginalDanmuString(bean.isNeedOriginalDanmuStr() ? pelsaTia.getString("pelsaTiaOriginalString") : "");

        return bean;
    }

    @Override
    public VideoLoginRes[] toArray(PelsaTia[] pelsaTias) {
        VideoLoginRes[] result = new VideoLoginRes[pelsaTias.length];
        for (int i = 0; i < pelsaTias.length; i++) {
            result[i] = toObject(pelsaTias[i]);
        }
        return result;
    }

    @Override
    public VideoLoginRes[] toArray(String json) {
        return null;
    }
}
