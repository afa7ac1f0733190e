/*
 * Forwards the framework's view callbacks to shorter forms that drop savedInstanceState, so
 * subclasses override only those. The default onCreateView gives null, which the framework takes
 * as a fragment with no view. The framework form of onViewCreated calls super before the short
 * form runs.
 */
package app.ui.functions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A Fragment whose screens override the short forms onCreateView(inflater, container) and
 * onViewCreated(view); the framework's forms hand on to them.
 */
public class BaseFragment extends Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void onViewCreated(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }
}
