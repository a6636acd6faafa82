/*
 * Tests DateJsonAdapter through a Moshi-built Date adapter: which string forms it reads or
 * rejects, whether it reads correctly on many threads at once, and that it writes only the date.
 */
package eu.calnevex.moshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class DateJsonAdapterTest {
    /**
     * One adapter is shared by every test and, in the thread test, by all 8 pool threads at once.
     */
    private final JsonAdapter<Date> dates = new Moshi.Builder().add(new DateJsonAdapter()).build().adapter(Date.class);

    @Test
    public void readsTimestampDateGermanDateAndEpochMillis() throws Exception {
        // GregorianCalendar months start at 0, so 11 is December; the expected day is local
        // midnight in the default time zone.
        Date day = new GregorianCalendar(2026, 11, 15).getTime();
        assertEquals(1797327000000L, dates.fromJson("\"2026-12-15T09:30:00.000Z\"").getTime());
        // a timestamp without milliseconds keeps its day
        assertEquals(day, dates.fromJson("\"2026-12-15T09:30:00Z\""));
        assertEquals(day, dates.fromJson("\"2026-12-15\""));
        assertEquals(day, dates.fromJson("\"15.12.2026\""));
        assertEquals(day, dates.fromJson("\"15.12.2026 08:00\""));
        assertEquals(1796810400000L, dates.fromJson("\"1796810400000\"").getTime());
        assertNull(dates.fromJson("\"\""));
        assertThrows(JsonDataException.class, () -> dates.fromJson("\"2026-12\""));
        assertThrows(JsonDataException.class, () -> dates.fromJson("\"15/12/2026\""));
    }

    @Test
    public void readsDatesOnManyThreadsAtOnce() throws Exception {
        ExecutorService threads = Executors.newFixedThreadPool(8);
        List<Future<Date>> read = new ArrayList<>();
        for (int i = 0; i < 4000; i++) {
            // i % 18 spreads the reads over days 10 to 27, so each day is read about 222 times.
            String json = "\"2026-12-" + (10 + i % 18) + "\"";
            read.add(threads.submit(() -> dates.fromJson(json)));
        }
        for (int i = 0; i < read.size(); i++) {
            // get() rethrows any read failure wrapped in ExecutionException, and the futures are
            // checked in submit order, so index i still matches its day.
            assertEquals(new GregorianCalendar(2026, 11, 10 + i % 18).getTime(), read.get(i).get());
        }
        threads.shutdown();
    }

    @Test
    public void writesDateOnly() {
        assertEquals("\"2026-12-15\"", dates.toJson(new GregorianCalendar(2026, 11, 15, 23, 59).getTime()));
    }
}
