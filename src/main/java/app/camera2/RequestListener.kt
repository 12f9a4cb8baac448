/*
 * Another name for ResultListener; both names denote one type.
 */
package app.camera2

typealias RequestListener = ResultListener
