/*
 * A danmu message bean that the generated PelsaTia injector fills. Its two helpers turn the fl and
 * ci strings into booleans.
 */
package com.evmeto.module.liveplayer.model.bean;

import android.text.TextUtils;

import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;

@InjectPelsaTia
public class FollowedCountBean extends PelsaTiaObject implements Serializable {
    public static final String TYPE = "followed_count";

    public String fl;              //关注标识
    public String cfdc;            //粉丝显示类型
    public String ci;              //混淆信息，非空即混淆

    /**
     * True only for the exact string "1"; null, empty or any other text gives false.
     */
    public boolean isFollowed() {
        return TextUtils.equals(fl, "1");
    }

    /**
     * 指定粉丝数是否混淆
     */
    public boolean isConfusion() {
        // Any non-empty ci counts, even "0" or a space.
        return !TextUtils.isEmpty(ci);
    }
}
