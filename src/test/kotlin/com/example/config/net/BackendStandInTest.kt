package com.example.config.net

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppTest

/** ApiManager, pointed at the backend stand-in on 127.0.0.1, reads back the profile it sent. */
@RunWith(RobolectricTestRunner::class)
class BackendStandInTest : AppTest() {

    @Test
    fun profileReadsBackWhatSetProfileSent() {
        assertEquals(0, api.postInit("device-1", 1, 0, "Guest", "", "male").blockingFirst().code)
        assertEquals(0, api.setProfile("http://127.0.0.1/a.png", "Tester", "female", "Hello").blockingFirst().code)

        val profile = api.profile.blockingFirst().data
        assertEquals("Tester", profile?.nickname)
        assertEquals("female", profile?.gender)
        assertEquals("http://127.0.0.1/a.png", profile?.avatarList?.get(0)?.url)
    }
}
