/*
 * Another name for app.render.GlSurfaceHolder; either name denotes one type.
 */
package app.core

typealias PolicyDao = app.render.GlSurfaceHolder
