/*
 * A serializable record of one count-up task: a key, the times at which its callback should fire,
 * the callback, a duration and a free-form state string. The Builder fills only the key, callback
 * times and callback. Duration and state stay at their defaults (0 and null) until the setters are
 * called.
 */
package com.evmeto.lib.utils.countuptask;

import java.io.Serializable;

import countup.CountUpCallback;

/**
 * Description : 计时任务类
 */
public class DYCountUpTask implements Serializable {

    /**
     * 唯一标识
     **/
    public String mBizKey;

    /**
     * 回调时间数组
     **/
    public long[] mCallbackTime;

    /**
     * 回调对象，到时间后回调
     **/
    public CountUpCallback mCountUpTaskCallback;

    /**
     * 到计时结束的时间
     */
    public long mDuration;

    /**
     * The state is kept as a plain string and its value is never checked here.
     */
    public String mTaskState;

    public String getBizKey() {
        return mBizKey;
    }

    public void setBizKey(String mBizKey) {
        this.mBizKey = mBizKey;
    }

    public long[] getCallbackTime() {
        return mCallbackTime;
    }

    public void setCallbackTime(long[] mCallbackTime) {
        this.mCallbackTime = mCallbackTime;
    }

    public CountUpCallback getCountUpTaskCallback() {
        return mCountUpTaskCallback;
    }

    public void setCountUpTaskCallback(CountUpCallback mCountUpTaskCallback) {
        this.mCountUpTaskCallback = mCountUpTaskCallback;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public String getTaskState() {
        return mTaskState;
    }

    public void setTaskState(String mTaskState) {
        this.mTaskState = mTaskState;
    }

    @Override
    public String toString() {
        // The array is concatenated directly, so Java prints its type and identity hash rather
        // than its elements.
        return "mBizKey = " + mBizKey + "，"
                + " mCallbackTime = " + mCallbackTime + "，"
                + " mDuration = " + mDuration
                + "，mTaskState = " + mTaskState;
    }

    public static class Builder {

        /**
         * 唯一标识
         **/
        public String bizKey;

        /**
         * 回调时间数组
         **/
        public long[] callbackTime;

        /**
         * 回调对象，到时间后回调
         **/
        public CountUpCallback callback;

        public Builder bizKey(String bizKey) {
            this.bizKey = bizKey;
            return this;
        }

        public Builder callbackTime(long[] callbackTime) {
            this.callbackTime = callbackTime;
            return this;
        }

        public Builder callback(CountUpCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call makes a new task, but the builder's array reference is stored as is. Later
         * changes to that array therefore show up in every task built from it.
         */
        public DYCountUpTask build() {
            DYCountUpTask task = new DYCountUpTask();
            task.setBizKey(bizKey);
            task.setCallbackTime(callbackTime);
            task.setCountUpTaskCallback(callback);
            return task;
        }

    }
}
