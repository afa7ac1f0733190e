/*
 * A stateless marker exposing one shared INSTANCE, with no fields of its own.
 */
package app.lockout;

import app.common.NullChecks;

public final class SingletonStateA extends NullChecks {
    public static final SingletonStateA INSTANCE = new SingletonStateA();
}
