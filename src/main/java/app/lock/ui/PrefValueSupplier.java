/*
 * Supplies one string argument of the owning fragment to a Lazy: kind 0 gives "lock_pwd" and any
 * other kind gives "mode".
 */
package app.lock.ui;

import app.ui.functions.BaseFragment;

import app.common.NullChecks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PrefValueSupplier extends Lambda implements Function0 {
    public final int kind;
    public final LockSetupFragment owner;

    public PrefValueSupplier(LockSetupFragment lockSetupFragment, int i) {
        super(0);
        this.kind = i;
        this.owner = lockSetupFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Both branches delegate to readValue, which makes its own choice on kind.
                return readValue();
            default:
                return readValue();
        }
    }

    public final String readValue() {
        BaseFragment baseFragment = this.owner;
        switch (this.kind) {
            case 0:
                String string = baseFragment.requireArguments().getString("lock_pwd");
                // A missing lock_pwd becomes an empty string rather than null.
                return string == null ? "" : string;
            default:
                String string2 = baseFragment.requireArguments().getString("mode");
                // mode is required; if it is missing, this throws instead of returning null.
                NullChecks.checkNotNull(string2);
                return string2;
        }
    }
}
