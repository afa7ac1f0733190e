package app.lockout;

import app.common.NullChecks;

/**
 * Three distinct field-free instances, told apart only by reference.
 */
public final class StateMarker extends NullChecks {
    public static final StateMarker STATE_ONE = new StateMarker();
    public static final StateMarker STATE_TWO = new StateMarker();
    public static final StateMarker STATE_THREE = new StateMarker();
}
