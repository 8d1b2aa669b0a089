/*
 * Reads header lines until an empty line, storing each as a name then a value in one flat array.
 * Each line's length is deducted from remaining, so later lines in the block get a smaller limit.
 */
package app.launcher

import okio.BufferedSource
import java.io.EOFException
import java.util.ArrayList

class HeaderReader(val source: BufferedSource) {
    // Characters still allowed across all header lines of one block.
    var remaining: Long = 262144

    @Throws(EOFException::class)
    fun readHeaders(): Headers {
        val headers = ArrayList<String>(20)
        while (true) {
            val line = readLine()
            if (line.isEmpty()) break
            // Searching from index 1 keeps a leading colon in the name: ":a: b" yields ":a" and
            // "b".
            val index = line.indexOf(':', 1)
            if (index != -1) {
                headers.add(line.substring(0, index))
                headers.add(line.substring(index + 1).trim())
            } else if (line[0] == ':') {
                headers.add("")
                headers.add(line.substring(1).trim())
            } else {
                headers.add("")
                headers.add(line.trim())
            }
        }
        return Headers(headers.toTypedArray())
    }

    @Throws(EOFException::class)
    fun readLine(): String {
        val line = source.readUtf8LineStrict(remaining)
        remaining -= line.length.toLong()
        return line
    }
}
