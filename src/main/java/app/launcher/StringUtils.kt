package app.launcher

import java.io.File

/** Whether both files name the same file once their paths are resolved. */
fun isSameFile(file: File, other: File): Boolean = file.canonicalFile == other.canonicalFile
