/*
 * Hosts a single reinit button. onCreateView inflates the layout and builds binding only when that
 * button is found, and otherwise throws with its resource name. onViewCreated pads the root for
 * the status bar and hands the button to SubmitClickListener with mode 6. binding is set in
 * onCreateView and cleared in onDestroyView, so it is usable only while the view exists.
 */
package app.lock.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBindings;

import app.ui.functions.BaseFragment;
import com.google.android.material.button.MaterialButton;
import com.pelvoto.passwordvault.R;
import app.common.NullChecks;
import databinding.FragmentWipedBinding;

/** 数据已清除后的页面，提供重新初始化按钮。 */
public final class WipedFragment extends BaseFragment {
    public static final int DEFAULT_POSITION = 0;

    public FragmentWipedBinding binding;

    @Override
    public final void onViewCreated(View view) {
        NullChecks.checkNotNull(binding);
        View root = binding.root;
        // Base padding is captured first, so each inset pass adds the status bar height to the
        // original value and not to an already padded one.
        int initialTop = root.getPaddingTop();
        // 顶部留出系统状态栏高度
        ViewCompat.setOnApplyWindowInsetsListener(root, new InsetsPaddingListener(initialTop));
        // Requests a fresh dispatch in case the root received its insets before the listener was
        // set.
        ViewCompat.requestApplyInsets(root);

        NullChecks.checkNotNull(binding);
        MaterialButton btnReinit = binding.btnReinit;
        btnReinit.setOnClickListener(
                new SubmitClickListener(6, this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_wiped, container, false);
        int missingId = R.id.btnReinit;
        MaterialButton btnReinit = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btnReinit);
        if (btnReinit != null) {
            LinearLayout root = (LinearLayout) view;
            binding = new FragmentWipedBinding(root, btnReinit);
            return root;
        } else {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }
    }

    @Override
    public final void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }
}
