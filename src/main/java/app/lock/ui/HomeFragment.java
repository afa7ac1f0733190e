/*
 * Shows the vault's entries in a RecyclerView with a search box that narrows them. refreshEntries
 * loads the entries from VaultApp's vault, sorts them by name into allEntries and then calls
 * filterEntries with the current search text. filterEntries copies the matching entries into the
 * adapter's own list and shows or hides the empty-state view. Reloads happen on each resume and
 * whenever the parent fragment manager delivers an "entry_saved" result. Both methods read
 * binding, which exists only between onCreateView and onDestroyView, so they must run only while
 * the view is alive.
 */
package app.lock.ui;

import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvoto.passwordvault.VaultApp;
import com.pelvoto.passwordvault.data.PasswordEntry;
import com.pelvoto.passwordvault.data.PurposeSecret;

import app.ui.functions.BaseFragment;
import app.ui.functions.SwitchingFunction;
import databinding.FragmentHomeBinding;

import kotlin.collections.CollectionsKt;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

public final class HomeFragment extends BaseFragment {
    public static final int DEFAULT_INDEX;

    public FragmentHomeBinding binding;

    /**
     * Built once with the fragment and kept across view recreations; onViewCreated attaches it to
     * each new RecyclerView.
     */
    public final PasswordEntryAdapter adapter = new PasswordEntryAdapter(new SwitchingFunction(2, this));

    /**
     * Full sorted list from the last refreshEntries. filterEntries always filters from it, never
     * from what is on screen, so a shorter query widens the results again. It starts empty, so
     * filtering before the first load shows nothing.
     */
    public List allEntries = CollectionsKt.emptyList();

