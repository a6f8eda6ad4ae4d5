/*
 * Converts PelsaTia payloads or JSON text into DanmuBean objects for the PelsaTia array-converter
 * interface. A single payload maps through toObject, and payload arrays reuse it element by
 * element.
 */
package com.evmeto.module.bridge.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

import java.util.List;

public class DanmuBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<DanmuBean>{

    @Override
    public DanmuBean toObject(PelsaTia data) {
        DanmuBean model = new DanmuBean();
        model.setTag("DanmuBean");
        int pelsaTiaJniServerType = data.getInt("pelsaTiaJniServerType");
        model.setPelsaTiaJniServerType(pelsaTiaJniServerType);

        // When the model does not need the original string, the empty string is stored instead of
        // reading "pelsaTiaOriginalString".
        String pelsaTiaOriginalString = "";
        if(model.isNeedOriginalDanmuStr()){
            pelsaTiaOriginalString = data.getString("pelsaTiaOriginalString");
        }

        model.setOriginalDanmuString(pelsaTiaOriginalString);
        return model;
    }

    @Override
    public  DanmuBean[] toArray(PelsaTia[] data) {
        // Builds the output one-to-one in input order; a null element in the input makes toObject
        // throw.
        DanmuBean[] array = new DanmuBean[data.length];
        for (int i = 0; i < data.length; i++) {
            array[i] = toObject(data[i]);
        }
        return array;
    }

    @Override
    public DanmuBean[] toArray(String jsonString) {

        // Returns null, not an empty array, for empty input, a parse failure or a null list,
        // because parse exceptions are swallowed.
        DanmuBean[] array = null;
        if(!TextUtils.isEmpty(jsonString)){
            try {
                List<DanmuBean> list = JSON.parseArray(jsonString, DanmuBean.class);
                if(list != null){
                    array = list.toArray(new DanmuBean[list.size()]);
                }
            }catch (Exception e){
            }
        }

        return array;
    }
}
