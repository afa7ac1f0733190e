/*
 * Walks input lazily, yielding one range per piece between delimiters and always ending with the
 * piece after the last delimiter used.
 */
package text

/**
 * Finds the next delimiter for SplitSequence: the earliest of [delimiters] at or after an index,
 * the first listed winning at the same index. Kind 1, delimiter strings, is the only kind used.
 */
class DelimiterSpec(val delimiters: List<String>, val ignoreCase: Boolean, val kind: Int) {
    fun next(input: CharSequence, from: Int): Pair<Int, Int>? =
        input.findAnyOf(delimiters, from, ignoreCase)?.let { it.first to it.second.length }
}

/**
 * The ranges of [input] between delimiters, from [startIndex]: Kotlin's split, as ranges. A [limit]
 * above 0 caps the number of ranges; 0 means no cap.
 */
class SplitSequence(
    val input: CharSequence,
    val startIndex: Int,
    val limit: Int,
    val spec: DelimiterSpec
) : Sequence<IntRange> {
    override fun iterator(): Iterator<IntRange> = iterator {
        var start = startIndex
        var count = 0
        while (true) {
            // Once limit - 1 ranges are out, no further delimiter is sought and the rest becomes
            // the last range: limit 2 on "a,b,c" with "," yields 0..0, then 2..4.
            val match = if (limit > 0 && count == limit - 1) null else spec.next(input, start)
            if (match == null) {
                yield(start until input.length)
                return@iterator
            }
            yield(start until match.first)
            // A trailing delimiter leaves a final empty range: "a," yields 0..0, then 2 until 2.
            start = match.first + match.second
            count++
        }
    }
}
