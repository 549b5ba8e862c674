package app.installation

/**
 * An identifier for an app installation.
 *
 * @param fid A Firebase Installation ID.
 * @param authToken A Firebase Installation auth token.
 */
public data class InstallationId(
    val fid: String?,
    val authToken: String?
) {

    /**
     * Prints as FirebaseInstallationId(...) instead of the data class default name.
     */
    override fun toString(): String = "FirebaseInstallationId(fid=$fid, authToken=$authToken)"
}
