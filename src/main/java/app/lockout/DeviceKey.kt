/*
 * Keeps one AES-GCM key in AndroidKeyStore and uses it to seal byte arrays into Base64 text.
 * deviceKey looks the key up on every call and generates it only when the alias is absent. Every
 * wrap therefore uses the same key until that keystore entry is removed.
 */
package app.lockout

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.io.File
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/** The AES key in AndroidKeyStore that wraps the vault key on this device; created when missing. */
fun deviceKey(): SecretKey {
    // load(null) must run before an AndroidKeyStore instance can be queried.
    val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
    (keyStore.getKey("pelvoto_vault_device_wrap", null) as? SecretKey)?.let { return it }
    val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
    generator.init(
        KeyGenParameterSpec.Builder(
            "pelvoto_vault_device_wrap",
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build()
    )
    return generator.generateKey()
}

/** The 12-byte GCM IV (made by the cipher) then the ciphertext, NO_WRAP Base64: what autoUnlock reads. */
fun ByteArray.wrapWithDeviceKey(): String {
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    cipher.init(Cipher.ENCRYPT_MODE, deviceKey())
    // A new cipher per call gives a new random IV, so wrapping the same bytes twice gives
    // different text. With the default 16-byte tag, 32 input bytes become 12 + 32 + 16 = 60 bytes
    // before Base64.
    return Base64.encodeToString(cipher.iv + cipher.doFinal(this), Base64.NO_WRAP)
}

/** Writes bytes over the file; a failure is ignored, as the file is deleted next. */
fun File.overwriteQuietly(bytes: ByteArray) {
    try {
        writeBytes(bytes)
    } catch (e: Exception) {
        // the delete that follows still runs
    }
}
