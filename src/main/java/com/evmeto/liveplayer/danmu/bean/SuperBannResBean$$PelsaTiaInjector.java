/*
 * Builds SuperBannResBean objects from PelsaTia records, reading ret and uid under their own names
 * and the key uname into nickname. It makes bean arrays from PelsaTia arrays or JSON text.
 */
package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

import java.util.List;

public class SuperBannResBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<SuperBannResBean> {

  @Override
  public SuperBannResBean toObject(PelsaTia wr) {
    SuperBannResBean bean = new SuperBannResBean();
    bean.setTag("SuperBannResBean");
    bean.setPelsaTiaJniServerType(wr.getInt("pelsaTiaJniServerType"));
    bean.setOriginalDanmuString(bean.isNeedOriginalDanmuStr() ? wr.getString("pelsaTiaOriginalString") : "");
    bean.ret = wr.getString("ret");
    bean.uid = wr.getString("uid");
    // The wire key differs from the field name here, matching the @AliasKey on nickname.
    bean.nickname = wr.getString("uname");
    return bean;
  }

  @Override
  public SuperBannResBean[] toArray(PelsaTia[] webrooms){
    int roomsLen = webrooms.length;
    SuperBannResBean[] arrays = new SuperBannResBean[roomsLen];
    for (int i = 0;i < roomsLen;i++) {
      arrays[i] = toObject(webrooms[i]);
    }
    return arrays;
  }

  @Override
  public SuperBannResBean[] toArray(String json) {
    // Empty input and any parse failure both yield null, not an empty array.
    if (!TextUtils.isEmpty(json)) {
      try {
        List<SuperBannResBean> list = JSON.parseArray(json,SuperBannResBean.class);
        if (list != null){
          return list.toArray(new SuperBannResBean[list.size()]);
        }
      } catch (Exception e) {
      }
    }
    return null;
  }
}
