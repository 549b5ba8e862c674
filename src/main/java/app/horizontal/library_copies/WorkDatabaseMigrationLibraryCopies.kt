// Pasted library internals moved aside from WorkDatabaseMigration: out of the build (see README).
package app.horizontal

import tasks.CallbackDispatcher
import tasks.EmptySearchMetadata
import tasks.HttpResponse
import results.ResultFailures
import suspension.ResumeTarget
import java.util.concurrent.CompletableFuture
import app.datastore.PlayerScreen
import contentinfo.ActionExecutor
import loader.DataLoader
import loader.LoaderFactory
import com.google.android.gms.common.api.internal.t_2
import dbopen.ValidationResult
import app.datastore.CorruptionError
import app.util.AppContextHelper
import dbschema.ColumnSchema
import dbschema.ForeignKeyInfo
import dbschema.IndexInfo
import dbschema.TableSchema
import dbsqlite.SupportDatabase
import billing.ProductQuery
import loader.ContentUriLoader
import loader.DelegatingLoader
import loader.MultiLoaderFactory
import loader.ResourceLoader
import loader.SharedLoaderFactory
import gmsclient.ServiceClient
import gmsclient.ServiceStub
import android.content.ClipData
import android.content.ContentResolver
import android.net.Uri
import android.os.Parcel
import android.view.ContentInfo
import com.google.android.gms.common.internal.u_2
import com.google.android.gms.internal.base.zaa
import com.google.android.gms.internal.base.zac
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

/**
 * Plays several unrelated roles chosen by kind and the shape of target: a loader factory (kind
 * 25), a corruption handler (kind 29), a ContentInfo wrapper (kind 14), and a completion bridge
 * for HTTP calls (kind 9 versus the rest). Each override casts target to the type its role needs,
 * so calling a method outside the instance's role throws ClassCastException. The companion holds
 * schema and file-name helpers that need no instance.
 */
class WorkDatabaseMigrationLibraryCopies : ActionExecutor, t_2, LoaderFactory, DataLoader, PlayerScreen, CallbackDispatcher {
    /**
     * kind is fixed in the constructor and only read afterwards, and it decides the branch taken
     * in createFactory, toString, complete2 and onError.
     */
    @JvmField
    val kind: Int
    /**
     * target is public and mutable, and setProducts replaces it with a product list, so the casts
     * in other methods depend on whichever write happened last.
     */
    @JvmField
    var target: Any? = null

    constructor() {
        kind = 25
        // This is the shape createFactory needs for kind 25: a SharedLoaderFactory it can hand to
        // DelegatingLoader.
        target = SharedLoaderFactory(7)
    }

    /**
     * Kind 29 pairs with onCorruption, which calls this function and returns whatever it produces.
     */
    constructor(produceNewData: (CorruptionError) -> Any?) {
        kind = 29
        // The function is stored as is, and onCorruption casts it back with an unchecked cast
        // before invoking it.
        target = produceNewData
    }

    constructor(info: ContentInfo) {
        kind = 14
        // getClip2, getFlags2, getSource2, getContentInfo and toString all read this ContentInfo
        // back.
        target = info
    }

