package datasource

import mapper.IndexedMapper
import modulefunction.ModuleFunction
import okhttp3.OkHttpClient

/** Source that downloads the configuration with [client]; [mapper] and [function] read the answer. */
class RemoteDataSource(
    val client: OkHttpClient,
    val mapper: IndexedMapper,
    val function: ModuleFunction
)
