/*
 * Tests several helpers under Robolectric, each building its own inputs. DbHelper saves, selects,
 * updates and deletes rows of an annotated table. PrefsHelper stores values encrypted and reads
 * them back. AssistDataEncoder's FlatBuffers output is read back through the small Rec reader.
 * Response wraps elements with a cipher and routes formatting and prefs failures to ErrorReporter.
 * tearDown stops Koin after every test, so each test starts without a running Koin context.
 */
package app.aps

import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import android.util.Base64
import com.google.flatbuffers.Table as FbTable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class ApsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    /**
     * The Column names must match the columns created in FixDb.createTables, or select has nothing
     * to map them from.
     */
    @Table(name = "fix")
    class Fix {
        @JvmField @Column(name = "id", type = 2) var id = 0
        @JvmField @Column(name = "kind", type = 6) var kind: String? = null
        @JvmField @Column(name = "score", type = 4) var score = 0.0
        @JvmField @Column(name = "data", type = 7) var data: ByteArray? = null
    }

    class FixDb : DbModel() {
        override fun getDatabaseName() = "fixes.db"
        override fun createTables(db: SQLiteDatabase) =
            db.execSQL("CREATE TABLE fix (id INTEGER, kind TEXT, score REAL, data BLOB)")
    }

    private fun fix(id: Int, kind: String, score: Double) =
        Fix().apply { this.id = id; this.kind = kind; this.score = score; data = byteArrayOf(id.toByte()) }

    @Test
    fun dbHelperSavesSelectsUpdatesAndDeletesRows() {
        val db = DbHelper(app, DbHelper.getSharedInstance(FixDb::class.java))
        // Each save carries a where clause naming its own row, which is what lets the later save
        // of id 1 change that row instead of adding another.
        listOf(fix(1, "gps", 0.5), fix(2, "cell", 0.7), fix(3, "gps", 0.9)).forEach { db.save(it, "id = ${it.id}") }
        val gps = db.select("kind = 'gps' ORDER BY score DESC", Fix::class.java)
        assertEquals(listOf(3, 1), gps.map { it.id })
        assertEquals(listOf(0.9, 0.5), gps.map { it.score })
        assertEquals(3, gps[0].data!![0].toInt())

        // Row 1 gets score 0.95, so the gps query ordered by score now lists 1 before 3 (0.9), and
        // there are still only two gps rows.
        db.save(fix(1, "gps", 0.95), "id = 1")
        assertEquals(listOf(1, 3), db.select("kind = 'gps' ORDER BY score DESC", Fix::class.java).map { it.id })
        // delete returns the number of rows removed, and only the one cell row matched.
        assertEquals(1, db.delete(Fix::class.java, "kind = ?", "cell"))
        assertEquals(listOf(1, 3), db.select("1 = 1 ORDER BY id", Fix::class.java).map { it.id })
    }

    @Test
    fun prefsHelperStoresValuesEncryptedAndReadsThemBack() {
        val prefs = PrefsHelper("aps/loc")
        prefs.putValue(app, "token", "héllo 42")
        // Reads the raw stored text from the "aps_loc" file that PrefsHelper("aps/loc") writes to.
        // It must be non-empty and differ from the plain value, while getValue still returns the
        // original, non-ASCII letter included.
        val stored = app.getSharedPreferences("aps_loc", 0).getString("token", "")!!
        assertNotEquals("", stored)
        assertNotEquals("héllo 42", stored)
        assertEquals("héllo 42", prefs.getValue(app, "token"))
    }

    /** Reads a FlatBuffers table of the record: slot values, nested tables, strings, lists. */
    private class Rec(buf: ByteBuffer, pos: Int) : FbTable() {
        init { __reset(pos, buf) }
        /**
         * Slot s has its field offset at vtable position 4 + 2*s. A zero offset means the field
         * was never written, and -1 makes the typed readers below return 0.
         */
        private fun at(s: Int) = __offset(4 + 2 * s).let { if (it == 0) -1 else bb_pos + it }
        fun long(s: Int) = at(s).let { if (it < 0) 0L else bb.getLong(it) }
        fun int(s: Int) = at(s).let { if (it < 0) 0 else bb.getInt(it) }
        fun short(s: Int) = at(s).let { if (it < 0) 0 else bb.getShort(it).toInt() }
        fun byte(s: Int) = at(s).let { if (it < 0) 0 else bb.get(it).toInt() }
        fun ints(n: Int) = (0 until n).map { int(it) }
        fun table(s: Int) = Rec(bb, __indirect(at(s)))
        fun str(s: Int) = __string(at(s))
        /**
         * Each vector element is a 4-byte relative offset to a table, resolved with __indirect.
         */
        fun list(s: Int) = __offset(4 + 2 * s).let { o -> (0 until __vector_len(o)).map { Rec(bb, __indirect(__vector(o) + 4 * it)) } }

        companion object {
            /**
             * The first little-endian int of the buffer is the offset of the root table.
             */
            fun root(bytes: ByteArray) = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).let { Rec(it, it.getInt(0)) }
        }
    }

    @Test
    fun assistDataEncoderWritesCellsIntoARecordThatReadsBack() {
        val gsm = GsmCell(true, true).apply { lac = 4100; cid = 20001; psc = 0; arfcn = 60; bsic = 5; ta = 2; rssi = -70; ecIo = 3 }
        val wcdma = WcdmaCell(false, true).apply { mcc = 460; mnc = 1; lac = 4200; cid = 30002; uarfcn = 10700; psc = 300; rssi = -90; ecIo = -8 }
        val lte = CellLteInfo(false).apply { mcc = 460; mnc = 11; lac = 9000; cid = 123456; earfcn = 1650; pci = 77; rssi = -100; ecIo = -11 }
        val cdma = CdmaCell(false, false).apply { sid = 13824; nid = 1; bid = 5000; latitude = 2232; longitude = 11412; rssi = -80 }
        val near = CdmaCell(false, false).apply { sid = 13824; nid = 2; bid = 5001; timestamp = SystemClock.elapsedRealtime() - 5000 }
        val lookup = DistanceCalculator.CellLookup().apply {
            count = "k1"; time = 1_700_000_000_000; cells = listOf(gsm, wcdma, lte, cdma); neighbors = listOf(near)
        }
        val fix = CacheRecord().apply {
            startTime = 1000; endTime = 2000; latitude = 52.5200066; longitude = 13.404954; accuracy = 25f; quality = 3; type = 1
        }
        val item = Item().apply { count = "g1"; time = 1_700_000_000_000; rssi = -60; lifetime = 30 }

        val root = Rec.root(AssistDataEncoder().encode(fix, lookup, item.time, listOf(item))!!)

        val head = root.table(0)
        assertEquals(listOf(2000L, 1000L), listOf(head.long(0), head.long(1)))
        // Slots 0 and 1 are longs, so their int reads are dropped. Latitude 52.5200066 comes back
        // as 52520006, degrees times a million truncated, and accuracy 25f as 25.
        assertEquals(listOf(52520006, 13404954, 25, 0, 0), head.ints(7).drop(2))
        assertEquals(listOf(3, 1), listOf(head.short(7), head.byte(8)))
        val section = root.table(1)
        assertEquals("k1", section.str(0))
        assertEquals(lookup.time, section.long(1))
        val seen = section.list(2)
        // The per-cell kind values in slot 3 follow the input order gsm, wcdma, lte, cdma. Slot 0
        // is 1 only for the gsm cell, the only one built with true as its first flag.
        assertEquals(listOf(1, 4, 3, 2), seen.map { it.byte(3) })
        assertEquals(listOf(1, 0, 0, 0), seen.map { it.byte(0) })
        assertEquals(listOf(gsm, wcdma, lte, cdma).map { it.signal.toShort().toInt() }, seen.map { it.short(2) })
        assertEquals(listOf(4100, 20001, 0, 60, 40, 3, 5, 2, -70), seen[0].table(4).ints(9))
        assertEquals(listOf(-90, -8, 460, 1, 4200, 30002, 10700, 300), seen[1].table(4).ints(8))
        assertEquals(listOf(-100, -11, 460, 11, 9000, 123456, 1650, 77), seen[2].table(4).ints(8))
        assertEquals(listOf(13824, 1, 5000, 2232, 11412, -80, 0), seen[3].table(4).ints(7))
        val neighbour = section.list(3).single()
        assertEquals(2, neighbour.byte(0))
        assertEquals(listOf(13824, 2, 5001), neighbour.table(1).ints(3))
        // 5 matches the neighbour's age of 5000 ms, counted in whole seconds.
        assertEquals(5, neighbour.table(1).short(3))
        val gpos = root.table(2).list(0).single()
        assertEquals(listOf(1, -60, 30), listOf(gpos.byte(0), gpos.short(2), gpos.short(5)))
        assertEquals(item.time, gpos.long(1))
        assertEquals("g1", gpos.str(3))
        assertEquals(CellKeyEncoder.toShortTime(item.time).toInt(), gpos.short(4))
    }

    @Test
    fun responseWrapsElementsWithTheCipheredFormatAndErrorsReachTheReporter() {
        val seen = mutableListOf<String>()
        ErrorReporter.instance = object : ErrorReporter() {
            override fun handle(throwable: Throwable, level: Int, module: String, method: String) {
                seen += "$level $module $method"
            }
            override fun log(target: LogTarget?, module: String?, method: String?) {}
            override fun clear() {}
            override fun flush(targetDir: LogTarget?, flush: Boolean) {}
        }
        try {
            // This cipher only Base64-encodes, so the expected pinfo can be built directly from
            // the formatted JSON.
            val cipher = Cipher { Base64.encode(it, Base64.NO_WRAP) }
            val response = Response(app, null, cipher, "{\"sdk\":\"%s\",\"n\":%d}", "aps", 2)
            val pinfo = Base64.encodeToString("{\"sdk\":\"aps\",\"n\":2}".toByteArray(), Base64.NO_WRAP)
            assertEquals("{\"pinfo\":\"$pinfo\",\"els\":[{\"cid\":7}]}", String(response.transform("{\"cid\":7}".toByteArray())))
            // An empty element array yields null rather than an empty wrapper.
            assertNull(response.transform(ByteArray(0)))

            // "%d" given the string "x" fails to format. getFormatted then returns "" and the
            // failure reaches the reporter, as the first expected entry shows.
            assertEquals("", Response(app, null, cipher, "%d", "x").getFormatted())
            // A null context makes putInt fail, and that failure is also reported, giving the
            // second entry.
            PrefsHelper.putInt(null, "n", 1)
            assertEquals(listOf("1 ofm gpj", "1 csp putPrefsInt"), seen)
        } finally {
            // Cleared in finally so no later test sees this recording reporter, even when an
            // assertion fails.
            ErrorReporter.instance = null
        }
    }
}
