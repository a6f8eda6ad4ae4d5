package com.evmeto.lib.hawkeye.business;

/**
 * Base of the business records (on-event and on-launch) that Hawkeye buffers and uploads.
 */
public class BusinessBean {

}
