/*
 * Acts as a property delegate that creates one DataStore per delegate instance on first read and
 * returns the same one afterwards. The store is built with the application context and with
 * migrations produced once.
 */
package app.datastore2

import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler as c_2
import androidx.datastore.core.DataStore as d_2
import android.content.Context
import app.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KProperty

class DataStoreDelegate(
  val name: String,
  private val corruptionHandler: c_2<*>?,
  private val produceMigrations: (Context) -> List<*>,
  private val scope: CoroutineScope
) {
  @Volatile
  private var INSTANCE: d_2<*>? = null
  private val lock = Any()

  operator fun getValue(thisRef: Context, property: KProperty<*>): d_2<*> {
    var x = INSTANCE
    return if (x == null) {
      synchronized(lock) {
        x = INSTANCE
        // Checked again under the lock so two threads that both saw null build the store only
        // once.
        if (null == x) {
          val applicationContext = thisRef.applicationContext
          val migrations = produceMigrations(applicationContext)
          x = AppUtils.createDataStore(
            corruptionHandler,
            migrations,
            scope,
            DataStoreLambda(applicationContext, this)
          )
          INSTANCE = x
        }
        x!!
      }
    } else x!!
  }
}
