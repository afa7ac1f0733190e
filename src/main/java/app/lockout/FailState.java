/*
 * Immutable record of failure counters, a cooldown deadline and a wiped flag, with value equality.
 * It adds a constructor and a copy helper that take bit masks to pick defaults or current values.
 */
package app.lockout;

// Fail-attempt state: lock and recovery failures, cooldown end time and the wiped flag.
public final class FailState {

    public final int lockFails;
    public final int recoveryFails;
    /**
     * FailStateStore fills this with System.currentTimeMillis() plus 3600000, with 0, or with the
     * stored number.
     */
    public final long cooldownUntil;
    public final boolean wiped;

    public FailState(int i6, int i8, long cooldownUntil, boolean wiped) {
        this.lockFails = i6;
        this.recoveryFails = i8;
        this.cooldownUntil = cooldownUntil;
        this.wiped = wiped;
    }

    // Bits of the mask select defaults: 1 lockFails, 4 cooldownUntil, 8 wiped; recoveryFails is always 0.
    public FailState(int i6, long j4, boolean z8, int i7) {
        // Example: FailState(3, t, false, 10) has mask 8|2, so it keeps lockFails 3 and
        // cooldownUntil t while wiped becomes false; mask 15 gives all zeros and false.
        this((i7 & 1) != 0 ? 0 : i6, 0, (i7 & 4) != 0 ? 0L : j4, (i7 & 8) != 0 ? false : z8);
    }

    // Bits of the mask keep the current value: 1 lockFails, 2 recoveryFails, 4 cooldownUntil, 8 wiped (else false).
    public static FailState copy(FailState state, int lockFails, int recoveryFails, long cooldownUntil, int mask) {
        int newLockFails = (mask & 1) != 0 ? state.lockFails : lockFails;
        int newRecoveryFails = (mask & 2) != 0 ? state.recoveryFails : recoveryFails;
        long newCooldownUntil = (mask & 4) != 0 ? state.cooldownUntil : cooldownUntil;
        // No argument is given for wiped, so a clear bit 8 always sets it to false, and mask 15
        // returns an equal copy.
        boolean newWiped = (mask & 8) != 0 ? state.wiped : false;
        return new FailState(newLockFails, newRecoveryFails, newCooldownUntil, newWiped);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FailState)) {
            return false;
        }
        FailState that = (FailState) other;
        if (this.lockFails != that.lockFails) {
            return false;
        }
        if (this.recoveryFails != that.recoveryFails) {
            return false;
        }
        if (this.cooldownUntil != that.cooldownUntil) {
            return false;
        }
        return this.wiped == that.wiped;
    }

    @Override
    public final int hashCode() {
        // Combines the four fields in declaration order with multiplier 31, so states that equals
        // treats as equal hash equally.
        int result = Integer.hashCode(this.lockFails) * 31;
        result = (Integer.hashCode(this.recoveryFails) + result) * 31;
        result = (Long.hashCode(this.cooldownUntil) + result) * 31;
        return Boolean.hashCode(this.wiped) + result;
    }

    @Override
    public final String toString() {
        return "State(lockFails=" + this.lockFails + ", recoveryFails=" + this.recoveryFails + ", cooldownUntil="
                + this.cooldownUntil + ", wiped=" + this.wiped + ")";
    }
}
