/*
 * Loads, saves and erases the vault metadata as JSON through Gson, all on one file. Loading
 * forgives any problem and yields null. Saving writes a synced temp copy, then the real file, then
 * drops the copy. Wiping overwrites the file's bytes twice and then deletes it. Only the file path
 * and the Gson instance are held between calls.
 */
package app.lockout;

import android.content.Context;

import app.common.NullChecks;
import com.google.gson.Gson;
import com.pelvoto.passwordvault.security.VaultMeta;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/** The vault metadata file (vault_meta.json). */
public final class VaultMetaStore {
    public final File file;
    public final Gson gson;

    public VaultMetaStore(Context context) {
        // The file lives in the app's private files directory; loadVaultMeta, saveVaultMeta and
        // wipeVaultMeta all act on it through file.
        file = new File(context.getFilesDir(), "vault_meta.json");
        gson = new Gson();
    }

    /**
     * Returns null both when the file is absent and when reading or decoding fails, so callers
     * cannot tell a missing file from an unreadable one.
     */
    public final VaultMeta loadVaultMeta() {
        VaultMeta meta = null;
        if (!file.exists()) {
            return null;
        }
        try {
            // JSON fields that are absent stay at their Java defaults in the decoded VaultMeta.
            meta = gson.fromJson(NullChecks.readText(file), VaultMeta.class);
        } catch (Exception ignored) {
            // ignore falls through to return null
        }
        return meta;
    }

    public final void saveVaultMeta(VaultMeta meta) {
        // checked I/O failures are rethrown without being declared
        try {
            // A null meta throws here, inside the try, and leaves through sneakyThrow unchanged.
            NullChecks.checkNotNull(meta, "meta");
            String json = gson.toJson(meta);
            NullChecks.checkNotNullExpressionValue(json, "toJson(...)");
            // The same UTF-8 array feeds both writes, so the temp file and the real file get
            // identical bytes.
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            NullChecks.checkNotNullExpressionValue(bytes, "getBytes(...)");
            // A full copy goes to a sibling temp file and is synced first. If writing the real
            // file then fails, that complete copy stays on disk beside it.
            File tempFile = new File(file.getParentFile(), "vault_meta.json.tmp");
            FileOutputStream stream = new FileOutputStream(tempFile);

            try {
                stream.write(bytes);
                // sync forces the bytes to storage before the stream is closed.
                stream.getFD().sync();
            } catch (Throwable failure) {
                // Rethrowing inside try-finally closes the stream with failure as the cause. An
                // error from close is then attached as suppressed, and the write failure is what
                // escapes.
                try {
                    throw failure;
                } finally {
                    NullChecks.closeFinally(stream, failure);
                }
            }
            // On success the stream closes with no cause; a close error here propagates and skips
            // the second write.
            NullChecks.closeFinally(stream, null);
            // The real file is overwritten in place, not replaced by renaming the temp file.
            FileOutputStream out = new FileOutputStream(file);

            try {
                out.write(bytes);
                out.getFD().sync();
            } catch (Throwable failure) {
                try {
                    throw failure;
                } finally {
                    NullChecks.closeFinally(out, failure);
                }
            }

            NullChecks.closeFinally(out, null);
            // Reached only after both writes succeeded; the result of delete is not checked.
            tempFile.delete();
        } catch (Throwable thrown) {
            // Checked I/O exceptions escape unchanged even though the method declares none.
            throw sneakyThrow(thrown);
        }
    }

    public final void wipeVaultMeta() {
        if (!file.exists()) {
            return;
        }

        // overwrite with random bytes, then zeros, before deleting
        int fileSize = (int) file.length();
        // The overwrite buffer is at least 64 bytes: a 10-byte file gets 64, a 200-byte file gets
        // 200.
        int len = fileSize >= 64 ? fileSize : 64;
        byte[] randomBytes = new byte[len];
        // A new SecureRandom fills the first pass; an I/O error in either overwrite leaves the
        // method before delete runs.
        new SecureRandom().nextBytes(randomBytes);
        NullChecks.overwrite(file, randomBytes);

        byte[] zeros = new byte[len];
        NullChecks.overwrite(file, zeros);

        file.delete();
    }

    /**
     * The cast to T erases to Throwable, so any throwable, checked or not, is rethrown as it is.
     * The RuntimeException return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
