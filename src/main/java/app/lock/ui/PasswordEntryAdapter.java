/*
 * Feeds a list of PasswordEntry objects to a RecyclerView, one item_entry row each. The entries
 * list is owned here but filled from outside by HomeFragment.filterEntries, which clears and
 * refills it and then notifies the adapter. Each bind fills the avatar, the name, a masked account
 * with the purpose summary, and a strength badge. It also sets a click listener carrying this
 * adapter and the entry.
 */
package app.lock.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import collections.CollectionUtils;
import databinding.ItemEntryBinding;

import com.pelvoto.passwordvault.R;
import com.pelvoto.passwordvault.data.PasswordEntry;
import com.pelvoto.passwordvault.data.PurposeSecret;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;


public final class PasswordEntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Function1 host;
    /**
     * getItemCount and onBindViewHolder read it directly, so RecyclerView needs every change to it
     * followed by a notify call.
     */
    public final ArrayList<PasswordEntry> entries = new ArrayList<>();

    public PasswordEntryAdapter(Function1 host) {
        this.host = host;
    }

    @Override
    public final int getItemCount() {
        return entries.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only RowViewHolder, whatever the
        // viewType.
        RowViewHolder rh = (RowViewHolder) holder;
        PasswordEntry e = entries.get(position);
        ItemEntryBinding b = rh.params;

        TextView tvAv = b.tvAvatar;
        b3.a_2.z(tvAv, "tvAvatar");
        AvatarUtils.applyAvatar(tvAv, e.getAppName(), e.getIconColor());

        b.tvAppName.setText(e.getAppName());

        StringBuilder sub = new StringBuilder();
        {
            String acc = e.getAccount();
            String masked;
            if (acc.length() > 4) {
                StringBuilder sb2 = new StringBuilder();
                String substring = acc.substring(0, Math.min(2, acc.length()));
                b3.a_2.z(substring, "substring(...)");
                sb2.append(substring);
                sb2.append("****");
                String substring2 = acc.substring(acc.length() - Math.min(2, acc.length()));
                b3.a_2.z(substring2, "substring(...)");
                sb2.append(substring2);
                masked = sb2.toString();
            } else {
                masked = "****";
            }
            sub.append(masked);
            String summary = e.purposeSummary();
            // Unless j3.g_2.N1 holds for the summary, it follows the masked text after a " · "
            // separator, first passed through j3.g_2.Q1 with " · " and " / ".
            if (!j3.g_2.N1(summary)) {
                sub.append(" · ");
                sub.append(j3.g_2.Q1(summary, " · ", " / "));
            }
        }
        String string = sub.toString();
        b3.a_2.z(string, "toString(...)");
        b.tvPurpose.setText(string);

        // The badge shows the strongest of the entry's secrets
        List<PurposeSecret> secrets = e.resolvedSecrets();
        ArrayList secretValues = new ArrayList(CollectionUtils.sizeOrDefault(secrets));
        for (PurposeSecret purposeSecret : secrets) {
            secretValues.add(purposeSecret.getSecret());
        }
        Iterator iterator = secretValues.iterator();
        Integer maxStrength = null;
        if (!iterator.hasNext()) {
        } else {
            Integer best = AvatarUtils.passwordStrength((String) iterator.next());
            while (iterator.hasNext()) {
                Integer candidate = AvatarUtils.passwordStrength((String) iterator.next());
                if (best.compareTo(candidate) < 0) {
                    best = candidate;
                }
            }
            maxStrength = best;
        }
        // With no secrets, maxStrength stays null and strength falls to 0. A later secret replaces
        // the best only when strictly stronger. Example: strengths 1, 3, 2 give 3.
        int strength = maxStrength != null ? maxStrength : 0;

        TextView tv2 = b.tvStrength;
        // Bands: 4 or more gets the strong badge with emerald text, 2 to 3 the medium badge with
        // amber, and 1 the weak badge with rose. 0 or less shows "-" on the medium badge with
        // slate text. Example: strength 3 gives the medium badge in amber.
        String label = strength >= 4 ? "强" : (strength >= 2 ? "中" : (strength >= 1 ? "弱" : "-"));
        tv2.setText(label);
        tv2.setBackgroundResource(strength >= 4 ? R.drawable.bg_badge_strong : (strength >= 2 ? R.drawable.bg_badge_medium : (strength >= 1 ? R.drawable.bg_badge_weak : R.drawable.bg_badge_medium)));
        View root = b.root;
        Context ctx = root.getContext();
        int colorRes = strength >= 4 ? R.color.emerald_600 : (strength >= 2 ? R.color.amber_600 : (strength >= 1 ? R.color.rose_600 : R.color.slate_500));
        int color = ContextCompat.getColor(ctx, colorRes);
        tv2.setTextColor(color);

        // Set on every bind because rows are recycled, so the listener must carry the entry now
        // shown, not the one the row first held.
        rh.itemView.setOnClickListener(new ActionClickListener(this, 5, e));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        b3.a_2.A(parent, "parent");
        // A missing child view makes the throw below name it through i, as in the fragments.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_entry, parent, false);
        int i = R.id.tvAccount;
        TextView tvAccount = (TextView) g1.a_2.c(view, R.id.tvAccount);
        if (tvAccount != null) {
            i = R.id.tvAppName;
            TextView tvAppName = (TextView) g1.a_2.c(view, R.id.tvAppName);
            if (tvAppName != null) {
                i = R.id.tvAvatar;
                TextView tvAvatar = (TextView) g1.a_2.c(view, R.id.tvAvatar);
                if (tvAvatar != null) {
                    i = R.id.tvPurpose;
                    TextView tvPurpose = (TextView) g1.a_2.c(view, R.id.tvPurpose);
                    if (tvPurpose != null) {
                        i = R.id.tvStrength;
                        TextView tvStrength = (TextView) g1.a_2.c(view, R.id.tvStrength);
                        if (tvStrength != null) {
                            ItemEntryBinding binding = new ItemEntryBinding((LinearLayout) view, tvAccount, tvAppName, tvAvatar, tvPurpose, tvStrength);
                            return new RowViewHolder(binding);
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
