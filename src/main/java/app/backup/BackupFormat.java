/*
 * Reads and writes passphrase-encrypted password backups. encodeBackup derives a key from the
 * trimmed passphrase and a fresh 16-byte random salt, encrypts the Gson JSON of the entries with
 * AES-GCM, and writes three newline-terminated lines: LINES_MAGIC, the Base64 salt and the Base64
 * ciphertext. parseBackup accepts that line format or a JSON object holding magic, salt and
 * payload. It routes to parseLinesBackup or parseJsonBackup, and both finish in decodeBackup,
 * which derives the same key and decrypts. Outcomes are returned as SuccessResult or FailedResult,
 * and key and plaintext buffers are wiped in finally blocks.
 */
package app.backup;

import android.util.Base64;

import app.lockout.CryptoUtils;

import kotlin.jvm.functions.Function1;

import collections.CollectionUtils;
import kotlin.collections.CollectionsKt;

import com.pelvoto.passwordvault.data.PasswordEntry;

import app.common.NullChecks;

import kotlin.NoWhenBranchMatchedException;

import app.ui.functions.SwitchingFunction;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.sequences.Sequence;

import text.DelimiterSpec;
import text.SplitSequence;
import text.StringExtensions;

public abstract class BackupFormat {
    /**
     * Written as the first line by encodeBackup and required as the first non-empty line by
     * parseLinesBackup; MAGIC is accepted only inside the JSON form.
     */
    public static final String LINES_MAGIC = "MMKBAK2";
    public static final String MAGIC = "MMKBAK1";

    /**
     * Shared by both directions: it serializes the entry list on write and parses a PasswordEntry
     * array on read.
     */
    public static final Gson gson = new Gson();

    /**
     * Runs the full parse and decryption, so it returns true only when the passphrase actually
     * decrypts the data; a result of any other type throws NoWhenBranchMatchedException.
     */
    public static final boolean isValid(String passphrase, byte[] data) {
        Object result = parseBackup(passphrase, data);
        if (result instanceof SuccessResult) {
            return true;
        }
        if (result instanceof FailedResult) {
            return false;
        }
        throw new NoWhenBranchMatchedException();
    }

    public static final NullChecks parseBackup(String passphrase, byte[] data) {
        // The passphrase is trimmed before the length check and before key derivation, matching
        // encodeBackup, so " abc12 " counts as 5 characters and is rejected.
        String trimmedPassphrase = StringExtensions.trim(passphrase).toString();
        if (trimmedPassphrase.length() < 6) {
            return new FailedResult("\u53e3\u4ee4\u81f3\u5c11 6 \u4f4d");
        }
        // A file holding only a byte order mark passes this check; it is caught by the empty-text
        // check after decoding.
        if (data.length == 0) {
            return new FailedResult("\u6587\u4ef6\u4e3a\u7a7a");
        }
        byte[] content = data;
        // Skip a UTF-8 byte order mark.
        if (data.length >= 3 && data[0] == -17 && data[1] == -69 && data[2] == -65) {
            content = CollectionUtils.copyOfRange(data, 3, data.length);
        }
        try {
            Charset charset = StandardCharsets.UTF_8;
            NullChecks.checkNotNullValue(charset, "UTF_8");
            // Trimming lets leading whitespace or blank lines sit before the magic line or the
            // opening brace.
            String text = StringExtensions.trim(new String(content, charset)).toString();
            if (text.length() == 0) {
                return new FailedResult("\u6587\u4ef6\u4e3a\u7a7a");
            }
            try {
                // LINES_MAGIC as a prefix wins first; otherwise text starting with "{" or
                // containing "\"magic\"" anywhere goes to the JSON parser, and anything else
                // fails. Exceptions thrown by either parser, such as JSONException, become a
                // FailedResult carrying the exception message or a default message.
                return text.startsWith(LINES_MAGIC) ? parseLinesBackup(text, trimmedPassphrase) : (text.startsWith("{") || StringExtensions.contains(text, "\"magic\"")) ? parseJsonBackup(text, trimmedPassphrase) : new FailedResult("\u4e0d\u662f\u4e91\u6749\u5bc6\u94a5\u5e93\u5907\u4efd\u6587\u4ef6");
            } catch (Exception e) {
                String message = e.getMessage();
                if (message == null) {
                    message = "\u89e3\u6790\u5931\u8d25";
                }
                return new FailedResult(message);
            }
        } catch (Exception e) {
            // Reached only for failures while building the decoded text, before any format is
            // chosen.
            return new FailedResult("\u6587\u4ef6\u7f16\u7801\u65e0\u6cd5\u8bc6\u522b");
        }
    }

