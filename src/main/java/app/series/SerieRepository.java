/*
 * Five abstract members back the repository: a status stream, the full list, a lookup by id, a
 * lookup by season, and the season after a given one. Every default method is an alias that
 * forwards its argument unchanged to getSerieById, getSerieBySeason or getSeries. Implementers
 * therefore supply only the five abstract methods, and the aliases always agree with them.
 */
package app.series;

import androidx.lifecycle.LiveData;
import java.util.List;
import season.SeasonMetadata;

/** Serie lookups over the catalog. */
public interface SerieRepository {
    LiveData<RepositoryStatus> getStatus();

    List<SerieMetadata> getSeries();

    SerieMetadata getSerieById(String serieId);

    SerieMetadata getSerieBySeason(SeasonMetadata seasonMetadata);

    SeasonMetadata getNextSeason(SeasonMetadata season);

    default SerieMetadata getSerie(String serieId) {
        return getSerieById(serieId);
    }

    default SerieMetadata getSerie(SeasonMetadata season) {
        return getSerieBySeason(season);
    }

    default SerieMetadata serieForSeason(SeasonMetadata season) {
        return getSerieBySeason(season);
    }

    default List<SerieMetadata> getAllSeries() {
        return getSeries();
    }

    default List<SerieMetadata> getAll() {
        return getSeries();
    }
}
