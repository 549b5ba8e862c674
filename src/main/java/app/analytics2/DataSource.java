/*
 * Six places data can come from: local, remote, three kinds of cache, and other.
 */
package app.analytics2;

public enum DataSource {
    LOCAL, REMOTE, DATA_DISK_CACHE, RESOURCE_DISK_CACHE, MEMORY_CACHE, OTHER;
}
