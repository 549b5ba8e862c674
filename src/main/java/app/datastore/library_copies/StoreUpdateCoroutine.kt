/*
 * Reads the store's current state and, when it is not a StoreValue, sends a StoreValueChanged
 * event first. It then collects the store's flow through a mode 0 StoreEmitAdapter wrapped in a
 * TransformedFlow.
 */
package app.datastore

import app.flow.state.StateCollector
import app.flow.state.TransformedFlow
import holders.ThreadPolicy

class StoreUpdateCoroutine(
    private val store: Store
) {
    suspend operator fun invoke(collector: StateCollector) {
        val state = store.flow.value as StoreState
        if (state !is StoreValue) {
            store.events.send(StoreValueChanged(state))
        }
        // This reuses the same snapshot that decided whether the event was sent.
        val stateFlow = StoreSyncAction(state)
        val emitAdapter = StoreEmitAdapter(collector, 0)
        val flow = TransformedFlow(ThreadPolicy(0), emitAdapter, stateFlow)
        store.flow.collect(flow)
    }
}
