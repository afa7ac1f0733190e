/*
 * Contract that asks the system to create a new document. The string input becomes the suggested
 * title, and the MIME type is fixed. The returned Uri is taken back out of the result, and a
 * cancelled request yields null.
 */
package d;

import a.o_2;

import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

public final class b_2 extends b3.a_2 {
    /**
     * MIME type given to every create request.
     */
    public final String j = "application/octet-stream";

    @Override
    public final Intent S(o_2 context, Serializable inp) {
        String input = (String) inp;
        b3.a_2.A(context, "context");
        b3.a_2.A(input, "input");
        // The input string goes in as the title extra, which the document picker offers as the
        // file name.
        Intent createDocument = new Intent("android.intent.action.CREATE_DOCUMENT").setType(this.j).putExtra("android.intent.extra.TITLE", input);
        b3.a_2.z(createDocument, "Intent(Intent.ACTION_CRE…ntent.EXTRA_TITLE, input)");
        return createDocument;
    }

    @Override
    public final a_2 q0(o_2 context, Serializable inp) {
        String input = (String) inp;
        b3.a_2.A(context, "context");
        b3.a_2.A(input, "input");
        // After the checks, null is returned for any input.
        return null;
    }

    @Override
    public final Object W0(Intent intent, int result) {
        Uri nullUri = null;
        // Only result code -1 (RESULT_OK) keeps the intent, so a cancelled or failed request maps
        // to a null Uri.
        if (result != -1) intent = null;
        return intent != null ? intent.getData() : nullUri;
    }
}
