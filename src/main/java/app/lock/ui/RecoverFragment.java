/*
 * Reuses the lock screen's layout for entering a recovery phrase. The view is inflated in
 * onCreateView and reconfigured in onViewCreated, and the binding is dropped in onDestroyView.
 * Titles and hints are replaced, the confirm field is hidden and the phrase-hint button is shown.
 * The input is masked and has no length limit, and both buttons are routed to
 * RecoveryClickListener with kinds 0 and 1.
 */
package app.lock.ui;

import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.functions.BaseFragment;
import com.pelvoto.passwordvault.R;
import databinding.LockFragmentBinding;

import java.util.WeakHashMap;

/** 恢复页面：输入恢复助记词。 */
public final class RecoverFragment extends BaseFragment {
    public static final int DEFAULT_STATE = 0;
    /**
     * Only non-null between onCreateView and onDestroyView; it is used without null checks in
     * between.
     */
    public LockFragmentBinding binding;
    public boolean recoverFlag;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        binding = LockFragmentBinding.inflate(inflater, container);
        return (LinearLayout) binding.root;
    }

    @Override
    public final void onViewCreated(View view) {
        View root = (LinearLayout) binding.root;
        int paddingTop = root.getPaddingTop();
        // The listener receives the layout's original top padding as its base value;
        // requestApplyInsets then asks for an inset pass so it runs for this view.
        InsetsPaddingListener insetListener = new InsetsPaddingListener(paddingTop);
        ViewCompat.setOnApplyWindowInsetsListener(root, insetListener);
        ViewCompat.requestApplyInsets(root);
        ((TextView) binding.tvTitle).setText(R.string.recover_title);
        ((TextView) binding.tvHint).setText(R.string.recover_hint);
        ((TextInputLayout) binding.tilPassword).setHint(getString(R.string.field_recovery_phrase));
        ((TextInputLayout) binding.tilConfirm).setVisibility(View.GONE);
        ((MaterialButton) binding.btnShowPhraseHint).setVisibility(View.VISIBLE);
        ((TextView) binding.tvPhraseHint).setVisibility(View.GONE);
        // The layout is shared with the lock screen, so any view not overridden here keeps its
        // lock-screen setup.
        binding.btnSubmit.setText(R.string.btn_next);
        
        // 以密码方式隐藏输入内容
        binding.etPassword.setInputType(129);
        // 移除最大长度限制
        binding.etPassword.setFilters(new InputFilter[0]);

        ((MaterialButton) binding.btnShowPhraseHint).setOnClickListener(new RecoveryClickListener(this, 0));
        // Kind 1 of RecoveryClickListener handles submitting the phrase.
        binding.btnSubmit.setOnClickListener(new RecoveryClickListener(this, 1));
    }

    @Override
    public final void onDestroyView() {
        // Cleared before super so the binding is not held once the view is gone.
        binding = null;
        super.onDestroyView();
    }
}
