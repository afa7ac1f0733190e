/*
 * Manages the vault's 32-byte key and the encrypted entry list it protects: the key is created,
 * unwrapped, re-wrapped under new secrets and destroyed, and it is used to read and write the
 * entries. The unlocked key and decrypted entries live in the companion's static fields, so every
 * instance shares one unlocked state. Methods work on copies of the key and wipe them in finally
 * blocks. Metadata holds up to three wraps of the key: a device wrap while no lock is set, a
 * lock-password wrap and a recovery wrap. The usual order is createDeviceVault, then createVault
 * or enableLock; after that autoUnlock refuses, and only the password paths load the key.
 */
package app.lockout

import android.content.Context
import android.util.Base64
import android.util.Log
import com.pelvoto.passwordvault.data.PasswordEntry
import com.pelvoto.passwordvault.security.VaultMeta
import vaultdata.EntryStore
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import java.security.KeyStore

/**
 * The fail-state store signs its file with the metadata's integrity key, the random bytes that
 * createDeviceVault and resetVault write there; without metadata it has no key.
 */
class VaultService(context: Context) {
    val metaStore = VaultMetaStore(context.applicationContext)
    val entryStore = EntryStore(context.applicationContext)
    val prefs = context.applicationContext.getSharedPreferences("vault_prefs", Context.MODE_PRIVATE)
    /**
     * The lambda body runs when the store invokes it, not at construction, so it sees whatever
     * integrity key the metadata holds then. It yields null when there is no metadata or the field
     * is empty.
     */
    val session = FailStateStore(context.applicationContext) {
        metaStore.loadVaultMeta()?.integrityKey?.takeIf { it.isNotEmpty() }?.let { CryptoUtils.decodeBase64(it) }
    }

    fun autoUnlock(): Boolean {
        // A wiped vault or one with a lock password must not open through the device wrap; such
        // callers have to go through a password path instead.
        if (isWiped || isLockEnabled) return false
        val meta = metaStore.loadVaultMeta() ?: return false
        if (meta.wrapDevice.isEmpty()) return false
        // Layout of the device-wrapped key: 12-byte GCM IV followed by ciphertext and tag
        val k = try {
            val blob = Base64.decode(meta.wrapDevice, Base64.NO_WRAP)
            // A blob of 12 bytes or fewer holds no ciphertext and counts as a failure. Any
            // exception (bad Base64, keystore error, tag mismatch) also gives null, and the method
            // returns false.
            if (blob.size > 12) {
                val iv = blob.copyOfRange(0, 12)
                val data = blob.copyOfRange(12, blob.size)
                val c = Cipher.getInstance("AES/GCM/NoPadding")
                c.init(Cipher.DECRYPT_MODE, deviceKey(), GCMParameterSpec(128, iv))
                c.doFinal(data)
            } else null
        } catch (e: Exception) {
            null
        } ?: return false
        // setVaultKey stores a copy, so wiping k below leaves the loaded key intact.
        setVaultKey(k)
        when (val r = entryStore.read(k)) {
            is EntriesResult -> setEntriesCache(r.entries)
            NoVaultFile -> setEntriesCache(emptyList())
            // The key stays loaded and true is still returned, but the cache is left unset.
            // loadEntries will therefore try the file again, and the file is not touched.
            DecryptFailed -> Log.e("VaultService", "auto-unlock: vault decrypt failed, keep files")
            else -> {}
        }
        CryptoUtils.wipe(k)
        return true
    }

    fun createDeviceVault() {
        // Both arrays are wiped in finally; after this call only their wrapped or Base64 forms in
        // metadata remain.
        val key = ByteArray(32).also { CryptoUtils.random.nextBytes(it) }
        val brandSalt = ByteArray(32).also { CryptoUtils.random.nextBytes(it) }
        try {
            metaStore.saveVaultMeta(VaultMeta(
                wrapDevice = key.wrapWithDeviceKey(),
                lockEnabled = false,
                integrityKey = Base64.encodeToString(brandSalt, Base64.NO_WRAP),
                wiped = false
            ))
            val loaded = emptyList<PasswordEntry>()
            // Writing an empty encrypted store means later reads yield EntriesResult rather than
            // NoVaultFile.
            entryStore.write(loaded, key)
            session.save(FailState(0, 0L, false, 15))
            setVaultKey(key)
            setEntriesCache(loaded)
        } finally {
            CryptoUtils.wipe(key)
            CryptoUtils.wipe(brandSalt)
        }
    }

