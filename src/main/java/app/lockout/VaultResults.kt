/*
 * Singleton outcome markers: each result is one shared object, so callers compare by identity or
 * with a type check. VaultSaveResult groups the outcomes of a save under one type.
 */
package app.lockout

import app.common.NullChecks

/** EntryStore.read: there is no entry file yet. */
object NoVaultFile : NullChecks()

/** EntryStore.read: the entry file does not open with this key; it is left in place. */
object DecryptFailed : NullChecks()

/** What saveEntries gives: SaveSuccess, NoKeyResult (no key in memory) or a FailureReason. */
abstract class VaultSaveResult : NullChecks()

object SaveSuccess : VaultSaveResult()

object NoKeyResult : VaultSaveResult()
