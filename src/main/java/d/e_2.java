package d;

import a.o_2;

import android.content.Intent;

import java.io.Serializable;

// Passes the given intent through unchanged and wraps the returned intent with its result code.
public final class e_2 extends b3.a_2 {

    @Override
    public final Intent S(o_2 context, Serializable in) {
        Intent input = (Intent) in;
        b3.a_2.A(context, "context");
        b3.a_2.A(input, "input");
        // The same Intent object is returned, so later changes to it affect the launched request.
        return input;
    }

    @Override
    public final Object W0(Intent intent, int result) {
        return new c.b_2(intent, result);
    }
}
