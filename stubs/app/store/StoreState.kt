// Stand-in for androidx.datastore's data state: the bytes read.
package app.store

class StoreState(@JvmField val data: ByteArray)
