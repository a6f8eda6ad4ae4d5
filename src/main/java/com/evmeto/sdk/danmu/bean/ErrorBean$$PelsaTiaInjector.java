package com.evmeto.sdk.danmu.bean;

import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

public class ErrorBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<ErrorBean> {
    @Override
    public ErrorBean toObject(PelsaTia pelsaTia) {
        ErrorBean bean = new ErrorBean();
        bean.setTag("ErrorBean");
        bean.setPelsaTiaJniServerType(pelsaTia.getInt("pelsaTiaJniServerType"));
        bean.setOriginalDanmuString(bean.isNeedOriginalDanmuStr() ? pelsaTia.getString("pelsaTiaOriginalString") : "");
        bean.code = pelsaTia.getString("code", "");
        bean.message = pelsaTia.getString("msg", "");
        return bean;
    }

    @Override
    public ErrorBean[] toArray(PelsaTia[] pelsaTias) {
        ErrorBean[] result = new ErrorBean[pelsaTias.length];
        for (int i = 0; i < pelsaTias.length; i++) {
            result[i] = toObject(pelsaTias[i]);
        }
        return result;
    }

    @Override
    public ErrorBean[] toArray(String json) {
        return null;
    }
}
