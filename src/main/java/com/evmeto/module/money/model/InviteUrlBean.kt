/*
 * Serializable wrapper for one invite link, empty until assigned.
 */
package com.evmeto.module.money.model

import java.io.Serializable

data class InviteUrlBean(
        var inviteUrl: String = ""
) : Serializable
