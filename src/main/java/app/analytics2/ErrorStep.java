/*
 * Three named steps at which a failure can be reported.
 */
package app.analytics2;

public enum ErrorStep {
    SynchronizationPatchManifestExtraction, CustomScreenFailed, OnBoardingFailed,
}
