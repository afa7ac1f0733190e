/*
 * Handles the home screen's two navigation clicks: action 0 opens settings, and any other value
 * opens the edit screen for a new entry. Both replace the current fragment through the hosting
 * MainActivity with the flag set to true.
 */
package app.lock.ui

import android.view.View
import androidx.core.os.bundleOf
import com.pelvoto.passwordvault.ui.MainActivity

class MainNavListener(
    private val host: HomeFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> (host.activity as MainActivity).replaceFragment(
                SettingsFragment(),
                true
            )
            else -> (host.activity as MainActivity).replaceFragment(
                EditFragment().apply {
                    // A null id makes EditFragment open as a new, empty entry.
                    arguments = bundleOf("id" to null)
                },
                true
            )
        }
    }
}
