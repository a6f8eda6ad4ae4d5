/*
 * Process-wide singleton holding mutable flags and data shared by other classes;
 * DYLifecycleCallbacks writes inBackground as the app moves between foreground and background.
 */
package com.evmeto.rush.base;

import com.evmeto.module.base.model.ChannelRecommend;

public class GlobalVaries {

    public boolean inBackground;       //是否切到后台

    public static final String KEY_ONE = "YOUR_KEY_ONE";
    public static final String KEY_TWO = "YOUR_KEY_TWO";


    public ChannelRecommend channelRecommend;

    public boolean ready;

    private static GlobalVaries instance;


    /**
     * Lazily creates the single instance under a class lock, testing for null before and after
     * taking it.
     */
    public static GlobalVaries getInstance(){
        if(instance == null){
            synchronized (GlobalVaries.class){
                if(instance == null){
                    instance = new GlobalVaries();
                }
            }
        }
        return instance;
    }

    private GlobalVaries(){
    }


}
