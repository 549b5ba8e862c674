/*
 * Declares a few abstract season and episode lookups plus a LiveData status, and builds every
 * other method on them as defaults. Most defaults are plain second names. seasonIdOfEpisode chains
 * two lookups, and mapToSeason scans the season list itself instead of using the episode-to-season
 * lookup.
 */
package season;

import androidx.lifecycle.LiveData;
import episodes.EpisodeMetadata;
import java.util.List;

/**
 * Season and episode lookups over the catalog. The "EvenNotAvailable" lookups also cover seasons
 * whose availability time has not come yet; the others throw for them.
 */
public interface SeasonRepository {
    SeasonMetadata getSeasonById(String seasonId);

    EpisodeMetadata getNextEpisode(EpisodeMetadata episode);

    EpisodeMetadata getEpisodeById(String episodeId);

    SeasonMetadata getSeasonByEpisode(EpisodeMetadata episode);

    EpisodeMetadata getEpisodeEvenNotAvailable(String episodeId);

    SeasonMetadata getSeasonEvenNotAvailable(String seasonId);

    SeasonMetadata getSeasonOfEpisodeEvenNotAvailable(EpisodeMetadata episode);

    List<SeasonMetadata> getSeasons();

    List<EpisodeMetadata> getEpisodes();

    LiveData<SeasonStatus> getStatus();

    /**
     * The defaults from here through allSeasons only forward. An implementation overrides just the
     * abstract lookups above, and every alias follows them.
     */
    default SeasonMetadata getSeason(String seasonId) {
        return getSeasonById(seasonId);
    }

    default SeasonMetadata getSeason(EpisodeMetadata episode) {
        return getSeasonByEpisode(episode);
    }

    default SeasonMetadata season(String seasonId) {
        return getSeasonById(seasonId);
    }

    default SeasonMetadata getSeasonForId(String seasonId) {
        return getSeasonById(seasonId);
    }

    default SeasonMetadata getSeasonForEpisode(EpisodeMetadata episode) {
        return getSeasonByEpisode(episode);
    }

    default SeasonMetadata getSeasonOf(EpisodeMetadata episode) {
        return getSeasonByEpisode(episode);
    }

    default SeasonMetadata findSeason(String seasonId) {
        return getSeasonById(seasonId);
    }

    default SeasonMetadata findSeason(EpisodeMetadata episode) {
        return getSeasonByEpisode(episode);
    }

    default EpisodeMetadata getEpisode(String episodeId) {
        return getEpisodeById(episodeId);
    }

    default List<SeasonMetadata> getAll() {
        return getSeasons();
    }

    default List<SeasonMetadata> allSeasons() {
        return getSeasons();
    }

    /**
     * Chains the episode lookup, the season lookup and getId with no null check. If either lookup
     * returns null, the call throws NullPointerException.
     */
    default String seasonIdOfEpisode(String episodeId) {
        return getSeasonByEpisode(getEpisodeById(episodeId)).getId();
    }

    default String getSeasonIdOf(String episodeId) {
        return seasonIdOfEpisode(episodeId);
    }

    /** The available season holding the episode {@code episodeId}, or null. */
    default SeasonMetadata mapToSeason(String episodeId) {
        // Walks seasons in the order getSeasons returns them and returns the first one holding the
        // id. Each season scanned costs one comparison per episode.
        for (SeasonMetadata season : getSeasons()) {
            for (EpisodeMetadata episode : season.getEpisodes()) {
                // Compares the episode's id with equals, so a null episodeId matches nothing and
                // the method returns null.
                if (episode.getId().equals(episodeId)) {
                    return season;
                }
            }
        }
        return null;
    }
}
