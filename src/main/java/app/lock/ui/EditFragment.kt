/*
 * Builds the screen for creating or editing a vault entry. It reads an optional id argument, looks
 * that id up among the vault's loaded entries, and fills the name, account, phone, url and secret
 * fields from the match. The icon color is held in selectedColor and shown through a row of
 * tappable dots and an avatar preview. Each secret is an inflated row kept in secretRows and added
 * to containerSecrets in the same order. Clicks go to separate listener objects, which receive
 * this fragment, a row binding or the loaded entry together with an action code.
 */
package app.lock.ui

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.Fragment
import com.google.android.material.chip.Chip
import com.pelvoto.passwordvault.R
import com.pelvoto.passwordvault.VaultApp
import com.pelvoto.passwordvault.data.PurposeSecret
import databinding.EditFragmentBinding
import databinding.ItemEditSecretBinding
import app.ui.functions.BaseFragment
import kotlin.jvm.internal.Ref
import java.util.UUID

class EditFragment : BaseFragment() {

    /**
     * Non-null only while the view exists; the methods below use binding!!, so they must not run
     * after onDestroyView clears it.
     */
    @JvmField var binding: EditFragmentBinding? = null

    // Id of the entry being edited; null when creating a new one
    private val entryId: String? by lazy { arguments?.getString("id") }

    /**
     * Kept parallel to the children of containerSecrets: each row pairs a stable id with its
     * binding, and the list order gives the index shown on screen.
     */
    @JvmField val secretRows = ArrayList<SecretRow>()
    private val colorDots = mutableListOf<View>()
    /**
     * Index into AvatarUtils.COLORS; a dot is drawn as selected when its index equals this value.
     */
    @JvmField var selectedColor = DEFAULT_ICON_COLOR

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EditFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding!!
        val currentEntryId = entryId
        
        // The title depends only on whether an id argument was given, not on whether an entry with
        // that id was found.
        binding.toolbar.text = if (currentEntryId == null) "\u65b0\u589e\u8bb0\u5f55" else "\u7f16\u8f91\u8bb0\u5f55"

        // Pad the header below the system bars
        view.findViewById<View>(R.id.headerBar)?.let { header ->
            val initialPadding = header.paddingTop
            // Padding is the top value captured before the listener was set plus the current
            // inset, so repeated inset passes replace the extra padding instead of stacking it.
            ViewCompat.setOnApplyWindowInsetsListener(header) { v, insets ->
                @Suppress("DEPRECATION")
                val topInset = insets.systemWindowInsetTop
                v.updatePadding(top = initialPadding + topInset)
                insets
            }
            ViewCompat.requestApplyInsets(header)
        }

        binding.btnBack.setOnClickListener(NavClickListener(this, 0))
        binding.btnCancel.setOnClickListener(NavClickListener(this, 1))

        val vaultService = VaultApp.instance.vault
        // An id that matches no stored entry leaves entry null, so the form opens empty, as it
        // does for a new entry.
        val entry = currentEntryId?.let { id ->
            vaultService.loadEntries().find { it.id == id }
        }

        selectedColor = entry?.iconColor ?: DEFAULT_ICON_COLOR

        // Color dots
        binding.rowColorDots.removeAllViews()
        colorDots.clear()
        // Sizes are dp converted to pixels; at density 2.0 a dot is 56 px wide with 20 px between
        // dots.
        val dotSize = (28 * resources.displayMetrics.density).toInt()
        val dotSpacing = (10 * resources.displayMetrics.density).toInt()
        AvatarUtils.COLORS.forEachIndexed { i, _ ->
            val dot = View(requireContext())
            dot.layoutParams = ViewGroup.MarginLayoutParams(dotSize, dotSize).also {
                // Only dots after the first get a start margin, so the row has no leading gap.
                if (i > 0) it.marginStart = dotSpacing
            }
            // The listener gets the same index that is used to draw the dot, so dot position and
            // color index stay matched.
            dot.setOnClickListener(PasswordFilterListener(this, i))
            AvatarUtils.circleFillBackground(dot, i, false)
            colorDots.add(dot)
            binding.rowColorDots.addView(dot)
        }
        refreshColorDots()
        applyIconPreview(entry?.appName ?: "")

        // Load entry
        if (entry != null) {
            binding.etAppName.setText(entry.appName)
            binding.etAccount.setText(entry.account)
            binding.etPhone.setText(entry.phone)
            binding.etUrl.setText(entry.url)
            val secrets = entry.resolvedSecrets()
            // An entry with no secrets still gets one empty row, so the form always shows at least
            // one.
            if (secrets.isEmpty()) {
                addSecretRow()
            } else {
                secrets.forEach { addSecretRow(it) }
            }
        } else {
            addSecretRow()
        }

        binding.etAppName.addTextChangedListener(afterTextChanged = { SearchTextLambda(this, 1).invoke() })

        binding.btnAddSecret.setOnClickListener(NavClickListener(this, 2))
        binding.btnSave.setOnClickListener(ActionClickListener(this, 1, entry))
    }

    fun addSecretRow(secret: PurposeSecret? = null) {
        val rowBinding = ItemEditSecretBinding.inflate(layoutInflater, binding!!.containerSecrets, false)
        // Existing secrets keep their own id, and new rows get a random UUID, so every row carries
        // a distinct id for its remove listener.
        val id = secret?.id ?: UUID.randomUUID().toString()
        if (secret != null) {
            rowBinding.etPurpose.setText(secret.purpose)
            rowBinding.etSecret.setText(secret.secret)
        }
        // Tapping a preset chip fills in the purpose
        for (i in 0 until rowBinding.chipPurpose.childCount) {
            val chip = rowBinding.chipPurpose.getChildAt(i) as Chip
            chip.setOnClickListener(ActionClickListener(rowBinding, 2, chip))
        }
        rowBinding.btnRemoveSecret.setOnClickListener(RowClickListener(this, rowBinding, id, 1))
        rowBinding.btnGenPwd.setOnClickListener(ActionClickListener(this, 3, rowBinding))
        // Each row gets its own BooleanRef, so whatever flag the toggle listener keeps is separate
        // for each secret row.
        rowBinding.btnToggleSecret.setOnClickListener(ActionClickListener(Ref.BooleanRef(), 4, rowBinding))
        // The row is recorded, then added to the container, then every label is renumbered, so
        // list order and view order match.
        secretRows.add(SecretRow(id, rowBinding))
        binding!!.containerSecrets.addView(rowBinding.root)
        refreshSecretIndexes()
    }

    fun refreshColorDots() {
        colorDots.forEachIndexed { i, v ->
            AvatarUtils.circleFillBackground(v, i, i == selectedColor)
        }
    }

    fun refreshSecretIndexes() {
        secretRows.forEachIndexed { index, row ->
            row.binding.tvSecretIndex.text = getString(R.string.secret_index, index + 1)
            // With a single row, remove is hidden, so the last row cannot be removed; with three
            // rows, all show remove and are labelled 1 to 3.
            row.binding.btnRemoveSecret.visibility = if (secretRows.size > 1) View.VISIBLE else View.GONE
        }
    }

    fun applyIconPreview(appName: String) {
        AvatarUtils.applyAvatar(binding!!.tvIconPreview, appName, selectedColor)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the references to views of the destroyed hierarchy; onViewCreated rebuilds both
        // lists from scratch.
        secretRows.clear()
        colorDots.clear()
        binding = null
    }

    companion object {
        const val DEFAULT_ICON_COLOR = 0
    }
}
