/*
 * Holds the failure message returned by the backup parsers, either a fixed message or an exception
 * message; two results are equal when their reasons are equal, and hashCode and toString both use
 * the reason.
 */
package app.backup;

import app.common.NullChecks;

public final class FailedResult extends NullChecks {
    public final String reason;

    public FailedResult(String reason) {
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FailedResult)) {
            return false;
        }
        FailedResult other = (FailedResult) o;
        if (!NullChecks.areEqual(this.reason, other.reason)) {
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
