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
import com.pelvoto.passwordvault.data.PasswordEntry
import com.pelvoto.passwordvault.data.PurposeSecret
import app.lock.ui.lorsario.EditFragmentBinding
import app.lock.ui.lorsario.ItemEditSecretBinding
import java.util.UUID

class EditFragment : Fragment() {

    private var binding: EditFragmentBinding? = null

    // Id of the entry being edited; null when creating a new one
    private val entryId: String? by lazy { arguments?.getString("id") }

    private val secretRows = mutableListOf<SecretRow>()
    private val colorDots = mutableListOf<View>()
    private var selectedColor = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EditFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding!!
        val currentEntryId = entryId
        
        binding.toolbar.text = if (currentEntryId == null) "\u65b0\u589e\u8bb0\u5f55" else "\u7f16\u8f91\u8bb0\u5f55"

        // Pad the header below the system bars
        view.findViewById<View>(R.id.headerBar)?.let { header ->
            val initialPadding = header.paddingTop
            ViewCompat.setOnApplyWindowInsetsListener(header) { v, insets ->
                @Suppress("DEPRECATION")
                val topInset = insets.systemWindowInsetTop
                v.updatePadding(top = initialPadding + topInset)
                insets
            }
            ViewCompat.requestApplyInsets(header)
        }

        binding.btnBack.setOnClickListener { 
            parentFragmentManager.popBackStack()
        }
        
        binding.btnCancel.setOnClickListener { 
            parentFragmentManager.popBackStack()
        }

        val vaultService = VaultApp.instance.vaultService
        val entry = currentEntryId?.let { id ->
            vaultService.loadEntries().find { it.id == id }
        }

        selectedColor = entry?.iconColor ?: 0

        // Color dots
        binding.rowColorDots.removeAllViews()
        colorDots.clear()
        val dotSize = (28 * resources.displayMetrics.density).toInt()
        val dotSpacing = (10 * resources.displayMetrics.density).toInt()
        AvatarUtils.COLORS.forEachIndexed { i, _ ->
            val dot = View(requireContext())
            dot.layoutParams = ViewGroup.MarginLayoutParams(dotSize, dotSize).also {
                if (i > 0) it.marginStart = dotSpacing
            }
            dot.setOnClickListener {
                selectedColor = i
                refreshColorDots()
                applyIconPreview(binding.etAppName.text.toString())
            }
            AvatarUtils.applyCircleStyle(dot, i, false)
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
            if (secrets.isEmpty()) {
                addSecretRow()
            } else {
                secrets.forEach { addSecretRow(it) }
            }
        } else {
            addSecretRow()
        }

        binding.etAppName.addTextChangedListener(afterTextChanged = { text -> applyIconPreview(text?.toString() ?: "") })

        binding.btnAddSecret.setOnClickListener { addSecretRow() }
        
        binding.btnSave.setOnClickListener {
            saveEntry(entry)
        }
    }

    private fun addSecretRow(secret: PurposeSecret? = null) {
        val rowBinding = ItemEditSecretBinding.inflate(layoutInflater, binding!!.containerSecrets, false)
        val id = secret?.id ?: UUID.randomUUID().toString()
        if (secret != null) {
            rowBinding.etPurpose.setText(secret.purpose)
            rowBinding.etSecret.setText(secret.secret)
        }
        // Tapping a preset chip fills in the purpose
        for (i in 0 until rowBinding.chipPurpose.childCount) {
            val chip = rowBinding.chipPurpose.getChildAt(i) as Chip
            chip.setOnClickListener { rowBinding.etPurpose.setText(chip.text) }
        }
        rowBinding.btnRemoveSecret.setOnClickListener {
            secretRows.removeAll { it.id == id }
            binding?.containerSecrets?.removeView(rowBinding.root)
            refreshSecretIndexes()
        }
        rowBinding.btnGenPwd.setOnClickListener {
            rowBinding.etSecret.setText(PasswordGenerator.generate())
        }
        var secretVisible = false
        rowBinding.btnToggleSecret.setOnClickListener {
            secretVisible = !secretVisible
            rowBinding.etSecret.transformationMethod = if (secretVisible) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
            rowBinding.etSecret.setSelection(rowBinding.etSecret.text.length)
        }
        secretRows.add(SecretRow(id, rowBinding))
        binding!!.containerSecrets.addView(rowBinding.root)
        refreshSecretIndexes()
    }

    private fun saveEntry(original: PasswordEntry?) {
        val binding = binding ?: return
        val secrets = secretRows.map { row ->
            PurposeSecret(
                id = row.id,
                purpose = row.binding.etPurpose.text.toString(),
                secret = row.binding.etSecret.text.toString()
            )
        }
        val saved = PasswordEntry(
            id = original?.id ?: UUID.randomUUID().toString(),
            appName = binding.etAppName.text.toString(),
            account = binding.etAccount.text.toString(),
            phone = binding.etPhone.text.toString(),
            url = binding.etUrl.text.toString(),
            iconColor = selectedColor,
            secrets = secrets
        )
        VaultApp.instance.vaultService.saveEntry(saved)
        parentFragmentManager.popBackStack()
    }

    private fun refreshColorDots() {
        colorDots.forEachIndexed { i, v ->
            AvatarUtils.applyCircleStyle(v, i, i == selectedColor)
        }
    }

    private fun refreshSecretIndexes() {
        secretRows.forEachIndexed { index, row ->
            row.binding.tvSecretIndex.text = getString(R.string.secret_index, index + 1)
            row.binding.btnRemoveSecret.visibility = if (secretRows.size > 1) View.VISIBLE else View.GONE
        }
    }

    private fun applyIconPreview(appName: String) {
        AvatarUtils.applyAvatar(binding!!.tvIconPreview, appName, selectedColor)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        secretRows.clear()
        colorDots.clear()
        binding = null
    }
}
