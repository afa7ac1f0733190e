/*
 * Packs five one-argument callbacks into one class, picking the behaviour by kind and casting the
 * captured value to what that case needs. Kinds 0 and 1 are match tests, 2 opens a detail screen,
 * and 3 and any other kind build strings.
 */
package app.ui.functions

import android.view.View
import androidx.core.os.bundleOf
import com.pelvoto.passwordvault.data.PasswordEntry
import com.pelvoto.passwordvault.ui.MainActivity
import androidx.core.view.ViewCompat
import kotlin.jvm.internal.Lambda
import app.lock.ui.DetailFragment
import app.lock.ui.HomeFragment
import app.lock.ui.SecretRow

class SwitchingFunction(
    val kind: Int,
    val captured: Any?,
) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val key = p1 as Map.Entry<*, *>
                val stringMap = captured as Collection<*>
                val view = key.value as View
                // True when the view's transition name is in the captured collection; a view with
                // no name is looked up as null.
                return stringMap.contains(ViewCompat.getTransitionName(view))
            }
            1 -> {
                val id = p1 as SecretRow
                val selectedId = captured as String
                return id.id == selectedId
            }
            2 -> {
                val entry = p1 as PasswordEntry
                System.currentTimeMillis()
                val activity = (captured as HomeFragment).activity as MainActivity
                // Open the detail screen for the chosen entry
                val fragment = DetailFragment().apply {
                    arguments = bundleOf("id" to entry.id)
                }
                activity.replaceFragment(fragment, true)
                return Unit
            }
            3 -> {
                val self = p1
                // The collection itself is printed as a placeholder, so a collection that holds
                // itself does not recurse without end.
                return if (self === captured) "(this Collection)" else self.toString()
            }
            else -> {
                val range = p1 as IntRange
                val input = captured as CharSequence
                // The range end is inclusive but the end of subSequence is exclusive, so 2..4
                // takes characters 2, 3 and 4.
                return input.subSequence(range.start, range.endInclusive + 1).toString()
            }
        }
    }
}
