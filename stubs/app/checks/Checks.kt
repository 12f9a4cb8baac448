// Stand-in for kotlin-stdlib's error(message) under a renamed holder.
package app.checks

object Checks {
    fun fail(message: String): Nothing = throw IllegalStateException(message)
}
