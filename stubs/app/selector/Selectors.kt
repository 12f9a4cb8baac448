// Stand-in for ktor-network's SelectorManager and SelectInterest under renamed types.
package app.selector

typealias SelectorLoop = io.ktor.network.selector.SelectorManager

typealias ChannelOp = io.ktor.network.selector.SelectInterest
