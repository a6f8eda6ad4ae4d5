/*
 * Groups a nullable sign-in record, a string rule map and a checkToday flag defaulting to "0".
 */
package com.evmeto.module.money.model

import java.io.Serializable
import java.util.HashMap

class SignStatusBean : Serializable {
    var status: SignItemStatusBean? = null
    var rule: Map<String, String> = HashMap()
    var checkToday: String = "0"
}
