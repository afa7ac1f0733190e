/*
 * Shows a scrollable privacy screen with a single agree button and builds its binding by hand from
 * the inflated layout. The binding exists from onCreateView to onDestroyView. onViewCreated
 * applies window-inset padding to the root and attaches a submit listener of kind 5 to the button.
 */
package app.lock.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.pelvoto.passwordvault.R;

import app.ui.functions.BaseFragment;
import app.common.NullChecks;
import databinding.FragmentPrivacyBinding;

import java.util.WeakHashMap;

public final class PrivacyFragment extends BaseFragment {
    public static final int FLAGS = 0;
    public FragmentPrivacyBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        NullChecks.checkNotNullParameter(inflater, "inflater");
        View viewInflate = inflater.inflate(R.layout.fragment_privacy, container, false);
        int i = R.id.btnAgree;
        // The button is looked up among the root's children. If the layout lacks it, the code
        // below throws an exception that names the missing id.
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(viewInflate, R.id.btnAgree);
        if (materialButton != null) {
            // The layout's root must be a ScrollView, or this cast throws.
            ScrollView scrollViewA = (ScrollView) viewInflate;
            this.binding = new FragmentPrivacyBinding(scrollViewA, materialButton);
            NullChecks.checkNotNullExpressionValue(scrollViewA, "getRoot(...)");
            return scrollViewA;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view) {
        NullChecks.checkNotNullParameter(view, "view");
        FragmentPrivacyBinding taggedHolder = this.binding;
        NullChecks.checkNotNull(taggedHolder);
        ScrollView scrollViewA = taggedHolder.root;
        NullChecks.checkNotNullExpressionValue(scrollViewA, "getRoot(...)");
        // The original top padding is read before insets are requested, so the listener starts
        // from the layout's own value.
        InsetsPaddingListener insetsListener = new InsetsPaddingListener(scrollViewA.getPaddingTop());
        ViewCompat.setOnApplyWindowInsetsListener(scrollViewA, insetsListener);
        ViewCompat.requestApplyInsets(scrollViewA);
        FragmentPrivacyBinding taggedHolder2 = this.binding;
        NullChecks.checkNotNull(taggedHolder2);
        taggedHolder2.btnAgree.setOnClickListener(new SubmitClickListener(5, this));
    }
}
