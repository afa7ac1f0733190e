/*
 * Three distinct shared instances with no fields of their own: WIPED, COOLDOWN and RECOVERED.
 */
package app.lockout;

import app.common.NullChecks;

public final class StateMarker extends NullChecks {
    public static final StateMarker WIPED = new StateMarker();
    public static final StateMarker COOLDOWN = new StateMarker();
    public static final StateMarker RECOVERED = new StateMarker();
}
