/*
 * Holds the reply of type "ruclp" with the result code ret, the user id and the nickname as
 * strings that all start empty; nickname arrives under the wire key uname.
 */
package com.evmeto.liveplayer.danmu.bean;

import com.evmeto.pelsatia.annotation.AliasKey;
import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;

@InjectPelsaTia
public class SuperBannResBean extends PelsaTiaObject implements Serializable {

    public static final String TYPE = "ruclp";

    //设置状态  ret@=0 成功，  ret@=-1 失败
    public String ret = "";

    //用户的id
    public String uid = "";

    //用户的昵称
    @AliasKey("uname")
    public String nickname = "";


    @Override
    public String toString() {
        return "SuperBannResBean{" +
                "ret='" + ret + '\'' +
                ", uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                '}';
    }
}
