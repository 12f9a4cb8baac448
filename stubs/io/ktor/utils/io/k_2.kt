// Stand-in for ktor-io's io.ktor.utils.io.ByteChannel under its obfuscated name.
package io.ktor.utils.io

typealias k_2 = ByteChannel
