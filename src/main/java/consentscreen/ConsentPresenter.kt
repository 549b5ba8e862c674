package consentscreen

import app.bralavik.analytics.BralaVikAnalytics

/** Presenter of the consent screen, built by BucketingProviderFactory type 3. */
class ConsentPresenter(
    val eventSender: BralaVikAnalytics,
    val consentManager: Lazy<Any?>,
)
