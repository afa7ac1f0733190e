/*
 * Shows one vault entry, chosen by the "id" argument, with its account, phone, URL and one row per
 * secret. onCreateView builds FragmentDetailBinding by hand, and onViewCreated wires
 * DetailClickListener codes 0 to 4 to the buttons. bindEntry fills every view from a fresh vault
 * load and runs both there and on each resume. Whether a secret shows in clear is kept in
 * revealedIds and read by renderSecret. Clipboard copies go through copyToClipboard, whose delayed
 * clearing task runs on the main-thread handler and is cancelled when the view is destroyed.
 */
package app.lock.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.pelvoto.passwordvault.R
import com.pelvoto.passwordvault.VaultApp
import com.pelvoto.passwordvault.data.PurposeSecret
import app.ui.functions.BaseFragment
import databinding.FragmentDetailBinding
import databinding.ItemDetailSecretBinding

class DetailFragment : BaseFragment() {
    /**
     * Null outside the onCreateView to onDestroyView window; every binding!! below assumes the
     * view exists.
     */
    var binding: FragmentDetailBinding? = null
    /**
     * Read lazily so the arguments bundle is consulted on first use rather than at construction; a
     * missing "id" yields an empty string.
     */
    @JvmField val selectedId: Lazy<String> = lazy { requireArguments().getString("id") ?: "" }
    /**
     * Cached by bindEntry so the copy buttons handled in DetailClickListener can read it.
     */
    var account = ""
    var url = ""
    /**
     * Ids of secrets currently shown in clear, which renderSecret consults to pick revealed or
     * masked text. It belongs to the fragment rather than the view, so bindEntry rebuilding the
     * rows does not reset it.
     */
    @JvmField val revealedIds = mutableSetOf<String>()
    /**
     * The pending clipboard-clearing runnable, kept so a later copy or onDestroyView can cancel
     * it.
     */
    var clearClipTask: Runnable? = null
    val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_detail, c, false)
        // Each required child is looked up by id, and a missing one fails fast with an exception
        // naming the resource.
        val btnBack = ViewBindings.findChildViewById<ImageButton>(view, R.id.btnBack)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btnBack))
        val btnCopyAccount = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btnCopyAccount)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btnCopyAccount))
        val btnCopyUrl = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btnCopyUrl)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btnCopyUrl))
        val btnDelete = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btnDelete)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btnDelete))
        val btnEdit = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btnEdit)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btnEdit))
        val containerSecrets = ViewBindings.findChildViewById<LinearLayout>(view, R.id.containerSecrets)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.containerSecrets))
        // headerBar and toolbar are only checked for presence; they are not stored in the binding.
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.headerBar)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.headerBar))
        val rowUrl = ViewBindings.findChildViewById<LinearLayout>(view, R.id.rowUrl)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.rowUrl))
        ViewBindings.findChildViewById<TextView>(view, R.id.toolbar)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar))
        val tvAccount = ViewBindings.findChildViewById<TextView>(view, R.id.tvAccount)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tvAccount))
        val tvAppName = ViewBindings.findChildViewById<TextView>(view, R.id.tvAppName)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tvAppName))
        val tvAvatar = ViewBindings.findChildViewById<TextView>(view, R.id.tvAvatar)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tvAvatar))
        val tvPhone = ViewBindings.findChildViewById<TextView>(view, R.id.tvPhone)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tvPhone))
        val tvPurposeSummary = ViewBindings.findChildViewById<TextView>(view, R.id.tvPurposeSummary)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tvPurposeSummary))
        val tvUrl = ViewBindings.findChildViewById<TextView>(view, R.id.tvUrl)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tvUrl))
        // The cast requires the layout's root to be a LinearLayout.
        val root = view as LinearLayout
        binding = FragmentDetailBinding(root, btnBack, btnCopyAccount, btnCopyUrl, btnDelete, btnEdit,
            containerSecrets, rowUrl, tvAccount, tvAppName, tvAvatar, tvPhone, tvPurposeSummary, tvUrl)
        return root
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        // The top padding is read before any insets are applied and handed to
        // InsetsPaddingListener; requestApplyInsets then asks for an insets pass so the listener
        // is invoked.
        val headerBar = view.findViewById<android.view.View?>(R.id.headerBar)
        if (headerBar != null) {
            val paddingTop = headerBar.paddingTop
            ViewCompat.setOnApplyWindowInsetsListener(headerBar, InsetsPaddingListener(paddingTop))
            ViewCompat.requestApplyInsets(headerBar)
        }
        binding!!.btnBack.setOnClickListener(DetailClickListener(this, 0))
        bindEntry()
        binding!!.btnCopyAccount.setOnClickListener(DetailClickListener(this, 1))
        binding!!.btnCopyUrl.setOnClickListener(DetailClickListener(this, 2))
        binding!!.btnEdit.setOnClickListener(DetailClickListener(this, 3))
        // Code 4 matches no explicit branch in DetailClickListener and falls to its
        // delete-confirmation case.
        binding!!.btnDelete.setOnClickListener(DetailClickListener(this, 4))
    }

    override fun onDestroyView() {
        // Cancelling the pending clear keeps it from firing after the view is gone; the binding is
        // released afterwards.
        clearClipTask?.let { handler.removeCallbacks(it) }
        clearClipTask = null
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        System.currentTimeMillis()
        // Re-reading the vault on every resume keeps the screen in step with stored data when the
        // user returns. On first display this also follows onViewCreated's call, so bindEntry must
        // tolerate repeated calls.
        bindEntry()
    }

    fun bindEntry() {
        // Loads all entries and picks the one with the selected id; if none matches, the fragment
        // pops itself off the back stack and nothing is bound.
        val entryItem = VaultApp.instance.vault.loadEntries().find { it.id == selectedId.value } ?: return parentFragmentManager.popBackStack()
        account = entryItem.account
        url = entryItem.url
        
        val avatarView: TextView = binding!!.tvAvatar
        AvatarUtils.applyAvatar(avatarView, entryItem.appName, entryItem.iconColor)
        
        binding!!.tvAppName.text = entryItem.appName
        binding!!.tvPurposeSummary.text = entryItem.purposeSummary()
        binding!!.tvAccount.text = "${getString(R.string.field_account)}：$account"
        // Phone and URL rows are blanked and hidden when the value is blank; for example, a phone
        // of "  " leaves tvPhone GONE.
        binding!!.tvPhone.text = if (entryItem.phone.isBlank()) "" else "${getString(R.string.field_phone)}：${entryItem.phone}"
        binding!!.tvPhone.visibility = if (entryItem.phone.isNotBlank()) android.view.View.VISIBLE else android.view.View.GONE
        binding!!.tvUrl.text = if (url.isBlank()) "" else "${getString(R.string.field_url)}：$url"
        binding!!.rowUrl.visibility = if (url.isNotBlank()) android.view.View.VISIBLE else android.view.View.GONE

        val container: LinearLayout = binding!!.containerSecrets
        // Clearing first keeps repeated bindEntry calls from stacking duplicate secret rows.
        container.removeAllViews()
        entryItem.resolvedSecrets().forEachIndexed { _, item ->
            val rowView = layoutInflater.inflate(R.layout.item_detail_secret, binding!!.containerSecrets, false)
            val btnCopySecret = ViewBindings.findChildViewById<MaterialButton>(rowView, R.id.btnCopySecret)
                ?: throw NullPointerException("Missing required view with ID: " + rowView.resources.getResourceName(R.id.btnCopySecret))
            val btnToggleSecret = ViewBindings.findChildViewById<MaterialButton>(rowView, R.id.btnToggleSecret)
                ?: throw NullPointerException("Missing required view with ID: " + rowView.resources.getResourceName(R.id.btnToggleSecret))
            val tvPurpose = ViewBindings.findChildViewById<TextView>(rowView, R.id.tvPurpose)
                ?: throw NullPointerException("Missing required view with ID: " + rowView.resources.getResourceName(R.id.tvPurpose))
            val tvSecret = ViewBindings.findChildViewById<TextView>(rowView, R.id.tvSecret)
                ?: throw NullPointerException("Missing required view with ID: " + rowView.resources.getResourceName(R.id.tvSecret))
            val rowRoot = rowView as LinearLayout
            val rowBinding = ItemDetailSecretBinding(rowRoot, btnCopySecret, btnToggleSecret, tvPurpose, tvSecret)
            tvPurpose.text = item.purpose
            // The row's initial text and toggle label come from revealedIds, so a secret revealed
            // before a rebind stays revealed.
            renderSecret(this, item, rowBinding)
            btnToggleSecret.setOnClickListener(RowClickListener(this, item, rowBinding, 0))
            btnCopySecret.setOnClickListener(ActionClickListener(this, 0, item))
            binding!!.containerSecrets.addView(rowRoot)
        }
    }

    /**
     * A blank value shows an error toast and copies nothing. Otherwise the value is copied, a
     * toast with resId confirms it, and any earlier clearing task is cancelled. Only a positive
     * timeout schedules a new task, which replaces the clip with empty text after that many
     * milliseconds.
     */
    fun copyToClipboard(label: String, value: String, resId: Int, timeout: Long) {
        if (value.isBlank()) return Toast.makeText(requireContext(), R.string.err_generic, Toast.LENGTH_SHORT).show()
        System.currentTimeMillis()
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, value))
        Toast.makeText(requireContext(), resId, Toast.LENGTH_SHORT).show()
        clearClipTask?.let { handler.removeCallbacks(it) }
        if (timeout > 0L) handler.postDelayed(Runnable { clipboard.setPrimaryClip(ClipData.newPlainText("", "")) }.also { clearClipTask = it }, timeout)
    }

    companion object {
        const val defaultCode = 0

        @JvmStatic
        fun renderSecret(owner: DetailFragment, item: PurposeSecret, binding: ItemDetailSecretBinding) {
            val shown = item.id in owner.revealedIds
            val revealedText = owner.getString(R.string.field_secret) + "：" + item.secret
            val maskedText = owner.getString(R.string.field_secret) + "：••••••••"
            binding.tvSecret.text = if (shown) revealedText else maskedText
            binding.btnToggleSecret.setText(if (shown) R.string.btn_hide else R.string.btn_show)
        }
    }
}
