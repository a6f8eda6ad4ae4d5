package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

import java.util.List;

/**
 * Builds ChannelRewardBean objects either from PelsaTia messages or from a JSON array string.
 */
public class ChannelRewardBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<com.evmeto.liveplayer.danmu.bean.ChannelRewardBean> {
	@Override
	public com.evmeto.liveplayer.danmu.bean.ChannelRewardBean toObject(PelsaTia pelsaTia) {
		com.evmeto.liveplayer.danmu.bean.ChannelRewardBean item = new com.evmeto.liveplayer.danmu.bean.ChannelRewardBean();
		item.setTag("ChannelRewardBean");
		final String pelsaTiaJniServerType = "pelsaTiaJniServerType";
		item.setPelsaTiaJniServerType(pelsaTia.getInt(pelsaTiaJniServerType));
		final String pelsaTiaOriginalString = "pelsaTiaOriginalString";
		// The raw message string is read only when the new item asks for it through
		// isNeedOriginalDanmuStr.
		item.setOriginalDanmuString(item.isNeedOriginalDanmuStr() ? pelsaTia.getString(pelsaTiaOriginalString) : "");
		item.uid = pelsaTia.getString("uid");
		item.rid = pelsaTia.getString("rid");
		item.msg = pelsaTia.getString("msg");
		return item;
	}
	
	@Override
	public com.evmeto.liveplayer.danmu.bean.ChannelRewardBean[] toArray(PelsaTia[] webRooms) {
		// webRooms must not be null. The result keeps the input order and length.
		com.evmeto.liveplayer.danmu.bean.ChannelRewardBean[] array = new com.evmeto.liveplayer.danmu.bean.ChannelRewardBean[webRooms.length];
		for (int index = 0; index < webRooms.length; index++) {
			array[index] = this.toObject(webRooms[index]);
		}
		return array;
	}
	
	@Override
	public com.evmeto.liveplayer.danmu.bean.ChannelRewardBean[] toArray(String dataString) {
		// Returns null for empty input, for unparseable JSON or for a null list, while "[]" yields
		// an empty array. This path skips setTag and the PelsaTia reads above.
		if (!TextUtils.isEmpty(dataString)) {
			try {
				List<com.evmeto.liveplayer.danmu.bean.ChannelRewardBean> list = JSON.parseArray(dataString, com.evmeto.liveplayer.danmu.bean.ChannelRewardBean.class);
				if (list != null) {
					return list.toArray(new com.evmeto.liveplayer.danmu.bean.ChannelRewardBean[list.size()]);
				}
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
}
