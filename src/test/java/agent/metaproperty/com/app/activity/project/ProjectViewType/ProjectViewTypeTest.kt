package agent.metaproperty.com.app.activity.project.ProjectViewType

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.io.RestClient
import android.content.Intent
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProjectViewTypeTest : AppTest() {

    @Test
    fun aTowerShowsItsUnitTypes() {
        signIn()
        // As a tower row of the project detail opens it: the project as the server gave it and the tower's position.
        val project = runBlocking { RestClient.getClient().getDetailProjectAsync(101).await().body()!!.data!! }
        val screen = open(ProjectViewType::class.java, Intent().putExtra("data", project).putExtra("position", 0))
        waitUntil { shows(screen, "Tower Aster") && shows(screen, "90") && shows(screen, "Studio 24") && shows(screen, "1 Kamar 36") }
    }
}
