/*
 * Base for saved view state that wraps a parent Parcelable. EMPTY stands in for "no parent state":
 * the constructor taking a state maps EMPTY to a null field, and the Parcel constructor maps a
 * null read back to EMPTY, so a state written with no parent comes back holding EMPTY.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

import lorsario.StateCreator;

public abstract class ParcelableSuperState implements Parcelable {
    public static final EmptyState EMPTY = new EmptyState();
    public static final Parcelable.Creator<ParcelableSuperState> CREATOR = new StateCreator(3);
    public final Parcelable superState;

    public ParcelableSuperState() {
        this.superState = null;
    }

    /**
     * A null argument is rejected; callers with no parent state pass EMPTY instead.
     */
    public ParcelableSuperState(Parcelable state) {
        if (state == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        this.superState = state != EMPTY ? state : null;
    }

    public ParcelableSuperState(Parcel p, ClassLoader classLoader) {
        Parcelable state = p.readParcelable(classLoader);
        this.superState = state != null ? state : EMPTY;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the parent state, or null when none is held, using the same flags.
        dest.writeParcelable(this.superState, flags);
    }
}
