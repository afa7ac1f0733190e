/*
 * Persists a FailState in fail_state.json under the app's files dir, as a JSON object holding a
 * payload string and a Base64 HMAC-SHA256 of that payload. The key comes from the provider on each
 * load and save, and load checks the mac before reading any field. load falls back to fixed states
 * instead of throwing: all zero when the file is absent, lockFails 5 when no key is available, and
 * lockFails 3 with a cooldown when the mac differs or reading fails.
 */
package app.lockout;

import android.content.Context;
import android.util.Base64;

import app.common.NullChecks;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

// HMAC-signed (Base64) — tampering with this file invalidates the signature and will cause a 1‑hour cooldown.
public final class FailStateStore {

    /**
     * Called on each load and save; a null result means no key is available.
     */
    public final Function0 store;
    public final File stateFile;

    public FailStateStore(Context context, Function0 keyProvider) {
        this.store = keyProvider;
        this.stateFile = new File(context.getFilesDir(), "fail_state.json");
    }

    public final FailState load() {
        File stateFile = this.stateFile;
        if (!stateFile.exists()) {
            // Mask 15 makes every field default: no fails, no cooldown, not wiped.
            return new FailState(0, 0L, false, 15);
        }
        FailState state;
        try {
            String text = NullChecks.readText(stateFile);
            JSONObject json = new JSONObject(text);
            String payload = json.getString("payload");
            SecureRandom random = CryptoUtils.random;
            String mac = json.getString("mac");
            byte[] expectedMac = CryptoUtils.decodeBase64(mac);
            byte[] key = (byte[]) store.invoke();
            if (key == null) {
                // Mask 6 keeps lockFails 5 and zeroes the cooldown.
                return new FailState(5, 0L, false, 6);
            }
            NullChecks.checkNotNull(payload);
            Charset charset = StandardCharsets.UTF_8;
            byte[] bytes = payload.getBytes(charset);
            // The mac is recomputed over the payload's UTF-8 bytes exactly as save produced them,
            // so an edited payload no longer matches the stored mac.
            if (!Arrays.equals(expectedMac, CryptoUtils.hmacSha256(key, bytes))) {
                return new FailState(3, System.currentTimeMillis() + 3600000L, false, 10);
            }
            JSONObject data = new JSONObject(payload);
            // Fields missing from a correctly signed payload fall back to 0 or false.
            state = new FailState(data.optInt("lockFails", 0), data.optInt("recoveryFails", 0),
                    data.optLong("cooldownUntil", 0L), data.optBoolean("wiped", false));
        } catch (Exception e) {
            // Unreadable JSON, a missing payload or mac entry, or a crypto error gets the same
            // one-hour state as a bad mac.
            state = new FailState(3, System.currentTimeMillis() + 3600000L, false, 10);
        }
        return state;
    }

    public final void save(FailState state) {
        try {
            byte[] key = (byte[]) store.invoke();
            if (key == null) {
                // Without a key nothing is written, and the existing file stays as it was.
                return;
            }
            String payload = new JSONObject().put("lockFails", state.lockFails).put("recoveryFails", state.recoveryFails)
                    .put("cooldownUntil", state.cooldownUntil).put("wiped", state.wiped).toString();
            SecureRandom random = CryptoUtils.random;
            Charset charset = StandardCharsets.UTF_8;
            byte[] bytes = payload.getBytes(charset);
            String mac = Base64.encodeToString(CryptoUtils.hmacSha256(key, bytes), 2);
            File stateFile = this.stateFile;
            String content = new JSONObject().put("payload", payload).put("mac", mac).toString();
            Charset defaultCharset = StandardCharsets.UTF_8;
            byte[] contentBytes = content.getBytes(defaultCharset);
            NullChecks.writeBytes(stateFile, contentBytes);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
