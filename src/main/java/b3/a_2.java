/*
 * Short static names that forward to NullChecks. Each returns nothing when its value is non-null
 * and otherwise throws the NullPointerException of the matching Kotlin check.
 */
package b3;

import app.common.NullChecks;

/**
 * Kotlin's Intrinsics under the short name the screens call: A checks a parameter, z an
 * expression's value, w a value. Each hands on to NullChecks.
 */
public final class a_2 {

    public static void A(Object value, String name) {
        NullChecks.checkNotNullParameter(value, name);
    }

    public static void z(Object value, String expression) {
        NullChecks.checkNotNullExpressionValue(value, expression);
    }

    public static void w(Object value) {
        NullChecks.checkNotNull(value);
    }
}
