/*
 * Tests the result list (MainActivity5) for both kinds of search, using intents shaped like the
 * ones the search forms send. simple() sends the term, field, operator and sort separately.
 * advanced() sends the whole getad.php link plus the terms and fields. rows() opens the screen,
 * waits for the ListView to appear in linear5, and reads each row's three texts as CharSequence so
 * the highlight spans survive. The tests cover listing, highlighting, opening a book, operators
 * with spaces, and the no-result and unknown-institution paths.
 */
package com.example.libsoft1

import android.content.Intent
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class ResultListTest : CatalogueFixture() {
    private fun simple(text: String, field: String, operator: String, sort: String) =
        Intent(app, MainActivity5::class.java).putExtra("Democheck", "simple").putExtra("Demotextb", text)
            .putExtra("DemoAutob", field).putExtra("DemoAuto2b", operator).putExtra("Demoradiob", sort)

    /**
     * term2 goes into DemoData and term1 into DemoData2, the same order AdvancedSearchTest reads
     * from the form.
     */
    private fun advanced(link: String, term2: String, term1: String, field1: String, field2: String) =
        Intent(app, MainActivity5::class.java).putExtra("Democheck", "advanced").putExtra("DemoLink", link)
            .putExtra("DemoData", term2).putExtra("DemoData2", term1).putExtra("DemoData3", field1).putExtra("DemoData4", field2)

    /** Opens the list and waits for its rows: title, author and call number each. */
    private fun rows(intent: Intent): Pair<ListView, List<List<CharSequence>>> {
        val activity = Robolectric.buildActivity(MainActivity5::class.java, intent).setup().get()
        val linear = activity.findViewById<LinearLayout>(R.id.linear5)
        waitUntil { linear.childCount > 0 }
        // The ListView is the first child of linear5 and is added only once results arrive, which
        // is why rows() waits for a child.
        val list = linear.getChildAt(0) as ListView
        return list to (0 until list.adapter.count).map { i ->
            val row = list.adapter.getView(i, null, list)
            listOf(R.id.title, R.id.description, R.id.description2).map { row.findViewById<TextView>(it).text }
        }
    }

    /**
     * Returns the text under each BackgroundColorSpan. Plain text without spans gives an empty
     * list.
     */
    private fun highlighted(text: CharSequence) = (text as? Spanned)?.let { s ->
        s.getSpans(0, s.length, BackgroundColorSpan::class.java).map { s.subSequence(s.getSpanStart(it), s.getSpanEnd(it)).toString() }
    } ?: emptyList()

    @Test
    fun listsTheMatchingBooksWithTheTermHighlightedAndOpensOne() {
        chooseInstitution("ABC", "ABC College of Engineering")
        val (list, rows) = rows(simple("data", "All", "Contains", "Title"))
        // Searching data in All, sorted by Title, gives Data Structures before Database System
        // Concepts. Each title appears once even though the first has three copies, because the
        // server returns one record per title and author.
        assertEquals(listOf("Data Structures", "Database System Concepts"), rows.map { it[0].toString() })
        assertEquals(listOf("Seymour Lipschutz", "Abraham Silberschatz"), rows.map { it[1].toString() })
        assertEquals(listOf("005.73 LIP", "005.74 SIL"), rows.map { it[2].toString() })
        // The server matched the lowercase term, but the span covers the title's own text, Data,
        // with its capital.
        assertEquals(listOf("Data"), highlighted(rows[0][0]))
        // The toast counts records, so two books give "2 results found".
        waitForToast("2 results found")

        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        val details = nextStarted()
        assertEquals(MainActivity2::class.java.name, details.component!!.className)
        assertEquals("Data Structures", details.getStringExtra("TITLEDATA"))
        assertEquals("Seymour Lipschutz", details.getStringExtra("AUTHORDATA"))
        assertEquals("simple", details.getStringExtra("DEMOCHECKER2"))
    }

    @Test
    fun operatorsWithSpacesReachTheServer() {
        chooseInstitution("ABC", "ABC College of Engineering")
        // The operator Not Equal contains a space. Every book whose title is not exactly the term
        // comes back, sorted by Call_No.
        val (_, rows) = rows(simple("Data Structures", "Title", "Not Equal", "Call_No"))
        assertEquals(listOf("004.6 TAN", "005.1 COR", "005.133 KER", "005.43 SIL", "005.74 SIL"), rows.map { it[2].toString() })

        // With bo=AND NOT, a book is kept when its author contains the first term and its title
        // lacks database. One book remains.
        val link = opacUrl() + "/an/getad.php?f1=Author&o1=Contains&search1=silberschatz&bo=AND NOT" +
            "&f2=Title&o2=Contains&search2=database&sort=Title&icode=abc"
        val (_, found) = rows(advanced(link, "database", "silberschatz", "Author", "Title"))
        assertEquals(listOf("Operating System Concepts"), found.map { it[0].toString() })
        // The highlight in the author column follows the first term, which arrives in DemoData2.
        assertEquals(listOf("Silberschatz"), highlighted(found[0][1]))
        waitForToast("1 results found")
    }

    @Test
    fun noMatchGoesBackToTheSearchAndAnUnknownInstitutionToSettings() {
        chooseInstitution("ABC", "ABC College of Engineering")
        rows(simple("zzzz", "All", "Contains", "Title"))
        // No results on a simple search lead back to MainActivity. On an advanced search they lead
        // to MainActivity4.
        waitForToast("No results found")
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)

        val link = opacUrl() + "/an/getad.php?f1=Title&o1=Contains&search1=zzzz&bo=OR&f2=Author&o2=Equal&search2=x&sort=Title&icode=abc"
        rows(advanced(link, "x", "zzzz", "Title", "Author"))
        assertEquals(MainActivity4::class.java.name, nextStarted().component!!.className)
        // Changing icode to qqq makes the server send its rejection page instead of bookdb JSON.
        // The screen then shows a toast and opens settings.
        Robolectric.buildActivity(MainActivity5::class.java, advanced(link.replace("icode=abc", "icode=qqq"), "x", "zzzz", "Title", "Author")).setup()
        waitForToast("This Institution is not active in android")
        assertEquals(MainActivity6::class.java.name, nextStarted().component!!.className)

        // With QQQ stored, a simple search also ends in settings with BCHECKER=choose.
        chooseInstitution("QQQ", "Gone")
        Robolectric.buildActivity(MainActivity5::class.java, simple("data", "All", "Contains", "Title")).setup()
        val settings = nextStarted()
        assertEquals(MainActivity6::class.java.name, settings.component!!.className)
        assertEquals("choose", settings.getStringExtra("BCHECKER"))
    }
}
