/*
 * Marks DanmuBean for PelsaTia injection; its state and behaviour come from PelsaTiaObject.
 */
package com.evmeto.module.bridge.bean;

import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;

@InjectPelsaTia
public class DanmuBean extends PelsaTiaObject implements Serializable {

}
