package installation

/** The installation id sent with the SDK's tracking. */
class InstallationIdManager(val installationId: String?)
