// The camera-state predicate under its obfuscated name.
package r1

typealias m_2 = app.filters.StatePredicate
