/*
 * toObject builds a fresh bean for each PelsaTia message, recording its tag, server type and, when
 * requested, the original text before copying the three fields. The array overload maps elements
 * in order, and the string overload parses JSON with fastjson instead.
 */
package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

import java.util.List;

/**
 * Builds DanmuSendResponseBean objects from PelsaTia messages or from a JSON array string. Only cd,
 * maxl and fcd are read.
 */
public class DanmuSendResponseBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<com.evmeto.liveplayer.danmu.bean.DanmuSendResponseBean> {
	@Override
	public com.evmeto.liveplayer.danmu.bean.DanmuSendResponseBean toObject(PelsaTia pelsaTia) {
		com.evmeto.liveplayer.danmu.bean.DanmuSendResponseBean item = new com.evmeto.liveplayer.danmu.bean.DanmuSendResponseBean();
		item.setTag("DanmuSendResponseBean");
		final String pelsaTiaJniServerType = "pelsaTiaJniServerType";
		item.setPelsaTiaJniServerType(pelsaTia.getInt(pelsaTiaJniServerType));
		final String pelsaTiaOriginalString = "pelsaTiaOriginalString";
		// When isNeedOriginalDanmuStr is false, the key is never read and "" is stored.
		item.setOriginalDanmuString(item.isNeedOriginalDanmuStr() ? pelsaTia.getString(pelsaTiaOriginalString) : "");
		// No fallbacks are passed. getCdtime and getFcd later parse these strings with 0 as their
		// default.
		item.cd = pelsaTia.getString("cd");
		item.maxl = pelsaTia.getString("maxl");
		item.fcd = pelsaTia.getString("fcd");
		return item;
	}
	
	@Override
	public com.evmeto.liveplayer.danmu.bean.DanmuSendResponseBean[] toArray(PelsaTia[] webRooms) {
		com.evmeto.liveplayer.danmu.bean.DanmuSendResponseBean[] array = new com.evmeto.liveplayer.danmu.bean.DanmuSendResponseBean[webRooms.length];
		for (int index = 0; index < webRooms.length; index++) {
			array[index] = this.toObject(webRooms[index]);
		}
		return array;
	}
	
	@Override
	public com.evmeto.liveplayer.danmu.bean.DanmuSendResponseBean[] toArray(String dataString) {
		// Empty or null text, a parse exception or a null list all give null rather than an empty
		// array.
		if (!TextUtils.isEmpty(dataString)) {
			try {
				List<com.evmeto.liveplayer.danmu.bean.DanmuSendResponseBean> list = JSON.parseArray(dataString, com.evmeto.liveplayer.danmu.bean.DanmuSendResponseBean.class);
				if (list != null) {
					return list.toArray(new com.evmeto.liveplayer.danmu.bean.DanmuSendResponseBean[list.size()]);
				}
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
}
