// Hand-on to kotlinx-coroutines channels under the names TlsContinuation uses.
@file:OptIn(ObsoleteCoroutinesApi::class)

package app.channels

import app.tls.session.TlsHandshake
import app.tls.session.TlsRecord
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel

typealias ClosedSendException = ClosedSendChannelException

typealias DelegatingChannel = ProducerScope<TlsHandshake>

typealias ChannelActor = ActorScope<TlsRecord>

fun <E> ChannelIterator(channel: ReceiveChannel<E>) = channel.iterator()
