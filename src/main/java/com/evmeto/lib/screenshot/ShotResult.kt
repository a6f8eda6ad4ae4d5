/*
 * Screenshot outcome: success flag plus saved file path or failure message.
 */
package com.evmeto.lib.screenshot

import java.io.Serializable

data class ShotResult(val flag: Boolean, val result: String?) : Serializable
