/*
 * Carries the decrypted, normalized entries from decodeBackup. Equality, hashCode and toString all
 * go through the entries list, so two results whose lists hold equal entries in the same order are
 * equal.
 */
package app.backup;

import app.common.NullChecks;

import java.util.List;

public final class SuccessResult extends NullChecks {
    /**
     * May be an empty list when the decrypted JSON yields no array.
     */
    public final List entries;

    public SuccessResult(List entries) {
        this.entries = entries;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SuccessResult)) {
            return false;
        }
        SuccessResult other = (SuccessResult) o;
        if (!NullChecks.areEqual(this.entries, other.entries)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.entries.hashCode();
    }

    @Override
    public final String toString() {
        return "Ok(entries=" + this.entries + ")";
    }
}
