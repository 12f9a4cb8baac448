// Stand-in for ktor-io's io.ktor.utils.io.WriterScope under its obfuscated name.
package io.ktor.utils.io

typealias f0_2 = WriterScope
