/*
 * Wires the home search field to HomeFragment.filterEntries. The before and during callbacks do
 * nothing, and afterTextChanged passes the whole current text on each edit, so the list is
 * filtered by the full query.
 */
package app.lock.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** The home search box: every change narrows the list again. */
public final class SearchTextWatcher implements TextWatcher {
    public final HomeFragment fragment;

    public SearchTextWatcher(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        fragment.filterEntries(s.toString());
    }
}
