/*
 * Holds one tips string and has no further logic.
 */
package com.evmeto.module.user.bean;

import java.io.Serializable;

public class LoginCaptchaBean implements Serializable {

    public String tips;

}
