// Pasted library internals moved aside from MultiTypeDelegate: out of the build (see README).
package app.addon

import com.zalnomex.proto.project.a.R
import android.content.ClipDescription
import android.content.ContentResolver
import android.content.res.AssetManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.viewpager2.widget.ViewPager2
import animation.KeyframeValueAnimation
import animation.StaticValueAnimation
import animation.ValueAnimation
import bindings.NavigationItemListener
import check.Checks
import com.android.billingclient.api.ProxyBillingActivity
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.tasks.Task
import com.ralvalor.sdk.billingkit.w_2
import content.ContentInfoApi25
import dispatch.ChildProfileProviderFactory
import enums.IntEnums
import errors.ResponseException
import frames.ValueFrame
import http.CallFuture
import http.HttpResponse
import http.PendingCall
import http.RequestCall
import index.IndexDefinition
import index.IndexField
import index.SortOrder
import insets.WindowInsetsData
import layout.InsetPaddingHelper
import loader.AssetSourceLoader
import loader.LoaderRegistry
import loader.SourceLoader
import loader.UriSourceLoader
import local.Purpose
import local.StoredTarget
import menu.ActionMenu
import model.DocumentState
import model.FieldData
import model.FieldReference
import model.IndexSegment
import model.PathSegments
import mutation.BatchRecord
import mutation.Change
import nav.ActivityRoute
import nav.RouteController
import nav.RouteGraph
import nav.RouteNode
import nav.RouteOptions
import navbar.BottomBar
import network.HttpBody
import query.Boundary
import query.CompositeCondition
import query.Condition
import app.tasks2.ListenTarget
import app.tasks2.OrderByItem
import query.QueryBuilder
import result.ResultData
import sdk.SdkSettings
import storage.NoDocumentRecord
import storage.StoredBatch
import storage.StoredDocument
import storage.TargetRecord
import storage.UnknownDocumentRecord
import tasks.ServerConfig
import app.tasks.TaskRunner
import tasks.UriBuilder
import time.TimePoint
import wire.DocumentRecord
import wire.DocumentsSelector
import wire.FieldTransform
import wire.WriteOperation
import java.lang.reflect.Type
import java.util.Collections
import java.util.Optional
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.withLock
import app.accessibility.Callback
import com.google.android.gms.tasks.OnCompleteListener
import http.CallWrapper
import tasks.CallbackDispatcher
import http.ValueConverter
import insets.ViewCallback
import loader.AssetFetcherFactory
import loader.DataLoader
import loader.LoaderFactory
import menu.MenuCallback
import result.ResultCallback
import values.KeyframeSource
import billing.ProductEntry

/**
 * Each method casts target to the one type it needs, such as ProtoBridge, PreferenceStore,
 * CompletableFuture, View, List or CountDownLatch. A method therefore works only on an instance
 * built around a matching target; any other target ends in a ClassCastException. In the code here,
 * kind is read only by createLoader, and the constructors set it to 0, 24 or 2.
 */
