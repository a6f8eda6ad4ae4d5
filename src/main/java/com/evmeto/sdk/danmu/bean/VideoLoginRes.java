package com.evmeto.sdk.danmu.bean;

import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

/**
 * "type@=vloginres/" from the danmu server.
 */
@InjectPelsaTia
public class VideoLoginRes extends PelsaTiaObject {
}
