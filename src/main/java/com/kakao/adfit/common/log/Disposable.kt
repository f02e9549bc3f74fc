/*
 * Defines a disposable resource handle, with a shared already-disposed instance and a factory that
 * wraps a callback run on the first dispose.
 */
package com.kakao.adfit.common.log

/**
 * An interface to dispose a resource.
 */
internal interface Disposable {

    fun isDisposed(): Boolean

    fun dispose()

    companion object {

        val DISPOSED = object : Disposable {
            override fun isDisposed(): Boolean = true
            override fun dispose() {}
        }

        fun create(onDispose: () -> Unit): Disposable = CreatedDisposable(onDispose)

        private class CreatedDisposable(
            private val onDispose: () -> Unit
        ) : Disposable {

            private var disposed: Boolean = false

            override fun isDisposed(): Boolean = disposed

            override fun dispose() {
                // Setting the flag before the callback makes repeated or re-entrant calls return
                // early, so onDispose runs at most once.
                if (disposed) return

                disposed = true
                onDispose()
            }
        }
    }
}
