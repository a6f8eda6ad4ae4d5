/*
 * Converts chat-result messages into ChatResBean. toObject builds a new bean, stamps its tag,
 * server type and optional original string, then copies each key with the fallbacks the bean's
 * annotations declare. toArray converts an array element by element, and the string overload
 * parses a JSON array instead.
 */
package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

import java.util.List;

/**
 * Maps a PelsaTia message onto ChatResBean. "res", "txt" and "nn" fill resCode, Content and
 * nickName.
 */
public class ChatResBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<com.evmeto.liveplayer.danmu.bean.ChatResBean> {
	@Override
	public com.evmeto.liveplayer.danmu.bean.ChatResBean toObject(PelsaTia pelsaTia) {
		com.evmeto.liveplayer.danmu.bean.ChatResBean item = new com.evmeto.liveplayer.danmu.bean.ChatResBean();
		item.setTag("ChatResBean");
		final String pelsaTiaJniServerType = "pelsaTiaJniServerType";
		item.setPelsaTiaJniServerType(pelsaTia.getInt(pelsaTiaJniServerType));
		final String pelsaTiaOriginalString = "pelsaTiaOriginalString";
		// The original text is read only when the bean asks for it; otherwise an empty string is
		// stored.
		item.setOriginalDanmuString(item.isNeedOriginalDanmuStr() ? pelsaTia.getString(pelsaTiaOriginalString) : "");
		item.resCode = pelsaTia.getString("res");
		item.Content = pelsaTia.getString("txt");
		item.nickName = pelsaTia.getString("nn");
		item.cd = pelsaTia.getString("cd");
		item.len = pelsaTia.getString("len");
		// Only rg, pg, col and ifs get fallbacks here. Unlike the ChatMsgBean mapping, gt and rev
		// are read without one.
		item.rg = pelsaTia.getString("rg", "1");
		item.pg = pelsaTia.getString("pg", "1");
		item.col = pelsaTia.getString("col", "0");
		item.level = pelsaTia.getString("level");
		item.gt = pelsaTia.getString("gt");
		item.uid = pelsaTia.getString("uid");
		item.ic = pelsaTia.getString("ic");
		item.sahf = pelsaTia.getString("sahf");
		item.ifs = pelsaTia.getString("ifs", "0");
		item.rev = pelsaTia.getString("rev");
		item.nc = pelsaTia.getString("nc");
		item.bnn = pelsaTia.getString("bnn");
		item.bl = pelsaTia.getString("bl");
		item.brid = pelsaTia.getString("brid");
		item.hc = pelsaTia.getString("hc");
		item.cwgid = pelsaTia.getString("cwgid");
		item.huge = pelsaTia.getString("huge");
		// parsePelsaTia2List decodes the escaped effect list into EffectBean items or returns null.
		item.el = item.parsePelsaTia2List(pelsaTia, "el");
		item.nl = pelsaTia.getString("nl");
		return item;
	}
	
	@Override
	public com.evmeto.liveplayer.danmu.bean.ChatResBean[] toArray(PelsaTia[] webRooms) {
		// The result has the input's length and order. A null element reaches toObject and fails
		// on its first read.
		com.evmeto.liveplayer.danmu.bean.ChatResBean[] array = new com.evmeto.liveplayer.danmu.bean.ChatResBean[webRooms.length];
		for (int index = 0; index < webRooms.length; index++) {
			array[index] = this.toObject(webRooms[index]);
		}
		return array;
	}
	
	@Override
	public com.evmeto.liveplayer.danmu.bean.ChatResBean[] toArray(String dataString) {
		// Returns null for empty input, bad JSON or a null list. This path skips setTag and the
		// PelsaTia aliases and defaults.
		if (!TextUtils.isEmpty(dataString)) {
			try {
				List<com.evmeto.liveplayer.danmu.bean.ChatResBean> list = JSON.parseArray(dataString, com.evmeto.liveplayer.danmu.bean.ChatResBean.class);
				if (list != null) {
					// Input of "[]" gives an empty array, while empty text gives null.
					return list.toArray(new com.evmeto.liveplayer.danmu.bean.ChatResBean[list.size()]);
				}
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
}
