// Stand-in for androidx.datastore's init block: runs the holder's init tasks on the store, then
// reads the data again.
package app.store

import app.render.GlSurfaceHolder
import kotlin.coroutines.Continuation

class InitTasksBlock(private val store: Store, private val holder: GlSurfaceHolder, completion: Continuation<Any?>?) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        for (task in holder.display as List<*>) {
            @Suppress("UNCHECKED_CAST")
            (task as suspend (Store) -> Unit)(store)
        }
        return Store.readData(store, true)
    }
}