    /**
     * A short passphrase throws here instead of returning a FailedResult as the parsers do.
     */
    public static final byte[] encodeBackup(List entries, String passphrase) {
        String trimmedPassphrase = StringExtensions.trim(passphrase).toString();
        if (trimmedPassphrase.length() < 6) {
            throw new IllegalArgumentException("passphrase too short".toString());
        }
        // A new salt on every call makes two backups of the same entries differ; it is stored in
        // clear as the second line so decodeBackup can derive the same key.
        byte[] salt = new byte[16];
        CryptoUtils.random.nextBytes(salt);
        char[] charArray = trimmedPassphrase.toCharArray();
        NullChecks.checkNotNullValue(charArray, "toCharArray(...)");
        byte[] key = CryptoUtils.deriveKey(charArray, salt);
        try {
            String json = gson.toJson(entries);
            NullChecks.checkNotNullValue(json, "toJson(...)");
            Charset charset = StandardCharsets.UTF_8;
            NullChecks.checkNotNullValue(charset, "UTF_8");
            byte[] bytes = json.getBytes(charset);
            NullChecks.checkNotNullValue(bytes, "getBytes(...)");
            try {
                // The plaintext JSON bytes are wiped straight after encryption and again in
                // finally, so they are cleared even when encryption throws.
                byte[] encrypted = CryptoUtils.encryptAesGcm(bytes, key);
                CryptoUtils.wipe(bytes);
                // Flag 2 is Base64.NO_WRAP, which keeps each value on one line; parseLinesBackup
                // depends on this because it splits the file on line breaks.
                String saltText = Base64.encodeToString(salt, 2);
                NullChecks.checkNotNullValue(saltText, "encodeToString(...)");
                String content = LINES_MAGIC + "\n" + saltText + "\n" + Base64.encodeToString(encrypted, 2) + "\n";
                byte[] output = content.getBytes(charset);
                NullChecks.checkNotNullValue(output, "getBytes(...)");
                return output;
            } finally {
                CryptoUtils.wipe(bytes);
            }
        } finally {
            CryptoUtils.wipe(key);
        }
    }

    /**
     * Malformed JSON throws JSONException out of here; parseBackup turns it into a FailedResult.
     */
    public static final NullChecks parseJsonBackup(String json, String passphrase) throws JSONException {
        JSONObject object = new JSONObject(json);
        // optString yields an empty string for a missing key, so an object without magic fails
        // this version check.
        if (!NullChecks.areEqual(object.optString("magic"), MAGIC)) {
            return new FailedResult("\u5907\u4efd\u7248\u672c\u65e0\u6cd5\u8bc6\u522b");
        }
        String saltText = object.optString("salt");
        String payloadText = object.optString("payload");
        NullChecks.checkNotNull(saltText);
        // Salt and payload must both be non-blank, otherwise the missing-ciphertext failure is
        // returned.
        if (!StringExtensions.isBlank(saltText)) {
            NullChecks.checkNotNull(payloadText);
            if (!StringExtensions.isBlank(payloadText)) {
                return decodeBackup(saltText, payloadText, passphrase);
            }
        }
        return new FailedResult("\u5907\u4efd\u6587\u4ef6\u7f3a\u5c11\u5bc6\u6587");
    }

