/*
 * Another stateless marker with a single shared INSTANCE and no fields of its own.
 */
package app.lockout;

import app.common.NullChecks;

public final class SingletonStateB extends NullChecks {
    public static final SingletonStateB INSTANCE = new SingletonStateB();
}