    fun createVault(lockPassword: String, recoveryPassword: String): Boolean {
        ensureUnlocked()
        // A copy is taken because the finally block wipes it, while vaultKey must survive.
        val key = vaultKey?.copyOf() ?: return false
        // The entries to keep are the cache if one is set, otherwise the list decrypted from the
        // store, otherwise an empty list.
        val pending = entriesCache?.map { it.copy() }?.toMutableList()
            ?: (entryStore.read(key) as? EntriesResult)?.entries?.toList() ?: emptyList()
        val ls = ByteArray(16).also { CryptoUtils.random.nextBytes(it) }
        val rs = ByteArray(16).also { CryptoUtils.random.nextBytes(it) }
        val kLock = CryptoUtils.deriveKey(lockPassword.toCharArray(), ls)
        val kRec = CryptoUtils.deriveKey(recoveryPassword.toCharArray(), rs)
        // This early return is not covered by the finally block below, so the derived keys and the
        // key copy are wiped here by hand.
        val meta = metaStore.loadVaultMeta() ?: run {
            CryptoUtils.wipe(kLock); CryptoUtils.wipe(kRec); CryptoUtils.wipe(key); return false
        }
        try {
            val slEnc = Base64.encodeToString(ls, Base64.NO_WRAP)
            val srEnc = Base64.encodeToString(rs, Base64.NO_WRAP)
            metaStore.saveVaultMeta(
                meta.copy(
                    saltLock = slEnc,
                    saltRecovery = srEnc,
                    wrapLock = CryptoUtils.encryptToBase64(key, kLock),
                    wrapRecovery = CryptoUtils.encryptToBase64(key, kRec),
                    wrapDevice = "",
                    lockEnabled = true,
                    recoveryHint = CryptoUtils.pickThreeChars(recoveryPassword)
                )
            )
            // The pending list is written only when the store does not decrypt with this key, for
            // example when no file exists. A readable file stays as it is.
            if (entryStore.read(key) !is EntriesResult) entryStore.write(pending, key)
            setVaultKey(key)
            setEntriesCache(pending)
            session.save(FailState(0, 0L, false, 15))
        } finally {
            CryptoUtils.wipe(kLock); CryptoUtils.wipe(kRec); CryptoUtils.wipe(key)
        }
        return true
    }

    fun changeLockPassword(currentPassword: String, newPassword: String): Boolean {
        val meta = metaStore.loadVaultMeta() ?: return false
        // With a wrong current password, decryptWrapped gives null and the method returns false
        // with vaultKey unchanged.
        val salt = CryptoUtils.decodeBase64(meta.saltLock)
        val kLock = CryptoUtils.deriveKey(currentPassword.toCharArray(), salt)
        val k = try {
            CryptoUtils.decryptWrapped(meta.wrapLock, kLock)
        } finally {
            CryptoUtils.wipe(kLock)
        } ?: return false
        val previous = vaultKey
        // The unwrapped key is installed because enableLock copies vaultKey and re-wraps it under
        // the new password.
        vaultKey = k.copyOf()
        CryptoUtils.wipe(previous)
        System.currentTimeMillis()
        CryptoUtils.wipe(k)
        // enableLock replaces only the lock salt, the lock wrap and the device wrap, so the
        // recovery wrap keeps working.
        return enableLock(newPassword)
    }

    fun enableLock(newPassword: String): Boolean {
        // This path needs a loaded key; with none in memory it returns false without touching
        // metadata.
        val key = vaultKey?.copyOf() ?: return false
        val meta = metaStore.loadVaultMeta() ?: return false
        val ls = ByteArray(16).also { CryptoUtils.random.nextBytes(it) }
        val k = CryptoUtils.deriveKey(newPassword.toCharArray(), ls)
        try {
            val slEnc = Base64.encodeToString(ls, Base64.NO_WRAP)
            metaStore.saveVaultMeta(
                meta.copy(
                    saltLock = slEnc,
                    wrapLock = CryptoUtils.encryptToBase64(key, k),
                    wrapDevice = "",
                    lockEnabled = true
                )
            )
            // The fail state is written with the same values that createVault uses.
            session.save(FailState(0, 0L, false, 15))
        } finally {
            CryptoUtils.wipe(k); CryptoUtils.wipe(key)
        }
        return true
    }

