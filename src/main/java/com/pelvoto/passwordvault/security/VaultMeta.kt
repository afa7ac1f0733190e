/*
 * Holds vault settings as strings and flags, and the annotations give Gson the snake_case JSON
 * names.
 */
package com.pelvoto.passwordvault.security

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor.
 */
data class VaultMeta(
    val version: Int = 1,
    @SerializedName("salt_lock") val saltLock: String = "",
    @SerializedName("salt_recovery") val saltRecovery: String = "",
    @SerializedName("wrap_lock") val wrapLock: String = "",
    @SerializedName("wrap_recovery") val wrapRecovery: String = "",
    @SerializedName("wrap_device") val wrapDevice: String = "",
    @SerializedName("lock_enabled") val lockEnabled: Boolean = false,
    @SerializedName("integrity_key") val integrityKey: String = "",
    @SerializedName("recovery_hint") val recoveryHint: String = "",
    val wiped: Boolean = false
)
