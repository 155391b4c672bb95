/*
 * Callback that a restore flow uses to tell its host component to shut down.
 */
package agent.metaproperty.com.service

interface RestoreComponentChat {
    fun stop()
}
