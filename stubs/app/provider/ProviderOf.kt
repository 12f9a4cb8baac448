// javax.inject's Provider (stand-in inject.Provider) under a second name.
package app.provider

typealias ProviderOf = inject.Provider
