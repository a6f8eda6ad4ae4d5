/*
 * Maps PelsaTia records to MemberInfoResBean objects, copying eight string fields under keys
 * identical to their field names. It converts either PelsaTia arrays or JSON array text into bean
 * arrays.
 */
package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

import java.util.List;

public class MemberInfoResBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<MemberInfoResBean> {

  @Override
  public MemberInfoResBean toObject(PelsaTia wr) {
    MemberInfoResBean bean = new MemberInfoResBean();
    bean.setTag("MemberInfoResBean");
    bean.setPelsaTiaJniServerType(wr.getInt("pelsaTiaJniServerType"));
    // pelsaTiaOriginalString is read only when the bean reports it needs the raw message;
    // otherwise the bean gets an empty string.
    bean.setOriginalDanmuString(bean.isNeedOriginalDanmuStr() ? wr.getString("pelsaTiaOriginalString") : "");
    bean.silver = wr.getString("silver");
    bean.gold = wr.getString("gold");
    bean.exp = wr.getString("exp");
    bean.level = wr.getString("level");
    bean.up_need = wr.getString("up_need");
    bean.fans_count = wr.getString("fans_count");
    bean.fl = wr.getString("fl");
    bean.cm = wr.getString("cm");
    return bean;
  }

  @Override
  public MemberInfoResBean[] toArray(PelsaTia[] webrooms){
    // Makes one toObject call per element, in order; a zero-length input returns a zero-length
    // array.
    int roomsLen = webrooms.length;
    MemberInfoResBean[] arrays = new MemberInfoResBean[roomsLen];
    for (int i = 0;i < roomsLen;i++) {
      arrays[i] = toObject(webrooms[i]);
    }
    return arrays;
  }

  @Override
  public MemberInfoResBean[] toArray(String json) {
    // Null or empty text skips parsing and returns null.
    if (!TextUtils.isEmpty(json)) {
      try {
        List<MemberInfoResBean> list = JSON.parseArray(json,MemberInfoResBean.class);
        if (list != null){
          return list.toArray(new MemberInfoResBean[list.size()]);
        }
      } catch (Exception e) {
      }
    }
    return null;
  }
}
