/*
 * Caches the manager's catalog characters and an id index built on first lookup; an observer
 * registered at construction discards both whenever the state emits, so the next lookup reloads.
 */
package app.catalog2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.catalog.CatalogManager

class CatalogStateObserver(private val catalogManager: CatalogManager) {
    private var items: List<CatalogItem>? = null
    /**
     * Nullable keys let the setter copy any Map<String, CatalogItem>; the getter casts it back
     * unchecked.
     */
    private var itemsById: LinkedHashMap<String?, CatalogItem>? = null

    // Drops the cached items whenever the catalog state changes
    private val catalogObserver = Observer<Any?> {
        items = null
        itemsById = null
    }

    val state = MutableLiveData(Effect.INITIALIZING)

    val catalogRepository get() = catalogManager

    var characters: List<CatalogItem>?
        get() = items
        set(value) { items = value }

    @Suppress("UNCHECKED_CAST")
    var characterById: Map<String, CatalogItem>?
        get() = itemsById as Map<String, CatalogItem>?
        set(value) { itemsById = value?.let { LinkedHashMap<String?, CatalogItem>(it) } }

    init {
        // With observeForever, every state change clears the cache whatever the lifecycle, until
        // the observer is removed.
        catalogManager.getState().observeForever(catalogObserver)
    }

    fun findCharacterById(id: String): CatalogItem {
        // Builds the index only when absent, reusing cached items or fetching them; a null catalog
        // throws.
        val byId = itemsById ?: LinkedHashMap<String?, CatalogItem>().also { map ->
            val characters = items ?: catalogManager.getCatalog()!!.characters.also { items = it }
            // With duplicate ids the last item wins.
            characters.forEach { map[it.id] = it }
            itemsById = map
        }
        // getValue throws NoSuchElementException for an unknown id.
        return byId.getValue(id)
    }
}
