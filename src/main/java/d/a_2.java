package d;

import android.os.Bundle;

import i0.o_2;
import i0.r_2;

// Holds a wrapped value; the no-arg form wraps a new r_2 bound to this instance.
public class a_2 {

    /**
     * Either the object passed in, or for the no-arg form a new r_2 that refers back to this
     * instance.
     */
    public final Object a;

    public a_2(Object delegate) {
        this.a = delegate;
    }

    public a_2() {
        a = new r_2(this);
    }

    /**
     * Base defaults are false and null. Subclasses override these to act on a request code.
     */
    public boolean c(int requestCode, int result, Bundle data){
        return false;
    }

    public o_2 a(int requestCode){
        return null;
    }

    public o_2 b(int requestCode){
        return null;
    }
}
