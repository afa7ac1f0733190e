/*
 * Value describing a failed attempt: how many tries remain before a wipe and whether a cooldown
 * applies, with equality, hash and text form built from both fields.
 */
package app.lockout;

import app.common.NullChecks;

public final class FailedAttempt extends NullChecks {
    public final int remainingBeforeWipe;
    public final boolean cooldown;

    public FailedAttempt(int remainingBeforeWipe, boolean cooldown) {
        this.remainingBeforeWipe = remainingBeforeWipe;
        this.cooldown = cooldown;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FailedAttempt)) {
            return false;
        }
        FailedAttempt that = (FailedAttempt) other;
        if (this.remainingBeforeWipe != that.remainingBeforeWipe) {
            return false;
        }
        return this.cooldown == that.cooldown;
    }

    @Override
    public final int hashCode() {
        // Mixes remainingBeforeWipe and cooldown with multiplier 31, the same fields equals
        // compares.
        int result = Integer.hashCode(this.remainingBeforeWipe) * 31;
        return Boolean.hashCode(this.cooldown) + result;
    }

    @Override
    public final String toString() {
        return "Failed(remainingBeforeWipe=" + this.remainingBeforeWipe + ", cooldown=" + this.cooldown + ")";
    }
}
