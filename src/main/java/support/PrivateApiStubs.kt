/*
 * Declares monitor enter and exit functions, each taking a monitor object and throwing
 * UnsupportedOperationException whenever called.
 */
package support

/**
 * 占位函数：调用时总是抛出异常
 */
internal fun monitorEnter(monitor: Any): Unit =
    throw UnsupportedOperationException("This function can only be used privately")

internal fun monitorExit(monitor: Any): Unit =
    throw UnsupportedOperationException("This function can only be used privately")
