/*
 * Bundles the service container with one subject, a serie, a season or a child id, and defers
 * building the presenter until presenter is first read. Each constructor passes its own
 * FactoryDispatcher code (10, 9 or 18) along with this builder, and Lazy keeps the first result
 * for every later read.
 */
package app.params

import app.auth.FactoryDispatcher
import app.di.ServiceContainer
import app.series.SerieMetadata
import season.SeasonMetadata

/**
 * Holds a details screen's container and metadata; presenter builds that screen's presenter on
 * first read.
 */
class ParamsBuilder {

    val first: Any?
    val second: Any?
    val presenter: Lazy<Any?>

    constructor(appScope: ServiceContainer, serie: SerieMetadata) {
        first = appScope
        second = serie
        presenter = lazy(FactoryDispatcher(this, 10))
    }

    constructor(appScope: ServiceContainer, season: SeasonMetadata) {
        first = appScope
        second = season
        presenter = lazy(FactoryDispatcher(this, 9))
    }

    constructor(appScope: ServiceContainer, childId: String) {
        first = appScope
        second = childId
        presenter = lazy(FactoryDispatcher(this, 18))
    }
}
