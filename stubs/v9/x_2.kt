// Stand-in for kotlinx.coroutines.CoroutineScope under its obfuscated name.
package v9

typealias x_2 = kotlinx.coroutines.CoroutineScope
