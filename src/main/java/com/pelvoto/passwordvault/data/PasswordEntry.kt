/*
 * Holds one saved account whose passwords are kept as a list of purpose/secret pairs, with the
 * single purpose and secret fields kept for older data; normalized() brings both forms into line.
 */
package com.pelvoto.passwordvault.data

data class PasswordEntry(
    val id: String,
    val appName: String,
    val account: String,
    /** 用途 → 密码（可多组）；旧数据迁移后也写入此列表 */
    val secrets: List<PurposeSecret> = emptyList(),
    /** 兼容早期版本；第一条用途 */
    val purpose: String = "",
    /** 兼容早期版本；第一条密码 */
    val secret: String = "",
    val phone: String = "",
    val url: String = "",
    val iconColor: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
) {
    fun resolvedSecrets(): List<PurposeSecret> {
        // Pairs with a blank purpose or an empty secret are dropped, and a non-empty list wins
        // even if all its pairs are filtered out.
        if (secrets.isNotEmpty()) return secrets.filter { it.purpose.isNotBlank() && it.secret.isNotEmpty() }
        if (purpose.isNotBlank() && secret.isNotEmpty()) {
            // The id comes from the entry id, so repeated calls give the same id.
            return listOf(PurposeSecret("legacy-$id", purpose, secret))
        }
        return emptyList()
    }

    fun purposeSummary(): String =
        resolvedSecrets().joinToString(" · ") { it.purpose }.ifBlank { purpose }

    fun normalized(): PasswordEntry {
        val resolved = resolvedSecrets()
        return copy(
            secrets = resolved,
            purpose = resolved.firstOrNull()?.purpose.orEmpty(),
            secret = resolved.firstOrNull()?.secret.orEmpty()
        )
    }
}
