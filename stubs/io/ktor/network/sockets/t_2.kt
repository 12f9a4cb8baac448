// Stand-in for ktor-network's selectable NIO socket (io.ktor.network.selector.Selectable) under its obfuscated name.
package io.ktor.network.sockets

import io.ktor.network.selector.SelectInterest
import io.ktor.network.selector.Selectable

typealias t_2 = Selectable

fun t_2.setInterest(interest: SelectInterest, state: Boolean) = interestOp(interest, state)
