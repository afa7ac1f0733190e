/*
 * An EntryHolderBase built from a HolderOwner, with a shared DEFAULT_LIMIT ServiceLocator
 * constructed with 12.
 */
package app.util;

import app.service.ServiceLocator;

public final class EntryHolder extends EntryHolderBase {

    public static final ServiceLocator DEFAULT_LIMIT = new ServiceLocator(12);

    public EntryHolder(HolderOwner owner) {
        super(owner);
    }
}
