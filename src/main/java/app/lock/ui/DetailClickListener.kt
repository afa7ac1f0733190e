/*
 * Routes taps on the detail screen's buttons by the action code it was built with. Codes 1 and 2
 * copy the account or URL, 3 opens EditFragment for the selected id, and 0 pops the back stack.
 * Any other code asks for confirmation, then hands deletion to DialogChoiceListener mode 2.
 */
package app.lock.ui

import android.view.View
import androidx.core.os.bundleOf
import androidx.appcompat.app.AlertDialog
import com.pelvoto.passwordvault.R
import com.pelvoto.passwordvault.ui.MainActivity

class DetailClickListener(
    val owner: DetailFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            // A timeout of 0 means copyToClipboard schedules no clipboard clearing.
            1 -> owner.copyToClipboard("account", owner.account, R.string.copied_account, 0)
            2 -> owner.copyToClipboard("url", owner.url, R.string.copied_url, 0)
            3 -> (owner.activity as MainActivity).replaceFragment(EditFragment().apply { arguments = bundleOf("id" to owner.selectedId.value) }, true)
            0 -> owner.parentFragmentManager.popBackStack()
            else -> {
                AlertDialog.Builder(owner.requireContext()).apply {
                    setMessage(R.string.confirm_delete); setPositiveButton(R.string.btn_delete, DialogChoiceListener(2, owner)); setNegativeButton(android.R.string.cancel, null); show()
                }
            }
        }
    }
}
