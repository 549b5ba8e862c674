/*
 * Groups the dynamic configuration load failures under one abstract base, so a caller can catch
 * DynamicConfigurationLoadException for both the missing-folder case and the parsing case.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file

import androidx.annotation.Keep

@Keep
internal class DynamicConfigurationSynchronizationStorageFile {

    @Keep
    abstract class DynamicConfigurationLoadException(
        message: String? = null,
        cause: Throwable? = null
    ) : Exception(message, cause)

    /**
     * Carries no message or cause; only its type tells the folder was missing.
     */
    @Keep
    class DynamicConfigurationFolderDoesNotExistException : DynamicConfigurationLoadException()

    @Keep
    class DynamicConfigurationParsingException(
        message: String? = null,
        cause: Throwable? = null
    ) : DynamicConfigurationLoadException(
        message = message,
        cause = cause
    )
}
