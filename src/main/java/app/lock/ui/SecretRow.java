/*
 * Pairs an entry id with its row binding. Equality and hash code both use the two fields, so two
 * rows match only when both id and binding match.
 */
package app.lock.ui;

import app.common.NullChecks;
import databinding.ItemEditSecretBinding;

/** 密码列表中的一行：条目 id 与该行的视图绑定。 */
public final class SecretRow {
    public final String id;
    public final ItemEditSecretBinding binding;

    public SecretRow(String id, ItemEditSecretBinding binding) {
        this.id = id;
        this.binding = binding;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SecretRow)) {
            return false;
        }
        SecretRow other = (SecretRow) o;
        if (!NullChecks.areEqual(id, other.id)) {
            return false;
        }
        if (!NullChecks.areEqual(binding, other.binding)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes 31 × id hash + binding hash. Both fields are dereferenced here, so a row with a
        // null id or binding throws when it is hashed.
        int result = id.hashCode() * 31;
        return binding.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "SecretRow(id=" + id + ", binding=" + binding + ")";
    }
}