    fun recoverVault(recoveryPassword: String, newRecoveryPassword: String): Boolean {
        val meta = metaStore.loadVaultMeta() ?: return false
        // Without both the recovery wrap and its salt there is nothing to unwrap.
        if (meta.wrapRecovery.isBlank() || meta.saltRecovery.isBlank()) return false
        val rs = CryptoUtils.decodeBase64(meta.saltRecovery)
        val kRecovery = CryptoUtils.deriveKey(recoveryPassword.toCharArray(), rs)
        val k = try {
            CryptoUtils.decryptWrapped(meta.wrapRecovery, kRecovery)
        } finally {
            CryptoUtils.wipe(kRecovery)
        } ?: return false
        val srRecNew = ByteArray(16).also { CryptoUtils.random.nextBytes(it) }
        val kRecoveryNew = CryptoUtils.deriveKey(newRecoveryPassword.toCharArray(), srRecNew)
        try {
            val previous = vaultKey
            vaultKey = k.copyOf()
            CryptoUtils.wipe(previous)
            System.currentTimeMillis()
            // Only the recovery wrap, its salt and the hint are replaced; no device wrap stays. The
            // lock password keeps working.
            metaStore.saveVaultMeta(
                meta.copy(
                    saltRecovery = Base64.encodeToString(srRecNew, Base64.NO_WRAP),
                    wrapRecovery = CryptoUtils.encryptToBase64(k, kRecoveryNew),
                    wrapDevice = "",
                    recoveryHint = CryptoUtils.pickThreeChars(newRecoveryPassword)
                )
            )
        } finally {
            CryptoUtils.wipe(kRecoveryNew); CryptoUtils.wipe(k)
        }
        return true
    }

    /**
     * This only tests whether the password unwraps the key. It neither loads the key nor changes
     * the fail state.
     */
    fun verifyLockPassword(lockPassword: String): Boolean {
        val meta = metaStore.loadVaultMeta() ?: return false
        if (meta.wrapLock.isEmpty()) return false
        val salt = CryptoUtils.decodeBase64(meta.saltLock)
        val k = CryptoUtils.deriveKey(lockPassword.toCharArray(), salt)
        val unwrapped = try {
            CryptoUtils.decryptWrapped(meta.wrapLock, k)
        } finally {
            CryptoUtils.wipe(k)
        }
        val r = unwrapped != null
        // Wiping null is allowed, as the wipe of vaultKey in resetVault also relies on.
        CryptoUtils.wipe(unwrapped)
        return r
    }

    /** Auto-unlocks with the device key when no key is loaded and no lock password is set. */
    fun ensureUnlocked() {
        if (vaultKey != null) return
        // When the lock is on and no key is loaded, nothing happens, and callers then find
        // vaultKey null.
        if (!isLockEnabled) autoUnlock()
    }

    fun loadEntries(): List<PasswordEntry> {
        ensureUnlocked()
        // A cache hit returns a copy and skips the file read.
        cachedEntries()?.let { return it }
        val key = vaultKey?.copyOf() ?: return emptyList()
        return try {
            when (val r = entryStore.read(key)) {
                is EntriesResult -> {
                    setEntriesCache(r.entries)
                    r.entries.toList()
                }
                NoVaultFile -> {
                    setEntriesCache(emptyList())
                    emptyList()
                }
                else -> {
                    Log.e("VaultService", "vault_data.enc decrypt failed — keep files")
                    cachedEntries() ?: emptyList()
                }
            }
        } finally {
            CryptoUtils.wipe(key)
        }
    }

    fun saveEntries(entries: List<PasswordEntry>): VaultSaveResult {
        ensureUnlocked()
        val key = vaultKey?.copyOf() ?: return NoKeyResult
        return try {
            // If the file does not decrypt with the current key, clearStaleFile runs before the
            // write.
            if (entryStore.read(key) is DecryptFailed) entryStore.clearStaleFile()
            entryStore.write(entries, key)
            setEntriesCache(entries.map { it.normalized() })
            System.currentTimeMillis()
            // This runs only after a successful write; it re-wraps the key under the device key
            // when no lock is set, and otherwise clears the device wrap.
            syncDeviceWrap(key)
            SaveSuccess
        } catch (e: Exception) {
            Log.e("VaultService", "saveEntries failed", e)
            // The failure reason is the exception message, or the class name when there is no
            // message; the key copy is still wiped in finally.
            FailureReason(e.message ?: e.javaClass.simpleName)
        } finally {
            CryptoUtils.wipe(key)
        }
    }

    fun importEntries(imported: List<PasswordEntry>): Pair<Boolean, Pair<Int, Int>> {
        val existing = loadEntries().associateBy { it.id }.toMutableMap()
        var added = 0
        var replaced = 0
        // Worked case: existing A has updatedAt 100. Incoming A at 200 replaces it (replaced=1);
        // incoming A at 100 or 50 is ignored. An unknown id B is added (added=1). A duplicate id
        // within imported is compared against the copy stored earlier in this loop.
        imported.forEach { incoming ->
            val n = incoming.normalized()
            val current = existing[n.id]
            when {
                current == null -> {
                    existing[n.id] = n
                    added++
                }
                n.updatedAt > current.updatedAt -> {
                    existing[n.id] = n
                    replaced++
                }
            }
        }
        // The counts are returned even when the save fails; only the Boolean reports the failure.
        val ok = saveEntries(existing.values.toList()) is SaveSuccess
        return ok to (added to replaced)
    }

