/*
 * Declares start, stop and an integer line-number setter for implementers.
 */
package com.evmeto.module.liveplayer.listener;

public interface IFrequency {
    void start();
    void stop();
    void setLineNum(int num);
}
