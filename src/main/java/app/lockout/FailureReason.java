/*
 * A VaultSaveResult that carries a failure reason string; it equals another when the reasons are
 * equal and prints as Failed(reason=...).
 */
package app.lockout;

import app.common.NullChecks;

public final class FailureReason extends VaultSaveResult {
    public final String reason;

    /**
     * The string is stored as given, and both equality and hashing depend on it.
     */
    public FailureReason(String str) {
        this.reason = str;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FailureReason)) {
            return false;
        }
        FailureReason that = (FailureReason) other;
        if (!NullChecks.areEqual(this.reason, that.reason)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.reason.hashCode();
    }

    @Override
    public final String toString() {
        return "Failed(reason=" + this.reason + ")";
    }
}
