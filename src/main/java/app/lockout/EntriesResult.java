/*
 * Wraps a list of password entries as a value: two results are equal when their lists are equal,
 * the hash is the list's hash, and the text form reads Ok(entries=...).
 */
package app.lockout;

import app.common.NullChecks;
import com.pelvoto.passwordvault.data.PasswordEntry;

import java.util.ArrayList;
import java.util.List;

public final class EntriesResult extends NullChecks {
    public final List<PasswordEntry> entries;

    /**
     * The given list itself is stored, so later changes to it show through entries.
     */
    public EntriesResult(ArrayList<PasswordEntry> arrayList) {
        this.entries = arrayList;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EntriesResult)) {
            return false;
        }
        EntriesResult that = (EntriesResult) other;
        if (!NullChecks.areEqual(this.entries, that.entries)) {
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
