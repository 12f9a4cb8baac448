// Stand-in for ktor-io's io.ktor.utils.io.ByteWriteChannel under its obfuscated name.
package io.ktor.utils.io

typealias s_2 = ByteWriteChannel