    companion object {
        /**
         * Every statement uses IF NOT EXISTS, so running this on a database that already has the
         * tables leaves them and their rows untouched. A table whose columns differ is not altered
         * either, and validateSchema is what reports that case.
         */
        @JvmStatic
        fun createTables(b_: SupportDatabase) {
            // Dependency is created before WorkSpec even though it references it; SQLite accepts
            // this because foreign keys are resolved when rows change, not at CREATE time.
            b_.execSql("CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`, `prerequisite_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`prerequisite_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            // Each index covers one foreign-key column, so lookups and cascades by that column
            // need not scan the whole table.
            b_.execSql("CREATE INDEX IF NOT EXISTS `index_Dependency_work_spec_id` ON `Dependency` (`work_spec_id`)")
            b_.execSql("CREATE INDEX IF NOT EXISTS `index_Dependency_prerequisite_id` ON `Dependency` (`prerequisite_id`)")
            // These columns must match the 25 ColumnSchema entries that validateSchema expects for
            // WorkSpec in name, type and nullability, or validation fails.
            b_.execSql("CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL, `worker_class_name` TEXT NOT NULL, `input_merger_class_name` TEXT, `input` BLOB NOT NULL, `output` BLOB NOT NULL, `initial_delay` INTEGER NOT NULL, `interval_duration` INTEGER NOT NULL, `flex_duration` INTEGER NOT NULL, `run_attempt_count` INTEGER NOT NULL, `backoff_policy` INTEGER NOT NULL, `backoff_delay_duration` INTEGER NOT NULL, `period_start_time` INTEGER NOT NULL, `minimum_retention_duration` INTEGER NOT NULL, `schedule_requested_at` INTEGER NOT NULL, `run_in_foreground` INTEGER NOT NULL, `out_of_quota_policy` INTEGER NOT NULL, `required_network_type` INTEGER, `requires_charging` INTEGER NOT NULL, `requires_device_idle` INTEGER NOT NULL, `requires_battery_not_low` INTEGER NOT NULL, `requires_storage_not_low` INTEGER NOT NULL, `trigger_content_update_delay` INTEGER NOT NULL, `trigger_max_content_delay` INTEGER NOT NULL, `content_uri_triggers` BLOB, PRIMARY KEY(`id`))")
            b_.execSql("CREATE INDEX IF NOT EXISTS `index_WorkSpec_schedule_requested_at` ON `WorkSpec` (`schedule_requested_at`)")
            b_.execSql("CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `WorkSpec` (`period_start_time`)")
            // Dependency, WorkTag and WorkName use composite primary keys, so a given pair is
            // stored once, while one work_spec_id can appear with many tags, names or
            // prerequisites.
            b_.execSql("CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            b_.execSql("CREATE INDEX IF NOT EXISTS `index_WorkTag_work_spec_id` ON `WorkTag` (`work_spec_id`)")
            // SystemIdInfo and WorkProgress key on work_spec_id alone, allowing at most one row
            // per WorkSpec; when foreign keys are enforced, ON DELETE CASCADE removes that row
            // with its WorkSpec.
            b_.execSql("CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL, `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            b_.execSql("CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            b_.execSql("CREATE INDEX IF NOT EXISTS `index_WorkName_work_spec_id` ON `WorkName` (`work_spec_id`)")
            b_.execSql("CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL, `progress` BLOB NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            // Preference has no foreign key, and long_value is its only nullable column.
            b_.execSql("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))")
            // The master table must exist before the INSERT below, which would fail on a missing
            // table.
            b_.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            // The fixed id is the primary key, so INSERT OR REPLACE rewrites the one row on every
            // run instead of adding another.
            b_.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')")
        }

        /**
         * Depends only on its arguments and does no I/O. A key made only of non-word characters
         * leaves just the prefix and suffix, so key "/" with extension ".json" gives
         * "lottie_cache_.json".
         */
        @JvmStatic
        fun cacheFileName(cacheKey: String, lottieFileExtension: CacheFileExtension, temp: Boolean): String {
            val builder: StringBuilder = StringBuilder("lottie_cache_")
            // \W+ removes every run of non-word characters. For example, key "a/b-c" gives
            // "lottie_cache_abc", or "lottie_cache_abc.temp.json" when temp is set and the
            // extension is ".json". Keys that differ only in such characters map to the same file.
            val regex: Regex = Regex("\\W+")
            val replace: String = regex.replace(cacheKey, "")
            builder.append(replace)
            // The extension is appended as given, so it must carry its own leading dot for the
            // name to end in a proper extension.
            val extension: String = lottieFileExtension.extension
            val suffix: String
            // temp only inserts ".temp" ahead of the extension, so a key's temporary and final
            // names differ by that part alone.
            if (temp) {
                suffix = ".temp" + extension
            } else {
                suffix = extension
            }
            return builder.append(suffix).toString()
        }

        /**
         * Compares, table by table, an expected TableSchema built here with TableSchema.read of
         * the live database, and stops at the first mismatch. The order is Dependency, WorkSpec,
         * WorkTag, SystemIdInfo, WorkName, WorkProgress, Preference, so a database with several
         * broken tables reports only the first of them. Passing every check returns
         * ValidationResult(true, null).
         */
        @JvmStatic
        fun validateSchema(b_: SupportDatabase): ValidationResult {
            val map = HashMap<String, ColumnSchema>(2)
            // The first number is the column's position in the PRIMARY KEY (1 and 2 for this
            // composite key, 0 for columns outside it), and the boolean matches NOT NULL in the
            // CREATE statement.
            map.put("work_spec_id", ColumnSchema(1, "work_spec_id", "TEXT", null, true, 1))
            map.put("prerequisite_id", ColumnSchema(2, "prerequisite_id", "TEXT", null, true, 1))
            // Each ForeignKeyInfo gives the referenced table, the two CASCADE actions, and the
            // local and referenced column lists, mirroring the CREATE statement.
            val set = HashSet<ForeignKeyInfo>(2)
            set.add(ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", listOf("work_spec_id"), listOf("id")))
            set.add(ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", listOf("prerequisite_id"), listOf("id")))
            val set2 = HashSet<IndexInfo>(2)
            set2.add(IndexInfo("index_Dependency_work_spec_id", listOf("work_spec_id"), false))
            set2.add(IndexInfo("index_Dependency_prerequisite_id", listOf("prerequisite_id"), false))
            val tableInfo = TableSchema("Dependency", map, set, set2)
            val tableInfoA = TableSchema.read(b_, "Dependency")
            // Equality of the expected and read schemas decides the result, and the failure
            // message embeds the toString of both so the differing part can be found.
            if (tableInfo != tableInfoA) {
                return ValidationResult(false, "Dependency(androidx.work.impl.model.Dependency).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfoA)
            } else {
                // WorkSpec is checked only after Dependency has passed, and each later table nests
                // one level deeper in the same pattern.
                val map2 = HashMap<String, ColumnSchema>(25)
                // id is WorkSpec's whole primary key, so it alone has position 1 and every other
                // column has 0.
                map2.put("id", ColumnSchema(1, "id", "TEXT", null, true, 1))
                map2.put("state", ColumnSchema(0, "state", "INTEGER", null, true, 1))
                map2.put("worker_class_name", ColumnSchema(0, "worker_class_name", "TEXT", null, true, 1))
                // input_merger_class_name, required_network_type and content_uri_triggers are the
                // only nullable WorkSpec columns, as in the CREATE TABLE statement.
                map2.put("input_merger_class_name", ColumnSchema(0, "input_merger_class_name", "TEXT", null, false, 1))
                map2.put("input", ColumnSchema(0, "input", "BLOB", null, true, 1))
                map2.put("output", ColumnSchema(0, "output", "BLOB", null, true, 1))
                map2.put("initial_delay", ColumnSchema(0, "initial_delay", "INTEGER", null, true, 1))
                map2.put("interval_duration", ColumnSchema(0, "interval_duration", "INTEGER", null, true, 1))
                map2.put("flex_duration", ColumnSchema(0, "flex_duration", "INTEGER", null, true, 1))
                map2.put("run_attempt_count", ColumnSchema(0, "run_attempt_count", "INTEGER", null, true, 1))
                map2.put("backoff_policy", ColumnSchema(0, "backoff_policy", "INTEGER", null, true, 1))
                map2.put("backoff_delay_duration", ColumnSchema(0, "backoff_delay_duration", "INTEGER", null, true, 1))
                map2.put("period_start_time", ColumnSchema(0, "period_start_time", "INTEGER", null, true, 1))
                map2.put("minimum_retention_duration", ColumnSchema(0, "minimum_retention_duration", "INTEGER", null, true, 1))
                map2.put("schedule_requested_at", ColumnSchema(0, "schedule_requested_at", "INTEGER", null, true, 1))
                map2.put("run_in_foreground", ColumnSchema(0, "run_in_foreground", "INTEGER", null, true, 1))
                map2.put("out_of_quota_policy", ColumnSchema(0, "out_of_quota_policy", "INTEGER", null, true, 1))
                map2.put("required_network_type", ColumnSchema(0, "required_network_type", "INTEGER", null, false, 1))
                map2.put("requires_charging", ColumnSchema(0, "requires_charging", "INTEGER", null, true, 1))
                map2.put("requires_device_idle", ColumnSchema(0, "requires_device_idle", "INTEGER", null, true, 1))
                map2.put("requires_battery_not_low", ColumnSchema(0, "requires_battery_not_low", "INTEGER", null, true, 1))
                map2.put("requires_storage_not_low", ColumnSchema(0, "requires_storage_not_low", "INTEGER", null, true, 1))
                map2.put("trigger_content_update_delay", ColumnSchema(0, "trigger_content_update_delay", "INTEGER", null, true, 1))
                map2.put("trigger_max_content_delay", ColumnSchema(0, "trigger_max_content_delay", "INTEGER", null, true, 1))
                map2.put("content_uri_triggers", ColumnSchema(0, "content_uri_triggers", "BLOB", null, false, 1))
                // WorkSpec references no other table, so its expected foreign-key set is empty.
                val set3 = HashSet<ForeignKeyInfo>(0)
                val set4 = HashSet<IndexInfo>(2)
                set4.add(IndexInfo("index_WorkSpec_schedule_requested_at", listOf("schedule_requested_at"), false))
                set4.add(IndexInfo("index_WorkSpec_period_start_time", listOf("period_start_time"), false))
                val tableInfo2 = TableSchema("WorkSpec", map2, set3, set4)
                val tableInfoA2 = TableSchema.read(b_, "WorkSpec")
                if (tableInfo2 != tableInfoA2) {
                    return ValidationResult(false, "WorkSpec(androidx.work.impl.model.WorkSpec).\n Expected:\n" + tableInfo2 + "\n Found:\n" + tableInfoA2)
                } else {
                    val map3 = HashMap<String, ColumnSchema>(2)
                    // WorkTag's key is (tag, work_spec_id), so tag takes position 1 and
                    // work_spec_id takes 2.
                    map3.put("tag", ColumnSchema(1, "tag", "TEXT", null, true, 1))
                    map3.put("work_spec_id", ColumnSchema(2, "work_spec_id", "TEXT", null, true, 1))
                    val set5 = HashSet<ForeignKeyInfo>(1)
                    set5.add(ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", listOf("work_spec_id"), listOf("id")))
                    val set6 = HashSet<IndexInfo>(1)
                    set6.add(IndexInfo("index_WorkTag_work_spec_id", listOf("work_spec_id"), false))
                    val tableInfo3 = TableSchema("WorkTag", map3, set5, set6)
                    val tableInfoA3 = TableSchema.read(b_, "WorkTag")
                    if (tableInfo3 != tableInfoA3) {
                        return ValidationResult(false, "WorkTag(androidx.work.impl.model.WorkTag).\n Expected:\n" + tableInfo3 + "\n Found:\n" + tableInfoA3)
                    } else {
                        val map4 = HashMap<String, ColumnSchema>(2)
                        map4.put("work_spec_id", ColumnSchema(1, "work_spec_id", "TEXT", null, true, 1))
                        map4.put("system_id", ColumnSchema(0, "system_id", "INTEGER", null, true, 1))
                        val set7 = HashSet<ForeignKeyInfo>(1)
                        set7.add(ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", listOf("work_spec_id"), listOf("id")))
                        // No index is expected for SystemIdInfo, matching createTables, which
                        // creates none for it.
                        val set8 = HashSet<IndexInfo>(0)
                        val tableInfo4 = TableSchema("SystemIdInfo", map4, set7, set8)
                        val tableInfoA4 = TableSchema.read(b_, "SystemIdInfo")
                        if (tableInfo4 != tableInfoA4) {
                            return ValidationResult(false, "SystemIdInfo(androidx.work.impl.model.SystemIdInfo).\n Expected:\n" + tableInfo4 + "\n Found:\n" + tableInfoA4)
                        } else {
                            val map5 = HashMap<String, ColumnSchema>(2)
                            map5.put("name", ColumnSchema(1, "name", "TEXT", null, true, 1))
                            map5.put("work_spec_id", ColumnSchema(2, "work_spec_id", "TEXT", null, true, 1))
                            val set9 = HashSet<ForeignKeyInfo>(1)
                            set9.add(ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", listOf("work_spec_id"), listOf("id")))
                            val set10 = HashSet<IndexInfo>(1)
                            set10.add(IndexInfo("index_WorkName_work_spec_id", listOf("work_spec_id"), false))
                            val tableInfo5 = TableSchema("WorkName", map5, set9, set10)
                            val tableInfoA5 = TableSchema.read(b_, "WorkName")
                            if (tableInfo5 != tableInfoA5) {
                                return ValidationResult(false, "WorkName(androidx.work.impl.model.WorkName).\n Expected:\n" + tableInfo5 + "\n Found:\n" + tableInfoA5)
                            } else {
                                val map6 = HashMap<String, ColumnSchema>(2)
                                map6.put("work_spec_id", ColumnSchema(1, "work_spec_id", "TEXT", null, true, 1))
                                map6.put("progress", ColumnSchema(0, "progress", "BLOB", null, true, 1))
                                val set11 = HashSet<ForeignKeyInfo>(1)
                                set11.add(ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", listOf("work_spec_id"), listOf("id")))
                                val set12 = HashSet<IndexInfo>(0)
                                val tableInfo6 = TableSchema("WorkProgress", map6, set11, set12)
                                val tableInfoA6 = TableSchema.read(b_, "WorkProgress")
                                if (tableInfo6 != tableInfoA6) {
                                    return ValidationResult(false, "WorkProgress(androidx.work.impl.model.WorkProgress).\n Expected:\n" + tableInfo6 + "\n Found:\n" + tableInfoA6)
                                } else {
                                    val map7 = HashMap<String, ColumnSchema>(2)
                                    map7.put("key", ColumnSchema(1, "key", "TEXT", null, true, 1))
                                    // long_value is nullable, so a Preference row may hold a key
                                    // with no value.
                                    map7.put("long_value", ColumnSchema(0, "long_value", "INTEGER", null, false, 1))
                                    val set13 = HashSet<ForeignKeyInfo>(0)
                                    val set14 = HashSet<IndexInfo>(0)
                                    val tableInfo7 = TableSchema("Preference", map7, set13, set14)
                                    val tableInfoA7 = TableSchema.read(b_, "Preference")
                                    if (tableInfo7 != tableInfoA7) {
                                        return ValidationResult(false, "Preference(androidx.work.impl.model.Preference).\n Expected:\n" + tableInfo7 + "\n Found:\n" + tableInfoA7)
                                    } else {
                                        // Only these seven tables are compared; room_master_table
                                        // is not checked here.
                                        return ValidationResult(true, null)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * After checking that the list is non-empty and of one type, stores a new read-only List copy
     * as target, replacing whatever role target had before.
     */
    fun setProducts(products: ArrayList<ProductQuery>) {
        // An empty list is rejected before anything is stored, so target keeps its earlier value.
        if (products.isEmpty()) {
            throw IllegalArgumentException("Product list cannot be empty.")
        } else {
            val hashSet: HashSet<String> = HashSet<String>()
            for (product: ProductQuery in products) {
                // "play_pass_subs" is left out of the type check, so it may be mixed with one
                // other type. [subs, play_pass_subs] passes, while [inapp, subs] throws.
                if ("play_pass_subs" != product.productType) {
                    hashSet.add(product.productType)
                }
            }
            // Because play_pass_subs is never added, a list made only of play_pass_subs products
            // leaves the set empty and is accepted, as is [subs, subs] with a set of size 1.
            if (hashSet.size > 1) {
                throw IllegalArgumentException("All products should be of the same product type.")
            } else {
                this.target = products.toList()
            }
        }
    }

    /**
     * Copies stream into a cache file under getNetworkCacheDir and returns it. FileOutputStream
     * truncates any file already at that path, and an IOException from reading or writing
     * propagates after both streams are closed.
     */
    @Throws(IOException::class)
    fun writeToCache(cacheKey: String, stream: InputStream, lottieFileExtension: CacheFileExtension): File {
        // Always writes to the temp-suffixed name; the returned file is that temp file.
        val cacheFile: File = File(this.getNetworkCacheDir(), WorkDatabaseMigration.cacheFileName(cacheKey, lottieFileExtension, true))

        try {
            val outputStream: OutputStream = FileOutputStream(cacheFile)
            try {
                // The copy runs until read returns -1, in 1024-byte chunks; only the count
                // actually read is written each pass.
                val buffer: ByteArray = kotlin.ByteArray(1024)
                var count: Int
                while (true) {
                    count = stream.read(buffer)
                    if (count == -1) {
                        break
                    }
                    outputStream.write(buffer, 0, count)
                }

                // flush sits inside the inner try, so the output stream is closed even when
                // flushing throws.
                outputStream.flush()
            } finally {
                outputStream.close()
            }
        } finally {
            // The input stream is closed even when the output file cannot be opened, so the caller
            // must not reuse it after this call.
            stream.close()
        }

        return cacheFile
    }

    /**
     * The casts fix the contract: client must be a ServiceClient whose service is a ServiceStub,
     * result must be a TaskCompletionSource, and target must be a u_2. Any other shape throws
     * ClassCastException at the first cast that does not match.
     */
    override fun accept(client: Any?, result: Any?) {
        val serviceClient: ServiceClient = client as ServiceClient
        val source: TaskCompletionSource<Any?> = result as TaskCompletionSource<Any?>
        val service: zaa = serviceClient.getService() as ServiceStub
        val parcel: Parcel = service.zaa()
        zac.zac(parcel, target as u_2)
        service.zad(1, parcel)
        // The task completes with null as soon as the call is sent; no reply value is passed on.
        source.setResult(null)
    }

    /**
     * getClip2, getFlags2 and getSource2 read through to the wrapped ContentInfo on every call, so
     * they need the kind 14 target.
     */
    override fun getClip2(): ClipData {
        return (target as ContentInfo).getClip()
    }

    override fun getFlags2(): Int {
        return (target as ContentInfo).getFlags()
    }

    override fun getContentInfo(): ContentInfo {
        return target as ContentInfo
    }

    /**
     * The stored function's result is returned unchanged, and any exception it throws passes
     * straight to the caller.
     */
    override fun onCorruption(error: CorruptionError): Any? {
        return (target as (CorruptionError) -> Any?).invoke(error)
    }

    /**
     * A new fetcher is created on every call, so nothing is shared between uris.
     */
    override fun createFetcher(uri: Uri): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.a_2(this.target as ContentResolver, uri, 0)
    }

    override fun getSource2(): Int {
        return (target as ContentInfo).getSource()
    }

    override fun createFactory(factory: MultiLoaderFactory): ResourceLoader {
        // Kind 25 comes only from the no-argument constructor, whose target is a
        // SharedLoaderFactory. Any other kind hands this object to ContentUriLoader, so
        // createFetcher will then need target to be a ContentResolver.
        when (this.kind) {
            25 -> return DelegatingLoader(this.target as SharedLoaderFactory, 1)
            else -> return ContentUriLoader(this)
        }
    }

    override fun toString(): String {
        // Kind 14 is set only by the ContentInfo constructor, so only that form prints the wrapped
        // ContentInfo.
        when (kind) {
            14 -> return "ContentInfoCompat{" + (target as ContentInfo) + "}"
            else -> return super.toString()
        }
    }

    /**
     * The directory is resolved under the app's cache directory on every call, so it is created
     * again if it was removed since the last write.
     */
    fun getNetworkCacheDir(): File {
        val cacheDir: File = File((target as AppContextHelper).context.getCacheDir(), "lottie_network_cache")
        // A plain file with the directory's name would make mkdirs fail, so it is removed first.
        if (cacheDir.isFile()) {
            cacheDir.delete()
        }

        // The existence check means repeated calls skip mkdirs once the directory is there.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        return cacheDir
    }

    // Kind 9 completes a CompletableFuture; every other kind resumes a suspended caller.
    override fun complete2(call: EmptySearchMetadata, response: HttpResponse) {
        when (kind) {
            // The future completes with the response as given, whatever it holds, and only onError
            // fails it.
            9 -> (target as CompletableFuture<HttpResponse>).complete(response)
            else -> (target as ResumeTarget).resumeWith(response)
        }
    }

    /**
     * Mirrors complete2: kind 9 fails the CompletableFuture, and other kinds resume the suspended
     * caller with the error wrapped as a failure result.
     */
    override fun onError(call: EmptySearchMetadata, e: Throwable) {
        when (kind) {
            // After completeExceptionally, a later get on the future throws ExecutionException
            // wrapping e.
            9 -> (target as CompletableFuture<*>).completeExceptionally(e)
            else -> {
                // The resumed caller receives a failure result built from e instead of a response.
                val failure = ResultFailures.failure(e)
                (target as ResumeTarget).resumeWith(failure)
            }
        }
    }
}