class MultiTypeDelegateLibraryCopies(@JvmField var target: Any?, @JvmField val kind: Int) : KeyframeSource,
    MenuCallback, CallbackDispatcher, CallWrapper, ValueConverter, ResultCallback, OnCompleteListener<Any?>,
    ViewCallback, Callback, LoaderFactory, AssetFetcherFactory, DataLoader {
    /**
     * Creates a PreferenceStore from the context as target, with kind 0. It then calls load and,
     * after that, prepare on the same store before the instance is used.
     */
    constructor(context: Context) : this(PreferenceStore.create(context), 0) {
        val store = target as PreferenceStore
        store.load()
        store.prepare()
    }

    /**
     * Builds the target from the content uri, clip description and link uri. From API 25 it is a
     * ContentInfoApi25; below that it is a ChildProfileProviderFactory with 15. Either way kind is
     * 24.
     */
    constructor(
            contentUri: Uri?,
            description: ClipDescription?,
            linkUri: Uri?
    ) : this(
            if (Build.VERSION.SDK_INT >= 25) {
                ContentInfoApi25(contentUri, description, linkUri)
            } else {
                ChildProfileProviderFactory(contentUri, description, linkUri, 15)
            }, 24
    )

    /**
     * The target is the Uri that dialogUri builds from the action and its parameters, with kind 2.
     */
    constructor(action: String, parameters: Bundle?) : this(
            dialogUri(action, parameters), 2
    )


    /**
     * Turns a stored batch into a BatchRecord: its id, its local write time, its base writes
     * decoded in order, and its writes decoded in order. A write followed by a write that has a
     * transform is merged into one mutation. Example: writes [set A, transform A, patch B] give
     * two mutations, set A carrying A's field transforms, then patch B.
     */
    fun decodeBatch(proto: StoredBatch): BatchRecord {
        val batchId: Int = proto.batchId()
        val writeTime = proto.writeTime()
        val bridge: ProtoBridge = target as ProtoBridge
        val localWriteTime = TimePoint(writeTime.A(), writeTime.z())
        val baseWriteCount: Int = proto.baseWriteCount()
        // Both lists are sized up front from the stored counts. For the writes this is an upper
        // bound, because merging can yield fewer mutations.
        val baseMutations: ArrayList<Change> = ArrayList<Change>(baseWriteCount)
        for (i in 0 until baseWriteCount) {
            baseMutations.add(bridge.decodeMutation(proto.baseWrite(i)))
        }
        val mutations: ArrayList<Change> = ArrayList<Change>(proto.writeCount())
        // A while loop is used instead of a range because a merge has to skip the transform write.
        var i = 0
        while (i < proto.writeCount()) {
            val write: WriteOperation = proto.write(i)
            val next = i + 1
            // Looks one write ahead. The last write has no next write, so it is always decoded on
            // its own.
            if (next < proto.writeCount() && proto.write(next).hasTransform()) {
                // A write whose next write carries a transform must itself have an update;
                // otherwise the check reports the message below.
                Checks.verify(
                        proto.write(i).hasUpdate(),
                        "TransformMutation should be preceded by a patch or set mutation"
                )
                // Copies the update write into a builder and appends every field transform of the
                // next write, so the decoded mutation applies the update and the transforms
                // together.
                val mergedBuilder = WriteOperation.newBuilder(write)
                for (transform in proto.write(next).transform().fieldTransforms() as Iterable<FieldTransform>) {
                    // f() is called before each change made through the builder's b, the same
                    // pattern every builder in this class follows.
                    mergedBuilder.f()
                    WriteOperation.addFieldTransform(mergedBuilder.b as WriteOperation, transform)
                }
                mutations.add(bridge.decodeMutation(mergedBuilder.c() as WriteOperation))
                // Setting i to the transform's index lets the ++i below step past it. Example: a
                // merge at i = 0 continues at i = 2.
                i = next
            } else {
                mutations.add(bridge.decodeMutation(write))
            }
            ++i
        }
        return BatchRecord(batchId, localWriteTime, baseMutations, mutations)
    }


    /**
     * Rebuilds a StoredTarget from a TargetRecord, always with Purpose.LISTEN and a null last
     * argument. The target type ordinal picks the shape: 0 is a structured query, 1 is a documents
     * target. Any other ordinal goes to Checks.fail.
     */
    fun decodeTarget(proto: TargetRecord): StoredTarget {
        val targetId: Int = proto.targetId()
        val snapshotVersion = ProtoBridge.decodeVersion(proto.snapshotVersion())
        val limboFreeVersion = ProtoBridge.decodeVersion(proto.limboFreeVersion())
        val resumeToken = proto.resumeToken()
        val sequenceNumber: Long = proto.sequenceNumber()
        val targetType: Int = proto.targetTypeCase().ordinal
        val actualTarget: ListenTarget
        if (targetType != 0) {
            if (targetType != 1) {
                Checks.fail("Unknown targetType %d", proto.targetTypeCase())
                throw NullPointerException()
            }
            val documentsTarget = proto.documents()
            val count: Int = documentsTarget.documentCount()
            // A stored documents target must name exactly one document; any other count is
            // reported with that count.
            Checks.verify(
                    count == 1,
                    "DocumentsTarget contained other than 1 document %d",
                    count
            )
            val documentPath: PathSegments = ProtoBridge.decodeResourcePath(documentsTarget.firstDocument())
            // A path of exactly four segments maps to the empty path
            actualTarget = QueryBuilder.atPath(
                    if (documentPath.segments.size == 4) PathSegments.EMPTY else ProtoBridge.stripDatabasePrefix(documentPath)
            ).toTarget()
        } else {
            val queryTarget = proto.query()
            val parentName: String = queryTarget.parent()
            val structuredQueryProto = queryTarget.structuredQuery()

            val parentPath: PathSegments = ProtoBridge.decodeResourcePath(parentName)
            var collectionPath: PathSegments
            // Uses the same four-segment rule as the documents branch: a parent of exactly four
            // segments becomes the empty collection path, and any other parent has its database
            // prefix stripped.
            if (parentPath.segments.size == 4) {
                collectionPath = PathSegments.EMPTY
            } else {
                collectionPath = ProtoBridge.stripDatabasePrefix(parentPath)
            }

            val collectionCount: Int = structuredQueryProto.fromCount()
            val collectionGroup: String?
            if (collectionCount > 0) {
                // Only a single from-collection is accepted; a count above one is reported.
                Checks.verify(
                        collectionCount == 1,
                        "StructuredQuery.from with more than one collection is not supported."
                )
                val from = structuredQueryProto.from()
                val allDescendants: Boolean = from.allDescendants()
                var collectionId: String? = from.collectionId()
                // Without allDescendants, the collection id is appended to the path and there is
                // no collection group. With allDescendants, the path stays as it is and the id
                // becomes the group. Example: parent rooms with from messages gives rooms/messages
                // and no group; with allDescendants it gives rooms and group messages.
                if (!allDescendants) {
                    collectionPath = collectionPath.append(collectionId) as PathSegments
                    collectionId = null
                }
                collectionGroup = collectionId
            } else {
                collectionGroup = null
            }

            val filterBy: List<Condition>
            if (structuredQueryProto.hasWhere()) {
                val nodeFilter: Condition = ProtoBridge.decodeFilter(structuredQueryProto.where())
                // A conjunction without nested composites is stored as its list of operands
                filterBy = if (nodeFilter is CompositeCondition
                        && nodeFilter.conditions.none { it is CompositeCondition }
                        && nodeFilter.isConjunction()) {
                    Collections.unmodifiableList(nodeFilter.conditions)
                } else {
                    // Any other filter stays whole as a single element. This covers a disjunction
                    // or a composite that holds composites.
                    Collections.singletonList(nodeFilter)
                }
            } else {
                // A query without a where clause gets an empty, not null, filter list.
                filterBy = Collections.emptyList()
            }

            val orderByCount: Int = structuredQueryProto.orderByCount()
            val orderBy: List<OrderByItem>
            if (orderByCount > 0) {
                val items = ArrayList<OrderByItem>(orderByCount)
                for (i in 0 until orderByCount) {
                    val orderByItem = structuredQueryProto.orderBy(i)
                    val fieldName: FieldReference = FieldReference.parse(orderByItem.field().path())
                    // Maps the direction ordinal to the stored code: ordinal 1 gives 1 and ordinal
                    // 2 gives 2. Any other ordinal, including 0, is reported as unrecognized.
                    val direction: Int = orderByItem.direction().ordinal
                    val dir: Int
                    if (direction != 1) {
                        dir = 2
                        if (direction != 2) {
                            Checks.fail("Unrecognized direction %d", orderByItem.direction())
                            throw NullPointerException()
                        }
                    } else {
                        dir = 1
                    }
                    items.add(OrderByItem(dir, fieldName))
                }
                orderBy = items
            } else {
                orderBy = Collections.emptyList()
            }

            // -1 marks a query with no limit; otherwise the stored limit value is widened to Long.
            val limit: Long = if (structuredQueryProto.hasLimit()) structuredQueryProto.limit().value().toLong() else -1L

            val startAt: Boundary? = if (structuredQueryProto.hasStartAt()) {
                // The start bound keeps the stored before flag as it is.
                Boundary(structuredQueryProto.startAt().values(), structuredQueryProto.startAt().before())
            } else {
                null
            }

            val endAt: Boundary? = if (structuredQueryProto.hasEndAt()) {
                // The end bound stores the inverse of the before flag. Example: an endAt with
                // before = true is kept as false.
                Boundary(structuredQueryProto.endAt().values(), !structuredQueryProto.endAt().before())
            } else {
                null
            }

            actualTarget = ListenTarget(
                    collectionPath,
                    collectionGroup,
                    filterBy,
                    orderBy,
                    limit,
                    startAt,
                    endAt
            )
        }
        return StoredTarget(
                actualTarget,
                targetId,
                sequenceNumber,
                Purpose.LISTEN,
                snapshotVersion,
                limboFreeVersion,
                resumeToken,
                null
        )
    }

    /**
     * Encodes a document by its type, and the checks run in this order. Type 3 becomes a
     * NoDocumentRecord with name and read time. A found document becomes a DocumentRecord with
     * name, fields and update time. Type 4 becomes an UnknownDocumentRecord with name and version.
     * Any other type goes to Checks.fail. All three take their time from document.version.
     */
    fun encodeDocument(document: DocumentState): StoredDocument {
        val mb = StoredDocument.newBuilder()
        // Type 3 is tested before isFound, so a document of type 3 is always stored as missing.
        val isMissing: Boolean = IntEnums.equal(document.type, 3)
        val bridge: ProtoBridge = target as ProtoBridge
        val key = document.key
        if (isMissing) {
            val ub = NoDocumentRecord.newBuilder()
            val name: String = bridge.encodeKey(key)
            ub.f()
            NoDocumentRecord.setName(ub.b as NoDocumentRecord, name)
            val readTime = ProtoBridge.encodeTimestamp(document.version.timestamp)
            ub.f()
            NoDocumentRecord.setReadTime(ub.b as NoDocumentRecord, readTime)
            val noDocument = ub.c() as NoDocumentRecord
            mb.f()
            StoredDocument.setNoDocument(mb.b as StoredDocument, noDocument)
        } else if (document.isFound()) {
            val mc = DocumentRecord.newBuilder()
            val name: String = bridge.encodeKey(key)
            mc.f()
            DocumentRecord.setName(mc.b as DocumentRecord, name)
            // Copies every field of the document's root map value into the record's field map.
            val documentFields = document.data.root().mapValue().fields()
            mc.f()
            DocumentRecord.mutableFields(mc.b as DocumentRecord).putAll(documentFields)
            val updateTime = ProtoBridge.encodeTimestamp(document.version.timestamp)
            mc.f()
            DocumentRecord.setUpdateTime(mc.b as DocumentRecord, updateTime)
            val found = mc.c() as DocumentRecord
            mb.f()
            StoredDocument.setDocument(mb.b as StoredDocument, found)
        } else {
            if (!IntEnums.equal(document.type, 4)) {
                Checks.fail("Cannot encode invalid document %s", document)
                throw NullPointerException()
            }
            val unknownDocument = UnknownDocumentRecord.newBuilder()
            val name: String = bridge.encodeKey(key)
            unknownDocument.f()
            UnknownDocumentRecord.setName(unknownDocument.b as UnknownDocumentRecord, name)
            val version = ProtoBridge.encodeTimestamp(document.version.timestamp)
            unknownDocument.f()
            UnknownDocumentRecord.setVersion(unknownDocument.b as UnknownDocumentRecord, version)
            val unknown = unknownDocument.c() as UnknownDocumentRecord
            mb.f()
            StoredDocument.setUnknownDocument(mb.b as StoredDocument, unknown)
        }
        // Status 2 is saved as the committed-mutations flag. decodeMaybeDocument reads this flag
        // back as status 2.
        val hasCommittedMutations: Boolean = IntEnums.equal(document.status, 2)
        mb.f()
        StoredDocument.setHasCommittedMutations(mb.b as StoredDocument, hasCommittedMutations)
        return mb.c() as StoredDocument
    }

    /**
     * Write-side counterpart of decodeBatch: id, write time, then the base mutations and the
     * mutations, each encoded through the bridge into one write per mutation, in list order.
     */
    fun encodeMutationBatch(batch: BatchRecord): StoredBatch {
        val umb = StoredBatch.newBuilder()
        val batchId: Int = batch.batchId
        umb.f()
        StoredBatch.setBatchId(umb.b as StoredBatch, batchId)
        val bridge: ProtoBridge = target as ProtoBridge
        val writeTime = ProtoBridge.encodeTimestamp(batch.writeTime)
        umb.f()
        StoredBatch.setWriteTime(umb.b as StoredBatch, writeTime)
        for (mutation in batch.baseMutations as List<Change>) {
            val write = bridge.encodeMutation(mutation)
            umb.f()
            StoredBatch.addBaseWrite(umb.b as StoredBatch, write)
        }
        for (mutation in batch.mutations as List<Change>) {
            val write = bridge.encodeMutation(mutation)
            umb.f()
            StoredBatch.addWrite(umb.b as StoredBatch, write)
        }
        return umb.c() as StoredBatch
    }

    /**
     * Only targets with Purpose.LISTEN pass the check. The record gets id, sequence number, both
     * versions and the resume token. A document lookup is stored as a documents selector with one
     * path, which is the shape decodeTarget reads as type 1. Any other target is stored as an
     * encoded query.
     */
    fun encodeQueryTarget(targetData: StoredTarget): TargetRecord {
        Checks.verify(
                Purpose.LISTEN == targetData.purpose,
                "Only queries with purpose %s may be stored, got %s",
                Purpose.LISTEN,
                targetData.purpose
        )

        val umb = TargetRecord.newBuilder()

        umb.f()
        TargetRecord.setTargetId(umb.b as TargetRecord, targetData.targetId)
        umb.f()
        TargetRecord.setSequenceNumber(umb.b as TargetRecord, targetData.sequenceNumber)

        val bridge: ProtoBridge = target as ProtoBridge
        val limboFreeVersion = ProtoBridge.encodeTimestamp(targetData.limboFreeVersion.timestamp)
        umb.f()
        TargetRecord.setLimboFreeVersion(umb.b as TargetRecord, limboFreeVersion)
        val snapshotVersion = ProtoBridge.encodeTimestamp(targetData.snapshotVersion.timestamp)
        umb.f()
        TargetRecord.setSnapshotVersion(umb.b as TargetRecord, snapshotVersion)
        umb.f()
        TargetRecord.setResumeToken(umb.b as TargetRecord, targetData.resumeToken)

        val listenTarget: ListenTarget = targetData.target
        if (listenTarget.isDocumentLookup()) {
            val wrapper = DocumentsSelector.newBuilder()
            // The document path is encoded against the bridge's primary, cast to a DatabaseRef.
            val path: String = ProtoBridge.encodeDocumentsPath(bridge.primary as model.DatabaseRef, listenTarget.path)
            wrapper.f()
            DocumentsSelector.addDocument(wrapper.b as DocumentsSelector, path)
            val documents = wrapper.c() as DocumentsSelector
            umb.f()
            TargetRecord.setDocuments(umb.b as TargetRecord, documents)
        } else {
            val query = bridge.encodeQuery(listenTarget)
            umb.f()
            TargetRecord.setQuery(umb.b as TargetRecord, query)
        }
        return umb.c() as TargetRecord
    }


    /**
     * Does nothing when target is null. If the target is in edit mode or is a text editor, it
     * requests focus itself and is used as the view. Otherwise the view that already holds focus
     * in its root is used, falling back to the root's content view. A TaskRunner of kind 6 is
     * posted to that view only if it has window focus.
     */
    fun requestFocus() {
        val target = target as View? ?: return
        var focusedView: View?
        if (!target.isInEditMode && !target.onCheckIsTextEditor()) {
            focusedView = target.rootView.findFocus()
        } else {
            target.requestFocus()
            focusedView = target
        }
        if (focusedView == null) {
            focusedView = target.rootView.findViewById<View>(android.R.id.content)
        }
        if ((focusedView != null) && focusedView.hasWindowFocus()) {
            focusedView.post(TaskRunner(focusedView, 6))
        }
    }


    /**
     * The target itself is the returned type token.
     */
    override fun getTypeToken(): Type {
        return target as Type
    }

    /**
     * Locks this instance, then the store's own lock, before clearing every preference. apply
     * commits the empty state in memory at once and writes it to disk in the background.
     */
    @Synchronized
    fun clearAll() {
        val store: PreferenceStore = target as PreferenceStore
        store.lock.withLock {
            store.preferences.edit().clear().apply()
        }
    }


    /**
     * Converts through the target converter and wraps the result, so a null result becomes an
     * empty Optional.
     */
    override fun toOptional(value: Any?): Any? =
        Optional.ofNullable((target as ValueConverter).toOptional(value as HttpBody?))


    /**
     * Inverse of encodeDocument, chosen by the stored type ordinal. Ordinal 0 is a missing
     * document at its read time. Ordinal 1 is a found document with its fields at its update time.
     * Ordinal 2 is an unknown document: type 4, empty data and status 2 every time. Any other
     * ordinal is reported. For missing and found documents, status 2 is set only when the
     * committed-mutations flag is stored.
     */
    fun decodeMaybeDocument(proto: StoredDocument): DocumentState {
        val typeOrdinal: Int = IntEnums.ordinal(proto.typeCase())
        val bridge: ProtoBridge = target as ProtoBridge
        if (typeOrdinal != 0) {
            if (typeOrdinal != 1) {
                if (typeOrdinal != 2) {
                    Checks.fail("Unknown MaybeDocument %s", proto)
                    throw NullPointerException()
                }
                val unknownDocument = proto.unknownDocument()
                val key = bridge.decodeKey(unknownDocument.name())
                val version = ProtoBridge.decodeVersion(unknownDocument.version())
                val doc = DocumentState(key)
                doc.version = version
                doc.type = 4
                doc.data = FieldData()
                doc.status = 2
                return doc
            }
            val mutableDocument = proto.document()
            val hasCommittedMutations: Boolean = proto.hasCommittedMutations()
            val key = bridge.decodeKey(mutableDocument.name())
            val version = ProtoBridge.decodeVersion(mutableDocument.updateTime())
            val data: FieldData = FieldData.fromFields(mutableDocument.fields())
            val doc = DocumentState(key)
            doc.markFound(version, data)
            if (hasCommittedMutations) {
                doc.status = 2
            }
            return doc
        }
        val noDocument = proto.noDocument()
        val hasCommittedMutations: Boolean = proto.hasCommittedMutations()
        val doc: DocumentState = DocumentState.missing(
                bridge.decodeKey(noDocument.name()),
                ProtoBridge.decodeVersion(noDocument.readTime())
        )
        if (hasCommittedMutations) {
            doc.status = 2
        }
        return doc
    }


    /**
     * Reads the billing response code from the result intent and, when the receiver L is set,
     * sends it the code and the intent's extras. A result code other than -1 (RESULT_OK) or a
     * response code other than 0 is logged. The activity is finished in every case.
     */
    override fun onBillingDialogFinished(result: Any?) {
        val data = result as ResultData
        val alternativeChoiceFragmentActivity: ProxyBillingActivity = target as ProxyBillingActivity
        val intent = data.intent
        val responseCode: Int = zzb.zzc(intent, "ProxyBillingActivity")
        val billingResultReceiver = alternativeChoiceFragmentActivity.L
        billingResultReceiver?.send(responseCode, intent?.extras)
        val resultCode: Int = data.resultCode
        if (resultCode != -1 || responseCode != 0) {
            zzb.zzl(
                "ProxyBillingActivity",
                "Alternative billing only dialog finished with resultCode $resultCode and billing's responseCode: $responseCode"
            )
        }
        alternativeChoiceFragmentActivity.finish()
    }


    /**
     * Completes the future held in target: with the body when the raw response is successful,
     * otherwise exceptionally with a ResponseException wrapping the whole response.
     */
    override fun onResult(call: RequestCall?, response: HttpResponse) {
        val successful: Boolean = response.raw.successful()
        @Suppress("UNCHECKED_CAST")
        val callback: CompletableFuture<Any?> = target as CompletableFuture<Any?>
        if (successful) {
            callback.complete(response.body)
        } else {
            callback.completeExceptionally(ResponseException(response))
        }
    }

    /**
     * Returns the CallFuture at once, before the call completes. The enqueued
     * WorkDatabaseMigration of kind 9 is given that future.
     */
    override fun subscribe(call: PendingCall): Any {
        val subscription = CallFuture(call)
        call.enqueue(WorkDatabaseMigration(subscription, 9))
        return subscription
    }

    /**
     * A failed call completes the target future exceptionally with the passed throwable, which may
     * be null.
     */
    override fun onError(call: RequestCall?, throwable: Throwable?) {
        @Suppress("UNCHECKED_CAST")
        (target as CompletableFuture<Any?>).completeExceptionally(throwable)
    }


    /**
     * Takes the position after the item shown by the passed pager, calls b with it on the pager
     * held in target's e only when that pager's E is set, and returns true either way.
     */
    override fun advancePage(view: View): Boolean {
        val position: Int = (view as ViewPager2).currentItem + 1
        val pager: ViewPager2 = (target as com.google.firebase.messaging.r).e as ViewPager2
        if (pager.E) {
            pager.b(position)
        }
        return true
    }



    /**
     * The target list must not be empty, since frame 0 is read directly. A constant first frame
     * gives a StaticValueAnimation with 1; otherwise the frames are animated by
     * KeyframeValueAnimation.
     */
    override fun createListFetcher(): ValueAnimation {
        @Suppress("UNCHECKED_CAST")
        val models = target as List<ValueFrame>
        if (models[0].isConstant()) {
            return StaticValueAnimation(models, 1)
        }
        return KeyframeValueAnimation(models)
    }

    /**
     * True only for exactly one constant frame. An empty list returns false without reading index
     * 0, because the size test comes first.
     */
    override fun isSingleAvailable(): Boolean {
        @Suppress("UNCHECKED_CAST")
        val models: List<ValueFrame> = target as List<ValueFrame>
        return models.size == 1 && models[0].isConstant()
    }

    @Suppress("UNCHECKED_CAST")
    override fun getList(): List<Any?> = target as List<Any?>

    /**
     * URI data is read through the content resolver held in target, with 1.
     */
    override fun createUriFetcher(uri: Uri): com.bumptech.glide.load.data.e_2 =
        com.bumptech.glide.load.data.a_2(target as ContentResolver, uri, 1)

    /**
     * Asset data comes from the passed manager and path with 0; target is not used.
     */
    override fun createAssetFetcher(manager: AssetManager?, path: String?): com.bumptech.glide.load.data.e_2 =
        com.bumptech.glide.load.data.j(manager, path, 0)


    override fun unreachable() {
        throw UnsupportedOperationException("this case should never happen.")
    }


    /**
     * Copies only the left, top and right insets into the helper before asking it to apply them.
     * The insets are returned unchanged, not consumed.
     */
    override fun onApplyWindowInsets(view: View?, insets: WindowInsetsData): WindowInsetsData {
        val left: Int = insets.left()
        val helper: InsetPaddingHelper = target as InsetPaddingHelper
        helper.insetLeft = left
        helper.insetTop = insets.top()
        helper.insetRight = insets.right()
        helper.applyInsets()
        return insets
    }


    override fun onMenuClosed(menu: ActionMenu?) {}

    /**
     * Counts down the latch when the task completes, whether it succeeded or failed.
     */
    override fun onComplete(task: Task<Any?>) {
        (target as CountDownLatch).countDown()
    }


    /**
     * Kind 27 reads assets from the AssetManager in target and uses this instance as its fetcher
     * factory. Every other kind gets a UriSourceLoader over this instance.
     */
    override fun createLoader(registry: LoaderRegistry?): SourceLoader =
        when (kind) {
            27 -> AssetSourceLoader(0, target as AssetManager, this)
            else -> UriSourceLoader(this)
        }


    // Returns true unless the navigation reached the item's destination
    override fun onNavDestinationSelected(menu: ActionMenu?, item: MenuItem): Boolean {
        // Without an item-selected listener on the bottom bar, nothing is navigated and false is
        // returned.
        val bottomBar = target as BottomBar
        val listener = bottomBar.itemSelectedListener
        if (listener != null) {
            val navController = (listener as NavigationItemListener).navController as RouteController
            val currentNode: RouteNode = navController.currentNode()!!
            val navGraph: RouteGraph = currentNode.parent!!
            val itemId: Int = item.itemId
            val enterAnim: Int
            val exitAnim: Int
            val popEnterAnim: Int
            val popExitAnim: Int
            // A destination that is an ActivityRoute gets one set of four animation ids; any other
            // destination gets the other set.
            if (navGraph.findNode(itemId, true) is ActivityRoute) {
                enterAnim = 2130772012
                exitAnim = 2130772013
                popEnterAnim = 2130772014
                popExitAnim = 2130772015
            } else {
                enterAnim = 2130837538
                exitAnim = 2130837539
                popEnterAnim = 2130837540
                popExitAnim = 2130837541
            }
            val popUpTo: Int
            val saveState: Boolean
            // An order with neither bit of 0x30000 set pops up to the id that c_2.i returns for
            // the graph and saves state. Any other order neither pops nor saves. Example: order 0
            // pops, order 0x10000 does not.
            if ((item.order and 0x30000) == 0) {
                val graphMarker: Int = RouteGraph.MARKER
                popUpTo = com.bumptech.glide.c_2.i(navController.graph()).id
                saveState = true
            } else {
                popUpTo = -1
                saveState = false
            }
            val options = RouteOptions(
                true,
                true,
                popUpTo,
                false,
                saveState,
                enterAnim,
                exitAnim,
                popEnterAnim,
                popExitAnim
            )
            try {
                navController.navigate(item.itemId, options)
                // After navigating, a null current node returns true. Otherwise the result follows
                // d_2.s on that node and the item id: false returns true here, and true falls
                // through to the final false.
                val destination: RouteNode = navController.currentNode() ?: return true
                if (!com.bumptech.glide.d_2.s(destination, item.itemId)) {
                    return true
                }
            } catch (e: IllegalArgumentException) {
                // A destination that cannot be reached from the current node throws
                // IllegalArgumentException; it is logged with the item and that node, and true is
                // returned.
                val nodeMarker: Int = RouteNode.MARKER
                val missingId: Int = item.itemId
                Log.i(
                    "NavigationUI",
                    w_2.p(
                        "Ignoring onNavDestinationSelected for MenuItem ",
                        android.support.v4.media.session.a_2.l(navController.context, missingId),
                        " as it cannot be found from the current destination "
                    ).append(navController.currentNode()).toString(),
                    e
                )
                return true
            }
        }
        return false
    }


    companion object {
        @JvmField
        var instance: MultiTypeDelegate? = null

        /**
         * Lazily creates one shared MultiTypeDelegate from the application context rather than the
         * passed context. Both the synchronized method and the class lock guard the creation, so
         * concurrent callers get the same instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MultiTypeDelegate {
            val app: Context = context.applicationContext
            synchronized(MultiTypeDelegate::class.java) {
                var current = instance
                if (current == null) {
                    current = MultiTypeDelegate(app)
                    instance = current
                }
                return current
            }
        }

        /**
         * Builds one IndexSegment per index field, in field order. Mode 2 gives kind 3; otherwise
         * ascending gives 1 and any other order gives 2. Example: [mode 2, ascending, descending]
         * gives kinds [3, 1, 2].
         */
        @JvmStatic
        fun buildOrderBy(definition: IndexDefinition): ArrayList<IndexSegment> {
            val result = ArrayList<IndexSegment>()
            for (part in definition.fields() as Iterable<IndexField>) {
                val path: FieldReference = FieldReference.parse(part.fieldPath())
                val mode: Int = part.mode()
                var kind = 2
                if (IntEnums.equal(mode, 2)) {
                    kind = 3
                } else if (part.order() == SortOrder.ASCENDING) {
                    kind = 1
                }
                result.add(IndexSegment(kind, path))
            }
            return result
        }

        private fun dialogUri(action: String, parameters: Bundle?): Uri {
            // Null parameters become an empty bundle, so the query part is built from no values.
            val bundle: Bundle = parameters ?: Bundle()
            val uri: Uri
            // "context_choose" uses its own fixed host, then "/dialog/" and the action. Other
            // actions use the configured authority with the API version, then "/dialog/" and the
            // action.
            if (action == "context_choose") {
                val marker: Int = ServerConfig.MARKER
                val settings = SdkSettings.INSTANCE
                uri = UriBuilder.build(
                    w_2.j(1, "%s", "java.lang.String.format(format, *args)", arrayOf<Any>("fb.gg")),
                    "/dialog/" + action,
                    bundle
                )
            } else {
                uri = UriBuilder.build(
                    ServerConfig.dialogAuthority(), SdkSettings.apiVersion() + "/dialog/" + action, bundle
                )
            }
            return uri
        }
    }

    /**
     * Returns the name of the first ProductEntry in the target list; an empty list throws
     * IndexOutOfBoundsException.
     */
    fun getFirstName(): String {
        return ((target as List<*>).get(0) as ProductEntry).name()
    }
}
