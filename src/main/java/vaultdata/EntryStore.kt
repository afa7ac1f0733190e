/*
 * Keeps all entries in one encrypted file under a key the caller passes on each call; no key is
 * stored here. read and write zero their own plaintext buffer, clearStaleFile only deletes, and
 * clear overwrites before deleting.
 */
package vaultdata

import android.content.Context
import app.common.NullChecks
import app.lockout.CryptoUtils
import app.lockout.DecryptFailed
import app.lockout.EntriesResult
import app.lockout.NoVaultFile
import app.lockout.overwriteQuietly
import com.google.gson.Gson
import com.pelvoto.passwordvault.data.PasswordEntry
import java.io.File
import java.io.IOException

/**
 * The entries, a Gson JSON array encrypted with CryptoUtils.encryptAesGcm in filesDir/vault_data.enc.
 * A write goes to the sibling vault_data.enc.tmp first and is then renamed over the data file.
 */
class EntryStore(context: Context) {
    @JvmField val dataFile = File(context.filesDir, "vault_data.enc")
    @JvmField val tempFile = File(context.filesDir, "vault_data.enc.tmp")
    private val gson = Gson()

    /** EntriesResult, NoVaultFile or DecryptFailed; an unreadable file is never deleted here. */
    fun read(key: ByteArray): NullChecks {
        if (!dataFile.exists()) return NoVaultFile
        // A wrong key or altered bytes make decryptAesGcm return null, which ends the read here
        // before any plaintext exists.
        val plain = CryptoUtils.decryptAesGcm(dataFile.readBytes(), key) ?: return DecryptFailed
        return try {
            val entries = gson.fromJson(String(plain, Charsets.UTF_8), Array<PasswordEntry>::class.java)
            // orEmpty covers Gson returning null for JSON null; normalized mirrors each entry's
            // first secret into its legacy fields.
            EntriesResult(entries.orEmpty().mapTo(ArrayList()) { it.normalized() })
        } catch (e: Exception) {
            DecryptFailed
        } finally {
            // Runs on success and on a parse failure alike, so the decrypted JSON is zeroed on
            // every path out of the try.
            CryptoUtils.wipe(plain)
        }
    }

    /** Throws on an I/O error; the data file is then left as it was. */
    fun write(entries: List<PasswordEntry>, key: ByteArray) {
        val plain = gson.toJson(entries).toByteArray(Charsets.UTF_8)
        try {
            tempFile.writeBytes(CryptoUtils.encryptAesGcm(plain, key))
        } finally {
            CryptoUtils.wipe(plain)
        }
        // Only a fully written temp file is renamed over the data file; if the rename fails, the
        // temp file stays behind.
        if (!tempFile.renameTo(dataFile)) throw IOException("cannot replace " + dataFile.name)
    }

    /** Drops a data file that the current key cannot open, so the next write starts clean. */
    fun clearStaleFile() {
        dataFile.delete()
        tempFile.delete()
    }

    /** Overwrites both files with random bytes, then zeros, then deletes them, like wipeVaultMeta. */
    fun clear() {
        for (file in listOf(dataFile, tempFile)) {
            if (!file.exists()) continue
            // At least 64 bytes are written, so even an empty file is overwritten: a 10-byte file
            // gets 64 random bytes, then 64 zeros.
            val size = maxOf(file.length().toInt(), 64)
            file.overwriteQuietly(ByteArray(size).also { CryptoUtils.random.nextBytes(it) })
            file.overwriteQuietly(ByteArray(size))
            file.delete()
        }
    }
}
