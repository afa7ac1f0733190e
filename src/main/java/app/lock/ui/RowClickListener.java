/*
 * Click handler for secret rows, switched by kind. Kind 0 works on the detail screen: it toggles
 * the row's id in the fragment's revealedIds set and redraws that row with renderSecret. Any other
 * kind removes an edit-screen row. It takes the row's view out of containerSecrets, drops every
 * secretRows element that the SwitchingFunction built from the row id matches, compacting the list
 * in place, and then calls refreshSecretIndexes. The last remaining row is never removed.
 */
package app.lock.ui;

import android.view.View;
import android.widget.Toast;

import app.ui.functions.BaseFragment;
import app.ui.functions.SwitchingFunction;
import databinding.EditFragmentBinding;
import databinding.ItemEditSecretBinding;
import com.pelvoto.passwordvault.data.PurposeSecret;
import app.common.NullChecks;
import databinding.ItemDetailSecretBinding;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Set;

public final class RowClickListener implements View.OnClickListener {

    public final int kind;

    /**
     * A DetailFragment for kind 0, an EditFragment otherwise.
     */
    public final BaseFragment owner;

    /**
     * The PurposeSecret for kind 0, the row's ItemEditSecretBinding otherwise.
     */
    public final Object payload;

    /**
     * The ItemDetailSecretBinding for kind 0, the row id String otherwise.
     */
    public final Object extra;

    public RowClickListener(BaseFragment owner, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object extra = this.extra;
        Object payload = this.payload;
        BaseFragment owner = this.owner;
        switch (kind) {
            case 0:
                {
                    DetailFragment fragment = (DetailFragment) owner;
                    PurposeSecret item = (PurposeSecret) payload;
                    ItemDetailSecretBinding row = (ItemDetailSecretBinding) extra;
                    int code = DetailFragment.defaultCode;
                    NullChecks.checkNotNullParameter(fragment, "this$0");
                    NullChecks.checkNotNullParameter(item, "$item");
                    NullChecks.checkNotNullParameter(row, "$row");
                    // renderSecret reads this shared set: an id present is removed, an absent id
                    // is added, so each click flips the row.
                    Set<String> set = fragment.revealedIds;
                    if (set.contains(item.getId())) {
                        set.remove(item.getId());
                    } else {
                        set.add(item.getId());
                    }
                    DetailFragment.renderSecret(fragment, item, row);
                    return;
                }
            default:
                {
                    EditFragment fragment = (EditFragment) owner;
                    ItemEditSecretBinding rowBinding = (ItemEditSecretBinding) payload;
                    String rowId = (String) extra;
                    int iconColor = EditFragment.DEFAULT_ICON_COLOR;
                    NullChecks.checkNotNullParameter(fragment, "this$0");
                    NullChecks.checkNotNullParameter(rowBinding, "$rowBinding");
                    NullChecks.checkNotNullParameter(rowId, "$rowId");
                    ArrayList arrayList = fragment.secretRows;
                    // With one row or fewer the click only shows a toast and changes neither the
                    // view nor the list.
                    if (arrayList.size() <= 1) {
                        Toast.makeText(fragment.requireContext(), "至少保留一组密码", 0).show();
                    } else {
                        EditFragmentBinding binding = fragment.binding;
                        NullChecks.checkNotNull(binding);
                        // The view is removed first; the list is then updated to match.
                        binding.containerSecrets.removeView(rowBinding.root);
                        // Used as the removal predicate: each element for which invoke returns
                        // true is dropped.
                        SwitchingFunction switchingFunction = new SwitchingFunction(1, rowId);
                        NullChecks.checkNotNullParameter(arrayList, "<this>");
                        int last = NullChecks.getLastIndex(arrayList);
                        // 原地移除匹配 rowId 的行，保留其余元素顺序
                        boolean hasNext = last >= 0;
                        int index = hasNext ? 0 : last;
                        // Next slot for a kept element; for [A, B, C] with B matched, A stays at
                        // 0, C moves to 1, and writeIndex ends at 2.
                        int writeIndex = 0;
                        while (hasNext) {
                            int nextIndex;
                            // The pass ends after the last index is handled, because hasNext is
                            // cleared there.
                            if (index == last) {
                                if (!hasNext) {
                                    throw new NoSuchElementException();
                                }
                                hasNext = false;
                                nextIndex = index;
                            } else {
                                nextIndex = index + 1;
                            }
                            Object element = arrayList.get(index);
                            if (!((Boolean) switchingFunction.invoke(element)).booleanValue()) {
                                if (writeIndex != index) {
                                    arrayList.set(writeIndex, element);
                                }
                                writeIndex += 1;
                            }
                            index = nextIndex;
                        }
                        // Trims the leftover tail from the end backwards down to writeIndex, so
                        // each remove leaves the lower indexes in place; for the example, index 2
                        // goes and [A, C] remains.
                        if (writeIndex < arrayList.size()) {
                            int removeIndex = NullChecks.getLastIndex(arrayList);
                            if (writeIndex <= removeIndex) {
                                while (true) {
                                    arrayList.remove(removeIndex);
                                    if (removeIndex == writeIndex) {
                                        break;
                                    }
                                    removeIndex--;
                                }
                            }
                        }
                        // Called only after both the view and the list have lost the row.
                        fragment.refreshSecretIndexes();
                    }
                    return;
                }
        }
    }
}
