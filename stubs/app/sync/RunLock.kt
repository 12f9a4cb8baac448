// Hand-on to kotlinx-coroutines' Mutex.
package app.sync

typealias RunLock = kotlinx.coroutines.sync.Mutex
