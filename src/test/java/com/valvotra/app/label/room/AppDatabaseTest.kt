/*
 * Exercises the Room AppDatabase on a fresh in-memory instance in each test. Through
 * insertAndTrim, the print-history and collect DAOs each cap their table at 100 rows, and both
 * page newest first; the print-history and collect rows round-trip every column. Main-thread
 * queries are allowed so the DAOs can be called straight from the test thread.
 */
package com.valvotra.app.label.room

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppDatabaseTest {

    @Test
    fun keepsTrimsPagesAndDeletesPrintHistoryAndCollects() {
        val db = inMemoryDatabase()
        val his = db.printHisDao()
        for (i in 1..102) {
            his.insertAndTrim(PrintHistoryRoom(iconPathValue = "/his/$i.png", titleValue = "label $i", localIdValue = "h$i"))
        }
        // the 101st and 102nd inserts each find 100 rows, trim the oldest (h1, h2) and add one
        assertEquals(100, his.count())
        // A page larger than the table returns every row, newest first, from h102 down to h3.
        val all = his.getPage(200, 0)
        assertEquals("h102", all.first().localIdValue)
        assertEquals("h3", all.last().localIdValue)
        // Offset 20 skips h102 to h83, so this page of 20 runs from h82 down to h63.
        val page = his.getPage(20, 20)
        assertEquals((82 downTo 63).map { "h$it" }, page.map { it.localIdValue })
        // The whole row is compared, using its generated identifier, so the defaults of the unset
        // columns must match too.
        assertEquals(PrintHistoryRoom(page[0].identifier, "/his/82.png", "label 82", localIdValue = "h82"), page[0])

        his.deleteByLocalId("h102")
        assertEquals(99, his.count())
        // After the newest row is deleted, a page of one starts at h101.
        assertEquals("h101", his.getPage(1, 0).single().localIdValue)

        val collects = db.collectDao()
        val collect = CollectRoom(iconPathAlias = "/c.png", titleValue = "mine", timeValue = "1700000000000",
            localIdValue = "c1", cloudIdAlias = "42", widthValue = 40f, heightValue = 30f, orientation = false)
        collects.insert(collect)
        val back = collects.getByLocalId("c1")!!
        assertTrue(back.idValue > 0)
        // Copying in the assigned id makes every other field compare equal, including the float
        // sizes and the orientation flag.
        assertEquals(collect.copy(idValue = back.idValue), back)
        db.close()
    }

    @Test
    fun collectsKeepAtMost100Rows() {
        val db = inMemoryDatabase()
        val collects = db.collectDao()
        for (i in 1..101) {
            collects.insertAndTrim(CollectRoom(iconPathAlias = "/c/$i.png", titleValue = "mine $i", localIdValue = "c$i"))
        }
        assertEquals(100, collects.count())
        // With 101 inserts only c1 is trimmed, so the oldest row kept is c2.
        assertEquals("c2", collects.getPage(200, 0).last().localIdValue)
        db.close()
    }

    /**
     * Each test builds its own in-memory database, so no rows carry over between tests.
     */
    private fun inMemoryDatabase() =
        Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
            .allowMainThreadQueries()
            .build()
}
