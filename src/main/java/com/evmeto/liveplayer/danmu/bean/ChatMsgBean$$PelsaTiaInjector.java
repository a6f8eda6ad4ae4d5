package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

import java.util.List;

/**
 * Maps a PelsaTia message onto ChatMsgBean. "txt", "nn" and "bdlv" fill Content, nickName and
 * bestDlv, and keys with a declared default pass it to getString.
 */
public class ChatMsgBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<com.evmeto.liveplayer.danmu.bean.ChatMsgBean> {
	@Override
	public com.evmeto.liveplayer.danmu.bean.ChatMsgBean toObject(PelsaTia pelsaTia) {
		com.evmeto.liveplayer.danmu.bean.ChatMsgBean item = new com.evmeto.liveplayer.danmu.bean.ChatMsgBean();
		item.setTag("ChatMsgBean");
		final String pelsaTiaJniServerType = "pelsaTiaJniServerType";
		item.setPelsaTiaJniServerType(pelsaTia.getInt(pelsaTiaJniServerType));
		final String pelsaTiaOriginalString = "pelsaTiaOriginalString";
		item.setOriginalDanmuString(item.isNeedOriginalDanmuStr() ? pelsaTia.getString(pelsaTiaOriginalString) : "");
		item.Content = pelsaTia.getString("txt");
		item.nickName = pelsaTia.getString("nn");
		item.col = pelsaTia.getString("col", "0");
		item.rg = pelsaTia.getString("rg", "1");
		item.pg = pelsaTia.getString("pg", "1");
		item.level = pelsaTia.getString("level");
		item.dlv = pelsaTia.getString("dlv", "0");
		item.dc = pelsaTia.getString("dc", "0");
		item.ct = pelsaTia.getString("ct", "0");
		item.bestDlv = pelsaTia.getString("bdlv", "0");
		item.gt = pelsaTia.getString("gt", "0");
		item.uid = pelsaTia.getString("uid");
		item.cid = pelsaTia.getString("cid");
		item.ic = pelsaTia.getString("ic");
		item.cmt = pelsaTia.getString("cmt");
		item.danma_uuid = pelsaTia.getString("danma_uuid");
		item.medalLev = pelsaTia.getString("medalLev");
		item.nl = pelsaTia.getString("nl");
		item.nc = pelsaTia.getString("nc");
		// el is not read as a plain string. parsePelsaTia2List splits the escaped effect list into
		// EffectBean items or returns null.
		item.el = item.parsePelsaTia2List(pelsaTia, "el");
		item.bnn = pelsaTia.getString("bnn");
		item.bl = pelsaTia.getString("bl");
		item.brid = pelsaTia.getString("brid");
		item.hc = pelsaTia.getString("hc");
		item.ol = pelsaTia.getString("ol", "0");
		item.rev = pelsaTia.getString("rev", "0");
		item.hl = pelsaTia.getString("hl", "0");
		item.ifs = pelsaTia.getString("ifs", "0");
		item.sahf = pelsaTia.getString("sahf");
		item.cwgid = pelsaTia.getString("cwgid");
		item.hg = pelsaTia.getString("hg");
		item.pda = pelsaTia.getString("pda");
		item.pdd = pelsaTia.getString("pdd");
		item.pdf = pelsaTia.getString("pdf");
		item.ria = pelsaTia.getString("ria");
		item.ric = pelsaTia.getString("ric");
		// This call sets needFilter through ParrotDanmuFilter on the whole message. The key
		// argument only goes to the superclass.
		item.parsePelsaTia2Obj(pelsaTia, "emptyBean");
		return item;
	}
	
	@Override
	public com.evmeto.liveplayer.danmu.bean.ChatMsgBean[] toArray(PelsaTia[] webRooms) {
		// webRooms must not be null. The result keeps the input order and length.
		com.evmeto.liveplayer.danmu.bean.ChatMsgBean[] array = new com.evmeto.liveplayer.danmu.bean.ChatMsgBean[webRooms.length];
		for (int index = 0; index < webRooms.length; index++) {
			array[index] = this.toObject(webRooms[index]);
		}
		return array;
	}
	
	@Override
	public com.evmeto.liveplayer.danmu.bean.ChatMsgBean[] toArray(String dataString) {
		// The JSON path bypasses toObject: no setTag, no PelsaTia defaults or aliases, and no
		// needFilter computation. It returns null for empty input, bad JSON or a null list.
		if (!TextUtils.isEmpty(dataString)) {
			try {
				List<com.evmeto.liveplayer.danmu.bean.ChatMsgBean> list = JSON.parseArray(dataString, com.evmeto.liveplayer.danmu.bean.ChatMsgBean.class);
				if (list != null) {
					return list.toArray(new com.evmeto.liveplayer.danmu.bean.ChatMsgBean[list.size()]);
				}
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
}