    public static final NullChecks parseLinesBackup(String content, String passphrase) {
        List delimiters = Arrays.asList(new String[]{"\r\n", "\n", "\r"});
        NullChecks.checkNotNullValue(delimiters, "asList(...)");
        // Splitting on "\r\n", "\n" and "\r" lets files saved with any of these line endings be
        // read.
        Sequence lineRanges = new SplitSequence(content, 0, 0, new DelimiterSpec(delimiters, false, 1));
        Function1 substring = new SwitchingFunction(4, content);
        Iterable lines;
        Iterator it = lineRanges.iterator();
        if (!it.hasNext()) {
            lines = CollectionsKt.emptyList();
        } else {
            Object first = substring.invoke(it.next());
            if (!it.hasNext()) {
                lines = NullChecks.singletonList(first);
            } else {
                ArrayList arrayList = new ArrayList();
                arrayList.add(first);
                do {
                    arrayList.add(substring.invoke(it.next()));
                } while (it.hasNext());
                lines = arrayList;
            }
        }
        // Lines are trimmed and empty ones dropped, so "MMKBAK2\r\n\r\n abc \nxyz\n" leaves
        // [MMKBAK2, abc, xyz].
        ArrayList trimmedLines = new ArrayList(CollectionUtils.sizeOrDefault(lines));
        Iterator it2 = lines.iterator();
        while (it2.hasNext()) {
            trimmedLines.add(StringExtensions.trim((String) it2.next()).toString());
        }
        ArrayList nonEmptyLines = new ArrayList();
        Iterator it3 = trimmedLines.iterator();
        while (it3.hasNext()) {
            Object next = it3.next();
            if (((String) next).length() > 0) {
                nonEmptyLines.add(next);
            }
        }
        // At least three non-empty lines are required; any lines after the third are ignored.
        if (nonEmptyLines.size() < 3) {
            return new FailedResult("\u5907\u4efd\u6587\u4ef6\u683c\u5f0f\u4e0d\u5b8c\u6574");
        }
        if (!NullChecks.areEqual((String) nonEmptyLines.get(0), LINES_MAGIC)) {
            return new FailedResult("\u5907\u4efd\u7248\u672c\u65e0\u6cd5\u8bc6\u522b");
        }
        // The second and third non-empty lines are the Base64 salt and ciphertext, in the order
        // encodeBackup writes them.
        return decodeBackup((String) nonEmptyLines.get(1), (String) nonEmptyLines.get(2), passphrase);
    }

    public static final NullChecks decodeBackup(String saltText, String payloadText, String passphrase) {
        NullChecks result;
        byte[] salt;
        byte[] payload;
        // Each value is decoded with Base64.DEFAULT (flag 0) first and NO_WRAP (flag 2) only if
        // that throws; a second failure returns a message specific to the salt or the payload.
        try {
            byte[] decoded = Base64.decode(saltText, 0);
            NullChecks.checkNotNull(decoded);
            salt = decoded;
        } catch (Exception e) {
            // Retry without line wrapping.
            try {
                byte[] decoded = Base64.decode(saltText, 2);
                NullChecks.checkNotNull(decoded);
                salt = decoded;
            } catch (Exception e2) {
                return new FailedResult("\u76d0\u503c\u635f\u574f");
            }
        }
        try {
            byte[] decoded = Base64.decode(payloadText, 0);
            NullChecks.checkNotNull(decoded);
            payload = decoded;
        } catch (Exception e) {
            try {
                byte[] decoded = Base64.decode(payloadText, 2);
                NullChecks.checkNotNull(decoded);
                payload = decoded;
            } catch (Exception e2) {
                return new FailedResult("\u5bc6\u6587\u635f\u574f");
            }
        }
        // An empty salt or a payload of 12 bytes or fewer is rejected before the key derivation
        // runs.
        if (salt.length == 0 || payload.length <= 12) {
            return new FailedResult("\u5bc6\u6587\u635f\u574f");
        }
        SecureRandom secureRandom = CryptoUtils.random;
        char[] charArray = passphrase.toCharArray();
        NullChecks.checkNotNullValue(charArray, "toCharArray(...)");
        // Uses the same derivation as encodeBackup, so the stored salt and the same trimmed
        // passphrase reproduce the key.
        byte[] key = CryptoUtils.deriveKey(charArray, salt);
        try {
            byte[] plain = CryptoUtils.decryptAesGcm(payload, key);
            // A null result is reported with a single message covering both a wrong passphrase and
            // a damaged file.
            if (plain == null) {
                return new FailedResult("\u5907\u4efd\u53e3\u4ee4\u9519\u8bef\u6216\u6587\u4ef6\u635f\u574f");
            }
            try {
                Charset charset = StandardCharsets.UTF_8;
                NullChecks.checkNotNullValue(charset, "UTF_8");
                String json = new String(plain, charset);
                // When Gson yields null the backup is an empty success rather than a failure; each
                // entry is passed through normalized() before it is returned.
                PasswordEntry[] passwordEntries = gson.fromJson(json, PasswordEntry[].class);
                List entryList = CollectionsKt.emptyList();
                if (passwordEntries != null) {
                    ArrayList arrayList = new ArrayList(passwordEntries.length);
                    for (PasswordEntry passwordEntry : passwordEntries) {
                        arrayList.add(passwordEntry.normalized());
                    }
                    entryList = arrayList;
                }
                result = new SuccessResult(entryList);
            } finally {
                // The plaintext is wiped whether or not JSON parsing succeeds, and the key in the
                // outer finally.
                CryptoUtils.wipe(plain);
            }
        } finally {
            CryptoUtils.wipe(key);
        }
        return result;
    }
}
