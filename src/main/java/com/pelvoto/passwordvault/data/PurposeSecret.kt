/*
 * A purpose label paired with its password, with a random UUID id by default.
 */
package com.pelvoto.passwordvault.data

import java.util.UUID

data class PurposeSecret(
    val id: String = UUID.randomUUID().toString(),
    val purpose: String = "",
    val secret: String = ""
)
