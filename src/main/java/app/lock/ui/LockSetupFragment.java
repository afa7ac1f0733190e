/*
 * Shows one form with two text fields for setting, resetting or changing the lock password and for
 * setting or changing the recovery phrase; the "mode" argument picks the title, hint, field labels
 * and input limits. The view binding exists from onCreateView to onDestroyView, and every view
 * access goes through it, so view code is only valid in between. Two lazily read arguments supply
 * the mode and a lock password. Worker tasks in this package post their results back through
 * mainHandler to change views on the main thread. The submit listener is attached at the end of
 * onViewCreated.
 */
package app.lock.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelvoto.passwordvault.R;

import databinding.LockFragmentBinding;
import app.ui.functions.BaseFragment;
import app.common.NullChecks;

import kotlin.Lazy;

import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LockSetupFragment extends BaseFragment {
    public static final int FLAGS = 0;

    /**
     * Non-null only between onCreateView and onDestroyView; the checkNotNull calls on it throw if
     * a view is touched outside that window, for example by a result that arrives late.
     */
    public LockFragmentBinding binding;

    /**
     * A single worker thread, so anything submitted here runs one at a time in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Computed from the "lock_pwd" argument on the first getValue and then cached. It yields an
     * empty string when that argument is absent, and throws if the fragment has no arguments
     * bundle at all.
     */
    public final Lazy lockPwdProvider = NullChecks.lazy(new PrefValueSupplier(this, 0));

    /**
     * Bound to the main looper, so runnables posted here, such as the result tasks from the
     * worker, run on the UI thread where views may be changed.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Reads the required "mode" argument once; a missing mode makes the first getValue throw, and
     * that first call happens in onViewCreated.
     */
    public final Lazy modeProvider = NullChecks.lazy(new PrefValueSupplier(this, 1));

    /**
     * Sets the error text from a string resource id and makes the error view VISIBLE (0). It must
     * run on the main thread while the view exists, since both writes go through binding.
     */
    public final void showError(int i) {
        LockFragmentBinding lockFragmentBinding = this.binding;
        NullChecks.checkNotNull(lockFragmentBinding);
        ((TextView) lockFragmentBinding.tvError).setText(i);
        LockFragmentBinding lockFragmentBinding2 = this.binding;
        NullChecks.checkNotNull(lockFragmentBinding2);
        TextView tvError = (TextView) lockFragmentBinding2.tvError;
        NullChecks.checkNotNullExpressionValue(tvError, "tvError");
        tvError.setVisibility(0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        NullChecks.checkNotNullParameter(inflater, "inflater");
        LockFragmentBinding lockFragmentBindingC = LockFragmentBinding.inflate(inflater, container);
        // The binding is stored before the root is returned, so onViewCreated and later callbacks
        // can reach the views.
        this.binding = lockFragmentBindingC;
        LinearLayout linearLayoutA = (LinearLayout) lockFragmentBindingC.root;
        NullChecks.checkNotNullExpressionValue(linearLayoutA, "getRoot(...)");
        return linearLayoutA;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference lets the destroyed view tree go. After this, any path that calls
        // checkNotNull on binding throws.
        this.binding = null;
    }

    @Override
    public final void onDestroy() {
        // The worker thread ends with the fragment; a task already queued still runs.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view) {
        NullChecks.checkNotNullParameter(view, "view");
        LockFragmentBinding lockFragmentBinding = this.binding;
        NullChecks.checkNotNull(lockFragmentBinding);
        LinearLayout linearLayoutA = (LinearLayout) lockFragmentBinding.root;
        NullChecks.checkNotNullExpressionValue(linearLayoutA, "getRoot(...)");
        // The root's top padding is read before insets are requested, so the listener is given the
        // layout's own value as its base.
        InsetsPaddingListener insetsListener = new InsetsPaddingListener(linearLayoutA.getPaddingTop());
        ViewCompat.setOnApplyWindowInsetsListener(linearLayoutA, insetsListener);
        // Asks for insets to be dispatched to the root so the listener runs for this new view.
        ViewCompat.requestApplyInsets(linearLayoutA);
        LockFragmentBinding lockFragmentBinding2 = this.binding;
        NullChecks.checkNotNull(lockFragmentBinding2);
        MaterialButton btnShowPhraseHint = (MaterialButton) lockFragmentBinding2.btnShowPhraseHint;
        NullChecks.checkNotNullExpressionValue(btnShowPhraseHint, "btnShowPhraseHint");
        // Both phrase-hint views are set GONE (8) before the mode switch, and no branch below
        // makes them visible.
        btnShowPhraseHint.setVisibility(8);
        LockFragmentBinding lockFragmentBinding3 = this.binding;
        NullChecks.checkNotNull(lockFragmentBinding3);
        TextView tvPhraseHint = (TextView) lockFragmentBinding3.tvPhraseHint;
        NullChecks.checkNotNullExpressionValue(tvPhraseHint, "tvPhraseHint");
        tvPhraseHint.setVisibility(8);
        // The mode chooses one of five setups. An unknown mode leaves the layout's defaults
        // untouched but still attaches the submit listener. A String switch would throw on null,
        // but the supplier never returns null for mode.
        String str = (String) this.modeProvider.getValue();
        switch (str) {
            // Setting a new lock caps both fields at 12 characters with a LengthFilter that
            // replaces any existing filters. The input type stays as the layout defines it.
            case "setup_lock":
                LockFragmentBinding lockFragmentBinding4 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding4);
                ((TextView) lockFragmentBinding4.tvTitle).setText(R.string.setup_lock_title);
                LockFragmentBinding lockFragmentBinding5 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding5);
                ((TextView) lockFragmentBinding5.tvHint).setText(R.string.setup_lock_hint);
                LockFragmentBinding lockFragmentBinding6 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding6);
                ((TextInputLayout) lockFragmentBinding6.tilPassword).setHint(getString(R.string.field_lock_password));
                LockFragmentBinding lockFragmentBinding7 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding7);
                ((TextInputLayout) lockFragmentBinding7.tilConfirm).setHint(getString(R.string.setup_lock_confirm));
                LockFragmentBinding lockFragmentBinding8 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding8);
                ((TextInputEditText) lockFragmentBinding8.etPassword).setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(12)});
                LockFragmentBinding lockFragmentBinding9 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding9);
                ((TextInputEditText) lockFragmentBinding9.etConfirm).setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(12)});
                break;
            // Changing the recovery phrase expects the old phrase in the first field and the new
            // one in the second.
            case "change_recovery":
                LockFragmentBinding lockFragmentBinding10 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding10);
                ((TextView) lockFragmentBinding10.tvTitle).setText(R.string.btn_change_recovery);
                LockFragmentBinding lockFragmentBinding11 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding11);
                ((TextView) lockFragmentBinding11.tvHint).setText(R.string.change_recovery_hint);
                LockFragmentBinding lockFragmentBinding12 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding12);
                ((TextInputLayout) lockFragmentBinding12.tilPassword).setHint(getString(R.string.field_old_recovery));
                LockFragmentBinding lockFragmentBinding13 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding13);
                ((TextInputLayout) lockFragmentBinding13.tilConfirm).setHint(getString(R.string.field_new_recovery));
                // 129 is TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_PASSWORD, so typed text
                // is masked.
                LockFragmentBinding lockFragmentBinding14 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding14);
                ((TextInputEditText) lockFragmentBinding14.etPassword).setInputType(129);
                LockFragmentBinding lockFragmentBinding15 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding15);
                ((TextInputEditText) lockFragmentBinding15.etConfirm).setInputType(129);
                // An empty filter array removes any length limit, so a phrase of any length is
                // accepted.
                LockFragmentBinding lockFragmentBinding16 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding16);
                ((TextInputEditText) lockFragmentBinding16.etPassword).setFilters(new InputFilter[0]);
                LockFragmentBinding lockFragmentBinding17 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding17);
                ((TextInputEditText) lockFragmentBinding17.etConfirm).setFilters(new InputFilter[0]);
                // A limit of 4 lines lets a long phrase wrap inside the field.
                LockFragmentBinding lockFragmentBinding18 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding18);
                ((TextInputEditText) lockFragmentBinding18.etPassword).setMaxLines(4);
                LockFragmentBinding lockFragmentBinding19 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding19);
                ((TextInputEditText) lockFragmentBinding19.etConfirm).setMaxLines(4);
                break;
            // Setting up a recovery phrase configures the fields the same way as change_recovery;
            // only the title, hint and labels differ.
            case "setup_recovery":
                LockFragmentBinding lockFragmentBinding20 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding20);
                ((TextView) lockFragmentBinding20.tvTitle).setText(R.string.setup_recovery_title);
                LockFragmentBinding lockFragmentBinding21 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding21);
                ((TextView) lockFragmentBinding21.tvHint).setText(R.string.setup_recovery_hint);
                LockFragmentBinding lockFragmentBinding22 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding22);
                ((TextInputLayout) lockFragmentBinding22.tilPassword).setHint(getString(R.string.field_recovery_phrase));
                LockFragmentBinding lockFragmentBinding23 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding23);
                ((TextInputLayout) lockFragmentBinding23.tilConfirm).setHint(getString(R.string.field_recovery_confirm));
                LockFragmentBinding lockFragmentBinding24 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding24);
                ((TextInputEditText) lockFragmentBinding24.etPassword).setInputType(129);
                LockFragmentBinding lockFragmentBinding25 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding25);
                ((TextInputEditText) lockFragmentBinding25.etConfirm).setInputType(129);
                LockFragmentBinding lockFragmentBinding26 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding26);
                ((TextInputEditText) lockFragmentBinding26.etPassword).setFilters(new InputFilter[0]);
                LockFragmentBinding lockFragmentBinding27 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding27);
                ((TextInputEditText) lockFragmentBinding27.etConfirm).setFilters(new InputFilter[0]);
                LockFragmentBinding lockFragmentBinding28 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding28);
                ((TextInputEditText) lockFragmentBinding28.etPassword).setMaxLines(4);
                LockFragmentBinding lockFragmentBinding29 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding29);
                ((TextInputEditText) lockFragmentBinding29.etConfirm).setMaxLines(4);
                break;
            // Resetting the lock configures the fields the same way as setup_lock. Only the title
            // differs; the setup hint and labels are reused.
            case "reset_lock":
                LockFragmentBinding lockFragmentBinding30 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding30);
                ((TextView) lockFragmentBinding30.tvTitle).setText(R.string.btn_reset_lock);
                LockFragmentBinding lockFragmentBinding31 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding31);
                ((TextView) lockFragmentBinding31.tvHint).setText(R.string.setup_lock_hint);
                LockFragmentBinding lockFragmentBinding32 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding32);
                ((TextInputLayout) lockFragmentBinding32.tilPassword).setHint(getString(R.string.field_lock_password));
                LockFragmentBinding lockFragmentBinding33 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding33);
                ((TextInputLayout) lockFragmentBinding33.tilConfirm).setHint(getString(R.string.setup_lock_confirm));
                LockFragmentBinding lockFragmentBinding34 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding34);
                ((TextInputEditText) lockFragmentBinding34.etPassword).setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(12)});
                LockFragmentBinding lockFragmentBinding35 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding35);
                ((TextInputEditText) lockFragmentBinding35.etConfirm).setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(12)});
                break;
            // Changing the lock expects the old password in the first field and the new one in the
            // second, both capped at 12 characters. The hint here is a hard-coded string rather
            // than a resource.
            case "change_lock":
                LockFragmentBinding lockFragmentBinding36 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding36);
                ((TextView) lockFragmentBinding36.tvTitle).setText(R.string.btn_change_lock);
                LockFragmentBinding lockFragmentBinding37 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding37);
                ((TextView) lockFragmentBinding37.tvHint).setText("先输入旧开锁密码，再设新密码（确认框填新密码）");
                LockFragmentBinding lockFragmentBinding38 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding38);
                ((TextInputLayout) lockFragmentBinding38.tilPassword).setHint(getString(R.string.field_old_lock));
                LockFragmentBinding lockFragmentBinding39 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding39);
                ((TextInputLayout) lockFragmentBinding39.tilConfirm).setHint(getString(R.string.field_new_lock));
                LockFragmentBinding lockFragmentBinding40 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding40);
                ((TextInputEditText) lockFragmentBinding40.etPassword).setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(12)});
                LockFragmentBinding lockFragmentBinding41 = this.binding;
                NullChecks.checkNotNull(lockFragmentBinding41);
                ((TextInputEditText) lockFragmentBinding41.etConfirm).setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(12)});
                break;
            default:
                break;
        }
        LockFragmentBinding lockFragmentBinding42 = this.binding;
        NullChecks.checkNotNull(lockFragmentBinding42);
        // The submit listener is built with kind 4 and this fragment. It is attached last, so it
        // exists only once the fields have been configured for the mode.
        lockFragmentBinding42.btnSubmit.setOnClickListener(new SubmitClickListener(4, this));
    }
}
