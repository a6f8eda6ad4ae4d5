/*
 * Builds LinkPkStateBean objects from PelsaTia records by reading each field under a fixed key. It
 * turns arrays into beans by two routes: a PelsaTia array goes element by element through
 * toObject, and a JSON array string is parsed with fastjson. The JSON route never calls toObject,
 * so beans made that way skip the tag, server-type and original-string steps.
 */
package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

import java.util.List;

public class LinkPkStateBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<LinkPkStateBean> {

  @Override
  public LinkPkStateBean toObject(PelsaTia wr) {
    LinkPkStateBean bean = new LinkPkStateBean();
    bean.setTag("LinkPkStateBean");
    bean.setPelsaTiaJniServerType(wr.getInt("pelsaTiaJniServerType"));
    // The original message string is fetched only when the new bean asks for it; otherwise an
    // empty string is stored, not null.
    bean.setOriginalDanmuString(bean.isNeedOriginalDanmuStr() ? wr.getString("pelsaTiaOriginalString") : "");
    bean.arid = wr.getString("arid");
    bean.brid = wr.getString("brid");
    bean.st = wr.getString("st");
    // Nested user-info objects go through parsePelsaTia2Obj with their key instead of getString.
    bean.parsePelsaTia2Obj(wr, "ai");
    bean.parsePelsaTia2Obj(wr, "bi");
    bean.ac = wr.getString("ac");
    bean.bc = wr.getString("bc");
    bean.pt = wr.getString("pt");
    bean.lt = wr.getString("lt");
    bean.rt = wr.getString("rt");
    bean.ct = wr.getString("ct");
    bean.parsePelsaTia2Obj(wr, "ui");
    bean.bg = wr.getString("bg");
    bean.aclt = wr.getString("aclt");
    bean.bclt = wr.getString("bclt");
    bean.punish = wr.getString("punish");
    return bean;
  }

  @Override
  public LinkPkStateBean[] toArray(PelsaTia[] webrooms){
    // The result keeps input order and length, so an empty input gives an empty array; a null
    // input throws when length is read.
    int roomsLen = webrooms.length;
    LinkPkStateBean[] arrays = new LinkPkStateBean[roomsLen];
    for (int i = 0;i < roomsLen;i++) {
      arrays[i] = toObject(webrooms[i]);
    }
    return arrays;
  }

  @Override
  public LinkPkStateBean[] toArray(String json) {
    // Null or empty input, a null parse result or any parse exception all end in a null return,
    // never an empty array.
    if (!TextUtils.isEmpty(json)) {
      try {
        List<LinkPkStateBean> list = JSON.parseArray(json,LinkPkStateBean.class);
        if (list != null){
          return list.toArray(new LinkPkStateBean[list.size()]);
        }
      } catch (Exception e) {
      }
    }
    return null;
  }
}
