/*
 * An SpHelper fixed to the store name user.
 */
package com.evmeto.module.user;

import tv.douyu.misc.helper.SpHelper;

public class UserSpHelper extends SpHelper{
   static private String spName = "user";
    public UserSpHelper(){
        super(spName);
    }
}
