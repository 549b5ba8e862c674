/*
 * A node in an archive listing that holds one entry's path and metadata. Fields left unset default
 * to -1 or null.
 */
package app.archive

import paths.FilePath

class FileEntry(
    val canonicalPath: FilePath,
    val directory: Boolean,
    val comment: String = "",
    val size: Long = -1L,
    val compressedSize: Long = -1L,
    val checksum: Long = -1L,
    val method: Int = -1,
    val offset: Long = -1L,
    val diskNumber: Int = -1,
    val attributes: Int = -1,
    val modifiedTime: Long? = null,
    val accessTime: Long? = null,
    val createTime: Long? = null,
    val uid: Int? = null,
    val gid: Int? = null,
    val permissions: Int? = null
) {
    /**
     * Starts empty and is mutable, so entries can be nested into a tree.
     */
    val children: ArrayList<FileEntry> = ArrayList()
}
