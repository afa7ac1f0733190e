/*
 * Lets Java code hand EditFragment two zero-argument Kotlin callbacks through one class, with mode
 * choosing which one runs.
 */
package app.lock.ui;

import android.os.BaseBundle;
import android.text.Editable;

import app.common.NullChecks;
import databinding.EditFragmentBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** 编辑页的两个回调：mode 0 取 id 参数；1 用搜索框文本（空串兜底）重新筛选。 */
public final class SearchTextLambda extends Lambda implements Function0 {
    public final int mode;
    public final EditFragment owner;

    public SearchTextLambda(EditFragment owner, int mode) {
        // Arity 0 matches Function0, which takes no arguments.
        super(0);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                BaseBundle args = owner.getArguments();
                // Yields null both when the fragment has no arguments and when the bundle holds no
                // "id" key.
                return args != null ? args.getString("id") : null;
            default: {
                EditFragmentBinding binding = owner.binding;
                NullChecks.checkNotNull(binding);
                Editable text = binding.etAppName.getText();
                String q = text != null ? text.toString() : null;
                // Unit is returned because Function0 must produce a value even when only the
                // preview side effect matters.
                this.owner.applyIconPreview(q == null ? "" : q);
                return Unit.INSTANCE;
            }
        }
    }
}
