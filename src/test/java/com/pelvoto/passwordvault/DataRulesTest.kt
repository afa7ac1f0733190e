/*
 * Calls the entry data rules, the crypto helpers and the vault metadata's JSON mapping directly,
 * with no screen involved.
 */
package com.pelvoto.passwordvault

import app.lockout.CryptoUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.pelvoto.passwordvault.data.PasswordEntry
import com.pelvoto.passwordvault.data.PurposeSecret
import com.pelvoto.passwordvault.security.VaultMeta
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataRulesTest {
    /**
     * A fixed key of bytes 0 to 31, so results repeat from run to run.
     */
    private val key = ByteArray(32) { it.toByte() }

    @Test
    fun resolvedSecretsDropHalfRowsAndFallBackToLegacyFields() {
        val entry = PasswordEntry(
            "e1", "Mail", "me", listOf(
                PurposeSecret("1", "登录", "pw1"), PurposeSecret("2", "", "pw2"), PurposeSecret("3", "支付", "")
            ), purpose = "old", secret = "oldpw"
        )
        // Rows with a blank purpose or a blank secret are dropped; because a list is present, the
        // legacy purpose and secret are ignored.
        assertEquals(listOf(PurposeSecret("1", "登录", "pw1")), entry.resolvedSecrets())
        assertEquals("登录", entry.purposeSummary())

        val legacy = PasswordEntry("e2", "Bank", "you", purpose = "支付", secret = "s")
        // With no list, the legacy fields become a single row whose id is legacy- plus the entry
        // id.
        assertEquals(listOf(PurposeSecret("legacy-e2", "支付", "s")), legacy.resolvedSecrets())
        // A list whose rows are all half-filled wins over the legacy fields.
        val emptied = legacy.copy(secrets = listOf(PurposeSecret("x", " ", "s")))
        assertTrue(emptied.resolvedSecrets().isEmpty())
        // purposeSummary falls back to the legacy purpose when no row survives.
        assertEquals("支付", emptied.purposeSummary())
    }

    @Test
    fun normalizedMirrorsTheFirstSecretIntoTheLegacyFields() {
        val entry = PasswordEntry(
            "e1", "Mail", "me", listOf(PurposeSecret("1", "登录", "a"), PurposeSecret("2", "支付", "b")),
            purpose = "stale", secret = "stale"
        ).normalized()
        assertEquals("登录", entry.purpose)
        assertEquals("a", entry.secret)
        assertEquals("登录 · 支付", entry.purposeSummary())
        val none = PasswordEntry("e3", "X", "y", purpose = "p").normalized()
        // Without rows, normalized blanks both legacy fields even though purpose was set.
        assertEquals("" to "", none.purpose to none.secret)
    }

    @Test
    fun aesGcmRoundTripAndItsFailures() {
        val sealed = CryptoUtils.encryptAesGcm("秘密".toByteArray(), key)
        // 6 is the UTF-8 length of the two characters; the other 28 bytes are fixed overhead, so a
        // 12-byte input is too short to open.
        assertEquals(12 + 6 + 16, sealed.size)
        assertArrayEquals("秘密".toByteArray(), CryptoUtils.decryptAesGcm(sealed, key))
        assertNull(CryptoUtils.decryptAesGcm(sealed, ByteArray(32)))
        assertNull(CryptoUtils.decryptAesGcm(ByteArray(12), key))
        // Byte 20 lies past 12 + 6, inside the final 16 bytes, and changing it is enough for
        // decryption to return null.
        sealed[20] = (sealed[20] + 1).toByte()
        assertNull(CryptoUtils.decryptAesGcm(sealed, key))

        val wrapped = CryptoUtils.encryptToBase64(ByteArray(10) { 7 }, key)
        // 10 bytes plus 28 of overhead make 38, and Base64 of 38 bytes takes ceil(38 / 3) × 4 = 52
        // characters.
        assertEquals(52, wrapped.length)
        assertArrayEquals(ByteArray(10) { 7 }, CryptoUtils.decryptWrapped(wrapped, key))
        assertNull(CryptoUtils.decryptWrapped(wrapped, ByteArray(32)))
        // Input that is not Base64 gives null rather than an exception.
        assertNull(CryptoUtils.decryptWrapped("not base64 !!", key))
    }

    @Test
    fun passwordAndPhraseRules() {
        // From seven characters the third, sixth and seventh are taken and joined by |; five
        // characters give an empty result.
        assertEquals("c|f|g", CryptoUtils.pickThreeChars("abcdefg"))
        assertEquals("", CryptoUtils.pickThreeChars("abcde"))
        // Valid lengths run from 6 to 12 characters inclusive.
        assertFalse(CryptoUtils.isLengthValid("12345"))
        assertTrue(CryptoUtils.isLengthValid("123456"))
        assertTrue(CryptoUtils.isLengthValid("123456789012"))
        assertFalse(CryptoUtils.isLengthValid("1234567890123"))
        // Only the four Han characters count; the space, the Latin letters, the digit and the
        // full-width comma do not.
        assertEquals(4, CryptoUtils.countHanCharacters("春眠不觉 ab1，"))
        val key = CryptoUtils.deriveKey("pw".toCharArray(), ByteArray(16))
        assertEquals(32, key.size)
        // wipe zeros the array in place, so the same reference now reads as 32 zero bytes.
        CryptoUtils.wipe(key)
        assertArrayEquals(ByteArray(32), key)
    }

    @Test
    fun vaultMetaKeepsSnakeCaseKeys() {
        val json = Gson().toJson(VaultMeta(saltLock = "s", wrapDevice = "d", lockEnabled = true, integrityKey = "k", recoveryHint = "a|b|c"))
        val keys = JsonParser.parseString(json).asJsonObject.keySet()
        // wiped appears although it was never set, so it has a non-null default that Gson writes
        // out.
        assertTrue(keys.containsAll(listOf("salt_lock", "wrap_device", "lock_enabled", "integrity_key", "recovery_hint", "wiped")))
        assertEquals("k", Gson().fromJson(json, VaultMeta::class.java).integrityKey)
    }
}
