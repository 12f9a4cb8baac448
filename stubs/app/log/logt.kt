// Stand-in for kotlin-logging's KLogger (error with a message block) over android.util.Log.
package app.log

import android.util.Log

object logt {
    fun error(message: () -> Any?) {
        Log.e("logt", message().toString())
    }
}
