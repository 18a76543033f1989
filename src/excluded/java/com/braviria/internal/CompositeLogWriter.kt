package com.braviria.internal

import com.braviria.internal.logger.Logger.Level
import com.braviria.internal.logger.Logger.Tag

/**
 * This [com.braviria.internal.LogWriter] implementation is intended to
 * support dispatching of log messages to all enabled [LogWriter] instances.
 */
internal object CompositeLogWriter : LogWriter() {

    /** The list of writers. The enabled ones are invoked for all messages. */
    private val writers = ArrayList<LogWriter>().apply { add (DefaultLogWriter()) }

    /**
     * Adds the specified [LogListener] instance to the list of recipients of all log
     * messages.
     */
    fun add(logger: LogListener) {
        synchronized(writers) {
            writers.add(logger)
        }
    }

    override fun log(tag: Tag, level: Level, message: String, time: Long?) {
        synchronized(writers) {
            // Writers are called while the lock is held, so add waits until the message reaches
            // every enabled writer.
            for (writer in writers) {
                if (writer.isEnabled) {
                    writer.log(tag, level, message, time)
                }
            }
        }
    }

    override fun log(tag: Tag, message: String, throwable: Throwable?) {
        synchronized(writers) {
            for (writer in writers) {
                if (writer.isEnabled) {
                    // With no throwable, the message is written at ERROR level through the plain
                    // overload.
                    if (throwable == null) {
                        writer.log(tag, Level.ERROR, message, null)
                    } else {
                        writer.log(tag, message, throwable)
                    }
                }
            }
        }
    }

    /**
     * Enabled when any writer is enabled; assigning sets the same value on every writer, added
     * listeners included.
     */
    override var isEnabled: Boolean
        get() = synchronized(writers) { writers.any { it.isEnabled } }
        set(value) {
            synchronized(writers) {
                for (writer in writers) {
                    writer.isEnabled = value
                }
            }
        }

}
