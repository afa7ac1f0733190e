/*
 * Runs a stored block as a step machine: the first resume calls it with the receiver and this
 * continuation, the second hands back the resumed result, and any later resume throws.
 */
package app.coroutines

import w2.d_2

class SuspendBlockContinuation(
    val receiver: i3.b_2,
    completion: i3.b_2,
    val block: (Any?, Any?) -> Any?
) : d_2(completion) {

    var label = 0

    // 0: run the block, 1: hand back its result, otherwise already done
    override fun e(result: Any?): Any? {
        return when (label) {
            0 -> {
                label = 1
                b3.a_2.y1(result)
                block(receiver, this)
            }
            1 -> {
                label = 2
                b3.a_2.y1(result)
                result
            }
            else -> error("This coroutine had already completed")
        }
    }
}
