/*
 * Sends three checks on to StringExtensions and does replacement directly through kotlin.text,
 * adding no logic of its own.
 */
package j3;

import kotlin.text.StringsKt;

import text.StringExtensions;

/**
 * kotlin.text's string functions under the short name the screens call: S1 trims, K1 tests
 * containment, N1 tests blankness, Q1 replaces.
 */
public final class g_2 {

    public static CharSequence S1(CharSequence text) {
        return StringExtensions.trim(text);
    }

    public static boolean K1(CharSequence text, CharSequence other) {
        return StringExtensions.contains(text, other);
    }

    public static boolean N1(CharSequence text) {
        return StringExtensions.isBlank(text);
    }

    /**
     * ignoreCase is false, so every exact-case match of oldValue is replaced and no other:
     * Q1("aAa", "a", "b") gives "bAb".
     */
    public static String Q1(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }
}
