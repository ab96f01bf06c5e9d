/*
 * Stand-in for the library catalogue's web server, which can't be had here: a small working
 * replacement (JDK only) that answers the app's calls under /an/ and the root page from the data in
 * catalogue.tsv, on 127.0.0.1. The tests and the start command run it in-process.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class CatalogueServer private constructor(private val server: HttpServer) {
    /** The address to give the app as opac.url. */
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    fun stop() = server.stop(0)

    private class Institution(val code: String, val name: String, val message: String)

    private class Copy(val icode: String, val fields: Map<String, String>, val edition: String, val status: String)

    private val institutions = ArrayList<Institution>()
    private val copies = ArrayList<Copy>()

    init {
        val data = CatalogueServer::class.java.getResourceAsStream("/catalogue.tsv")!!.bufferedReader().readLines()
        for (line in data.filter { it.isNotBlank() && !it.startsWith("#") }) {
            val c = line.split("\t")
            if (c[0] == "INST") institutions.add(Institution(c[1], c[2], c[3]))
            else copies.add(Copy(c[1], FIELDS.zip(c.subList(2, 9)).toMap(), c[9], c[10]))
        }
        server.createContext("/") { exchange -> reply(exchange, answer(exchange)) }
        server.start()
    }

    private fun answer(exchange: HttpExchange): String? {
        val q = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        val p = { name: String -> q[name] ?: "" }
        val institution = institutions.find { it.code.equals(p("icode"), ignoreCase = true) }
        val own = copies.filter { institution != null && it.icode == institution.code }
        return when (exchange.requestURI.path) {
            "/" -> "<html><body><p>Catalogue of ${institutions.size} institutions and ${copies.size} copies</p></body></html>"
            "/an/getInst.php" -> bookdb(listOfNotNull(institution).map {
                linkedMapOf("ICODE" to it.code, "INAME" to it.name, "IMSG" to it.message)
            })
            "/an/getsim.php" -> if (institution == null) REJECTED
                else records(own.filter { matches(it, p("f"), p("o"), p("search")) }, p("sort"))
            "/an/getad.php" -> if (institution == null) REJECTED else records(own.filter {
                val first = matches(it, p("f1"), p("o1"), p("search1"))
                val second = matches(it, p("f2"), p("o2"), p("search2"))
                when (p("bo")) {
                    "AND" -> first && second
                    "OR" -> first || second
                    "AND NOT" -> first && !second
                    else -> false
                }
            }, p("sort"))
            "/an/getDetails.php" -> bookdb(own.filter {
                it.fields["TITLE"] == p("title") && it.fields["AUTHOR"] == p("author")
            }.map { LinkedHashMap(it.fields).apply { put("EDITION", "${it.edition} [${it.status}]") } })
            else -> null
        }
    }

    /** One record per title and author among the matching copies, sorted by Call_No, Title or Author. */
    private fun records(matching: List<Copy>, sort: String): String {
        val books = matching.distinctBy { it.fields["TITLE"] to it.fields["AUTHOR"] }
            .map { c -> linkedMapOf("TITLE" to c.fields["TITLE"]!!, "AUTHOR" to c.fields["AUTHOR"]!!, "CALL_NO" to c.fields["CALL_NO"]!!) }
        val key = FIELD_NAMES[sort]
        val sorted = if (key == null) books else books.sortedBy { it[key]?.lowercase() }
        return bookdb(sorted) + "<p>${sorted.size} records found</p>"
    }

    private fun matches(copy: Copy, field: String, operator: String, term: String): Boolean {
        val values = if (field == "All") copy.fields.values else listOfNotNull(copy.fields[FIELD_NAMES[field]])
        return values.any { value ->
            val v = value.lowercase()
            val t = term.lowercase()
            // numbers (years, accession numbers) compare as numbers, other text alphabetically
            val order = v.toDoubleOrNull()?.let { n -> t.toDoubleOrNull()?.let { n.compareTo(it) } } ?: v.compareTo(t)
            when (operator) {
                "Contains" -> v.contains(t)
                "Begins" -> v.startsWith(t)
                "Ends" -> v.endsWith(t)
                "Equal" -> v == t
                "Not Equal" -> v != t
                "Less than" -> order < 0
                "Greater than" -> order > 0
                else -> false
            }
        }
    }

    private fun bookdb(rows: List<Map<String, String>>): String =
        rows.joinToString(",", "{\"bookdb\":[", "]}") { row ->
            row.entries.joinToString(",", "{", "}") { "${json(it.key)}:${json(it.value)}" }
        }

    private fun json(s: String): String = buildString {
        append('"')
        for (ch in s) when {
            ch == '"' || ch == '\\' -> append('\\').append(ch)
            ch < ' ' -> append(String.format("\\u%04x", ch.code))
            else -> append(ch)
        }
        append('"')
    }

    private fun reply(exchange: HttpExchange, body: String?) {
        val bytes = (body ?: "<html><body><h1>Not Found</h1></body></html>").toByteArray()
        exchange.responseHeaders.set("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** The copy fields in catalogue.tsv's column order, as the server names them in its replies. */
        private val FIELDS = listOf("ACC_NO", "TITLE", "AUTHOR", "CALL_NO", "IMPRINT", "YEAR", "SUBJECT")

        /** The app's field names (f, f1, f2) and the server's. */
        private val FIELD_NAMES = mapOf("Title" to "TITLE", "Author" to "AUTHOR", "Call_No" to "CALL_NO",
            "Imprint" to "IMPRINT", "Subject" to "SUBJECT", "Year" to "YEAR", "Acc_No" to "ACC_NO")

        /** The server's own wording, which the app compares character for character. */
        private const val REJECTED = "<html><body><p>Invalid Instituion Code.</p></body></html>"

        /** Starts the server on 127.0.0.1 and the given port (0: any free port). */
        fun start(port: Int = 0): CatalogueServer =
            CatalogueServer(HttpServer.create(InetSocketAddress("127.0.0.1", port), 0))
    }
}
