/*
 * Wraps a Kotlin lambda as a Runnable for executors.
 */
package repackage.com.haier.uhome.crash.monitor

class BlockRunnable(private val block: () -> Unit) : Runnable {
    override fun run() {
        block()
    }
}
