// Stand-in for kotlin.coroutines.Continuation under its obfuscated name.
package z8

typealias c_2 = kotlin.coroutines.Continuation<Any?>
