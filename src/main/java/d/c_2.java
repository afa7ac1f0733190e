/*
 * One class carrying two contracts, chosen by the j passed to the constructor. With j 0, a String
 * array of MIME types becomes an open-document request and the picked Uri is read back. Any other
 * j turns an l_2 into an intent-sender request and wraps the raw result in c.b_2. q0 returns null
 * in both modes.
 */
package d;

import a.o_2;

import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import c.l_2;

import java.io.Serializable;

public final class c_2 extends b3.a_2 {
    /**
     * Fixed at construction: 0 selects the open-document mode, and any other value selects the
     * intent-sender mode.
     */
    public final int j;
    public c_2(int j) {
        this.j = j;
    }
    @Override
    public final a_2 q0(o_2 context, Serializable inp) {

        // Only mode 0 casts and checks the input; the other mode checks only the context.
        switch(j){
            case 0:
                String[] input = (String[]) inp;
                b3.a_2.A(context, "context");
                b3.a_2.A(input, "input");
                return null;
            default:
                b3.a_2.A(context, "context");
                return null;
        }
    }

    @Override
    public final Intent S(o_2 context, Serializable in) {
        // The default label comes first in the source, but j 0 still goes to case 0, since label
        // order does not affect matching.
        switch (j ) {
            default:
                l_2 input = (l_2)(Object)in;
                Intent intent = new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST");
                Intent fillInIntent = input.b;
                // An activity-options bundle in input.b is moved onto the outer intent and removed
                // from input.b, so it is carried only once.
                if (fillInIntent != null) {
                    Bundle extraBundle = fillInIntent.getBundleExtra(
                            "androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                    if (extraBundle != null) {
                        intent.putExtra(
                                "androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE",
                                extraBundle);
                        fillInIntent.removeExtra(
                                "androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                        // When the fragment flag is set, the request is rebuilt with the same
                        // sender, the same c and d values, and null as the second argument.
                        if (fillInIntent.getBooleanExtra(
                                "androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE", false)) {
                            IntentSender intentSender = input.a;
                            b3.a_2.A(intentSender, "intentSender");
                            input = new l_2(
                                    intentSender,
                                    null,
                                    input.c,
                                    input.d);
                        }
                    }
                }
                // The request is stored as a Parcelable extra, whether it is the original one or
                // the rebuilt one.
                intent.putExtra(
                        "androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST",
                        input);

                // The intent is logged only when verbose logging is enabled for the
                // FragmentManager tag.
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "CreateIntent created the following intent: "
                            + intent);
                }

                return intent;
            case 0:
                String[] input0 = (String[]) in;
                b3.a_2.A(context, "context");
                b3.a_2.A(input0, "input");
                Intent intent0 = new Intent("android.intent.action.OPEN_DOCUMENT")
                        .putExtra("android.intent.extra.MIME_TYPES", input0).setType("*/*");
                b3.a_2.z(intent0, "Intent(Intent.ACTION_OPE…          .setType(\"*/*\")");
                return intent0;

        }

    }

    @Override
    public final Object W0(Intent intent, int result) {
        switch(j){
            default:
                // Intent-sender results are passed on as they are, paired with their result code,
                // even when cancelled.
                return new c.b_2(intent,result);
            case 0:
                Uri nullUri = null;
                // As in b_2, any result other than -1 (RESULT_OK) discards the intent and gives a
                // null Uri.
                if (result != -1) intent = null;
                return intent != null ? intent.getData() : nullUri;
        }
    }
}