    fun resetVault() {
        // Memory is cleared first, then the entry files, the metadata and the keystore alias, and
        // finally a wiped marker is written.
        CryptoUtils.wipe(vaultKey)
        vaultKey = null
        entriesCache = null
        entryStore.clear()
        metaStore.wipeVaultMeta()
        try {
            KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.run {
                if (containsAlias("pelvoto_vault_device_wrap")) deleteEntry("pelvoto_vault_device_wrap")
            }
        } catch (e: Exception) {
            // keystore errors do not stop the reset
        }
        val burn = ByteArray(32).also { CryptoUtils.random.nextBytes(it) }
        // The fresh metadata has wiped set and a new random integrity key, so the fail-state store
        // can still sign. isWiped then reads true and isInitialized reads false.
        metaStore.saveVaultMeta(
            VaultMeta(
                wiped = true,
                integrityKey = Base64.encodeToString(burn, Base64.NO_WRAP)
            )
        )
        CryptoUtils.wipe(burn)
        session.save(FailState(5, 0L, true, 4))
        // All preferences are cleared except one Boolean, which is written back as true.
        prefs.edit().clear().putBoolean("privacy_ok", true).apply()
    }

    /**
     * Unlike resetVault, this writes no wiped marker. The fail-state file is overwritten with 128
     * zero bytes and then deleted.
     */
    fun wipeAll() {
        metaStore.wipeVaultMeta()
        session.stateFile.takeIf { it.exists() }?.let {
            it.overwriteQuietly(ByteArray(128))
            it.delete()
        }
        entryStore.clear()
        try {
            KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.run {
                if (containsAlias("pelvoto_vault_device_wrap")) deleteEntry("pelvoto_vault_device_wrap")
            }
        } catch (e: Exception) {
            // keystore errors do not stop the wipe
        }
        prefs.edit().clear().putBoolean("privacy_ok", true).apply()
        CryptoUtils.wipe(vaultKey)
        vaultKey = null
        entriesCache = null
    }

    val isInitialized: Boolean
        get() {
            val m = metaStore.loadVaultMeta() ?: return false
            // A vault counts as initialized only when it is not wiped and has a device wrap or a
            // lock wrap.
            return !m.wiped && (m.wrapDevice.isNotEmpty() || m.wrapLock.isNotEmpty())
        }

    val isLockEnabled: Boolean
        get() = metaStore.loadVaultMeta()?.let { it.lockEnabled && it.wrapLock.isNotEmpty() } ?: false

    val isWiped: Boolean
        get() = metaStore.loadVaultMeta()?.wiped == true || session.load().wiped

    fun syncDeviceWrap(key: ByteArray) {
        // Without metadata nothing is done. A failure is logged, not thrown, so saveEntries still
        // reports success.
        val meta = metaStore.loadVaultMeta() ?: return
        try {
            metaStore.saveVaultMeta(meta.copy(wrapDevice = if (isLockEnabled) "" else key.wrapWithDeviceKey()))
        } catch (e: Exception) {
            Log.w("VaultService", "syncDeviceWrap failed", e)
        }
    }

    /** A recovery phrase is set: the metadata holds its wrap and salt. */
    fun hasRecoveryPhrase(): Boolean =
        metaStore.loadVaultMeta()?.let { it.wrapRecovery.isNotBlank() && it.saltRecovery.isNotBlank() } ?: false

    companion object {
        /** The vault key while unlocked, else null; setVaultKey keeps a copy. */
        @JvmField var vaultKey: ByteArray? = null

        /** The decrypted entries while unlocked, else null. */
        @JvmField var entriesCache: List<PasswordEntry>? = null

        /** Keeps a copy of key (the caller wipes its own) and wipes the previous one. */
        @JvmStatic fun setVaultKey(key: ByteArray) {
            // The old key is wiped only after the new copy is in place.
            val previous = vaultKey
            vaultKey = key.copyOf()
            CryptoUtils.wipe(previous)
        }

        @JvmStatic fun setEntriesCache(entries: List<PasswordEntry>) {
            // The list is copied so later changes to the caller's list do not reach the cache.
            entriesCache = entries.toList()
        }

        @JvmStatic fun cachedEntries(): List<PasswordEntry>? = entriesCache?.toList()
    }
}
