/*
 * Empty marker used as the upper bound for presenter view types.
 */
package com.evmeto.live.proxy.mvp;

public interface ILiveMvpView{

}
