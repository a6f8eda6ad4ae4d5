/*
 * Stores two on/off flags, a main tip and a user tip, under the FirstCoverConfig name through
 * SpHelper, behind a lazily created singleton. Each getter and setter opens a new SpHelper on that
 * name, and a flag never set reads as false.
 */
package com.evmeto.module.money;

import tv.douyu.misc.helper.SpHelper;

public class FirstCoverTipViewHelper {
    private static final String CONFIG_NAME="FirstCoverConfig";
    private static final String MAIN_TIPS_KEY="main_first_tips";
    private static final String USER_TIPS_KEY="user_first_tips";

    private static FirstCoverTipViewHelper instance;
    public static FirstCoverTipViewHelper getInstance(){
        if(instance==null){
            instance=new FirstCoverTipViewHelper();
        }
        return instance;
    }


    public void setMainTips(boolean isShow){
        new SpHelper(CONFIG_NAME).edit().putBoolean(MAIN_TIPS_KEY,isShow).apply();
    }

    public boolean isMainTips(){
        return new SpHelper(CONFIG_NAME).getBoolean(MAIN_TIPS_KEY,false);
    }

    public void setUserTips(boolean isShow){
        new SpHelper(CONFIG_NAME).edit().putBoolean(USER_TIPS_KEY,isShow).apply();
    }

    public boolean isUserTips(){
        return new SpHelper(CONFIG_NAME).getBoolean(USER_TIPS_KEY,false);
    }
}