    @Override
    public final void onDestroyView() {
        // `binding` stays null until the next view is created. refreshEntries and filterEntries
        // both read it, so neither may run in that gap.
        // The adapter outlives the view, so it lets go of the old RecyclerView first.
        this.binding.recycler.setAdapter(null);
        this.binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        System.currentTimeMillis();
        // Reloads on each resume so entries changed while this screen was away are shown, with the
        // current search reapplied.
        refreshEntries();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        b3.a_2.A(inflater, "inflater");
        // Each lookup below first stores its id in i. When one returns null, i still names that
        // view, and the code after the nested ifs throws with its resource name instead of
        // building a partial binding.
        View expand = inflater.inflate(com.pelvoto.passwordvault.R.layout.fragment_home, container, false);
        int i = com.pelvoto.passwordvault.R.id.btnSettings;
        ImageButton imageButton = (ImageButton) g1.a_2.c(expand, com.pelvoto.passwordvault.R.id.btnSettings);
        if (imageButton != null) {
            i = com.pelvoto.passwordvault.R.id.etSearch;
            EditText editText = (EditText) g1.a_2.c(expand, com.pelvoto.passwordvault.R.id.etSearch);
            if (editText != null) {
                i = com.pelvoto.passwordvault.R.id.fabAdd;
                ImageButton imageButton2 = (ImageButton) g1.a_2.c(expand, com.pelvoto.passwordvault.R.id.fabAdd);
                if (imageButton2 != null) {
                    i = com.pelvoto.passwordvault.R.id.headerBar;
                    LinearLayout linearLayout = (LinearLayout) g1.a_2.c(expand, com.pelvoto.passwordvault.R.id.headerBar);
                    if (linearLayout != null) {
                        i = com.pelvoto.passwordvault.R.id.recycler;
                        RecyclerView recyclerView = (RecyclerView) g1.a_2.c(expand, com.pelvoto.passwordvault.R.id.recycler);
                        if (recyclerView != null) {
                            i = com.pelvoto.passwordvault.R.id.toolbar;
                            TextView textView = (TextView) g1.a_2.c(expand, com.pelvoto.passwordvault.R.id.toolbar);
                            if (textView != null) {
                                i = com.pelvoto.passwordvault.R.id.tvEmpty;
                                LinearLayout linearLayout2 = (LinearLayout) g1.a_2.c(expand, com.pelvoto.passwordvault.R.id.tvEmpty);
                                if (linearLayout2 != null) {
                                    this.binding = new FragmentHomeBinding((LinearLayout) expand, imageButton, editText, imageButton2, linearLayout, recyclerView, textView, linearLayout2);
                                    b3.a_2.z((LinearLayout) expand, "getRoot(...)");
                                    return (LinearLayout) expand;
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = expand.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view) {
        b3.a_2.A(view, "view");
        View headerBar = view.findViewById(com.pelvoto.passwordvault.R.id.headerBar);
        if (headerBar != null) {
            int paddingTop = headerBar.getPaddingTop();
            // The header's top padding is read before the listener is attached and handed to it.
            // requestApplyInsets then asks for an insets pass at once rather than waiting for the
            // next one. With no headerBar in the layout, this step is skipped.
            InsetsPaddingListener insetsListener = new InsetsPaddingListener(paddingTop);
            ViewCompat.setOnApplyWindowInsetsListener(headerBar, insetsListener);
            ViewCompat.requestApplyInsets(headerBar);
        }

        FragmentHomeBinding homeBinding = this.binding;
        b3.a_2.w(homeBinding);
        // Both buttons use MainNavListener bound to this fragment; the second argument, 0 here and
        // 1 for fabAdd, is what tells the two apart.
        homeBinding.btnSettings.setOnClickListener(new MainNavListener(this, 0));

        FragmentHomeBinding homeBinding2 = this.binding;
        b3.a_2.w(homeBinding2);
        homeBinding2.fabAdd.setOnClickListener(new MainNavListener(this, 1));

        FragmentHomeBinding homeBinding3 = this.binding;
        b3.a_2.w(homeBinding3);
        RecyclerView recyclerView = homeBinding3.recycler;
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        FragmentHomeBinding homeBinding4 = this.binding;
        b3.a_2.w(homeBinding4);
        // The adapter still holds the entries from the previous view, so those rows reappear here
        // before the next refreshEntries.
        homeBinding4.recycler.setAdapter(this.adapter);

        FragmentHomeBinding homeBinding5 = this.binding;
        b3.a_2.w(homeBinding5);
        homeBinding5.etSearch.addTextChangedListener(new SearchTextWatcher(this));

        // Listen for the "entry_saved" fragment result while the view lifecycle is alive
        // The result listener is tied to the view lifecycle, which exists only between view
        // creation and destruction.
        // Nothing is registered on a destroyed lifecycle. A new registration for "entry_saved"
        // replaces the previous one, and the previous one is unhooked first, so only one listener
        // per key stays active.
        getParentFragmentManager().setFragmentResultListener("entry_saved", getViewLifecycleOwner(), (key, result) -> refreshEntries());
    }

    public final void filterEntries(String query) {
        // The query goes through j3.g_2.S1 and is lowercased with Locale.ROOT, as every field
        // below is, so case is ignored the same way on any device language. With a Turkish default
        // locale, "I" would otherwise lower to a dotless i and miss matches.
        String lowerCase = j3.g_2.S1(query).toString().toLowerCase(Locale.ROOT);
        b3.a_2.z(lowerCase, "toLowerCase(...)");
        List list;
        if (lowerCase.length() == 0) {
            // In this class allEntries only ever holds emptyList or a list built by
            // refreshEntries, never the adapter's entries list, so the clear-then-addAll below
            // cannot wipe its own source.
            list = this.allEntries;
        } else {
            // Match on app name, purposes, account, URL or any secret's purpose
            ArrayList filtered = new ArrayList();
            for (Object item : this.allEntries) {
                PasswordEntry entry = (PasswordEntry) item;
                Locale locale = Locale.ROOT;
                String appName = entry.getAppName().toLowerCase(locale);
                b3.a_2.z(appName, "toLowerCase(...)");
                // Fields are tried in order, and each later check runs only while matches is
                // false. The first field that passes j3.g_2.K1 with the query decides, and the
                // rest are skipped; the secrets loop also stops at its first hit.
                boolean matches = j3.g_2.K1(appName, lowerCase);
                if (!matches) {
                    String summary = entry.purposeSummary().toLowerCase(locale);
                    b3.a_2.z(summary, "toLowerCase(...)");
                    matches = j3.g_2.K1(summary, lowerCase);
                }
                if (!matches) {
                    String account = entry.getAccount().toLowerCase(locale);
                    b3.a_2.z(account, "toLowerCase(...)");
                    matches = j3.g_2.K1(account, lowerCase);
                }
                if (!matches) {
                    String url = entry.getUrl().toLowerCase(locale);
                    b3.a_2.z(url, "toLowerCase(...)");
                    matches = j3.g_2.K1(url, lowerCase);
                }
                if (!matches) {
                    for (PurposeSecret secret : entry.resolvedSecrets()) {
                        String purpose = secret.getPurpose().toLowerCase(Locale.ROOT);
                        b3.a_2.z(purpose, "toLowerCase(...)");
                        if (j3.g_2.K1(purpose, lowerCase)) {
                            matches = true;
                            break;
                        }
                    }
                }
                if (matches) {
                    filtered.add(item);
                }
            }
            list = filtered;
        }
        PasswordEntryAdapter passwordEntryAdapter = this.adapter;
        passwordEntryAdapter.getClass();
        b3.a_2.A(list, "list");
        // The adapter's list is cleared and refilled in place rather than replaced.
        // notifyDataSetChanged then makes the RecyclerView rebind every visible row, since no
        // per-item change is computed.
        ArrayList arrayList = passwordEntryAdapter.entries;
        arrayList.clear();
        arrayList.addAll(list);
        passwordEntryAdapter.notifyDataSetChanged();
        FragmentHomeBinding homeBinding = this.binding;
        b3.a_2.w(homeBinding);
        LinearLayout linearLayout = homeBinding.tvEmpty;
        b3.a_2.z(linearLayout, "tvEmpty");
        // 0 and 8 are View.VISIBLE and View.GONE: the empty-state view shows only when no entry
        // passed the filter, including when the vault itself is empty.
        linearLayout.setVisibility(list.isEmpty() ? 0 : 8);
    }

    public final void refreshEntries() {
        VaultApp vaultApp = VaultApp.instance;
        Collection stored = vaultApp.getVault().loadEntries();
        // Sorted by app name, ignoring case.
        Comparator comparator = (a, b) -> ((PasswordEntry) a).getAppName().compareToIgnoreCase(((PasswordEntry) b).getAppName());
        List list;
        // Zero or one entry needs no sorting and is just copied into a list.
        if (stored.size() <= 1) {
            list = CollectionsKt.toList(stored);
        } else {
            Object[] sorted = stored.toArray(new Object[0]);
            b3.a_2.A(sorted, "<this>");
            if (sorted.length > 1) {
                // Arrays.sort on objects is stable, so entries whose names differ only in case
                // keep the order loadEntries gave them. Example: "bank", "Alpha", "alpha" sorts to
                // "Alpha", "alpha", "bank".
                Arrays.sort(sorted, comparator);
            }
            // Arrays.asList gives a fixed-size list backed by the sorted array; nothing in this
            // class adds to or removes from it.
            list = Arrays.asList(sorted);
            b3.a_2.z(list, "asList(...)");
        }
        this.allEntries = list;

        FragmentHomeBinding homeBinding = this.binding;
        b3.a_2.w(homeBinding);
        // The current search text is reapplied so a reload keeps the user's filter. A null
        // Editable counts as an empty query, which shows all entries.
        Editable text = homeBinding.etSearch.getText();
        String str = text != null ? text.toString() : null;
        if (str == null) {
            str = "";
        }
        filterEntries(str);
    }

    static {
        DEFAULT_INDEX = 0;
    }
}
