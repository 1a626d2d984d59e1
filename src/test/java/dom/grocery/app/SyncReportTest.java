/*
 * Writes a SyncReport to bytes and reads it back, checking that start, end and the four lists
 * survive. It also checks that a stream missing its end, or written without a start, still reads.
 */
package dom.grocery.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class SyncReportTest {

    @Test
    public void whatIsWrittenReadsBackAndATruncatedStreamKeepsWhatCame() throws IOException {
        SyncReport report = new SyncReport();
        report.start = 100;
        report.addList.add(42L);
        report.modifyList.add(7L);
        report.summaryList.add("Price $1.00 -> $2.00");
        report.removeList.add(9L);
        report.end = 200;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        report.write(bytes);

        SyncReport copy = SyncReport.read(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(100, copy.start);
        assertEquals(List.of(42L), copy.addList);
        assertEquals(List.of(7L), copy.modifyList);
        assertEquals(List.of("Price $1.00 -> $2.00"), copy.summaryList);
        assertEquals(List.of(9L), copy.removeList);
        assertEquals(200, copy.end);

        // without its end time
        byte[] truncated = Arrays.copyOf(bytes.toByteArray(), bytes.size() - 8);
        copy = SyncReport.read(new ByteArrayInputStream(truncated));
        assertEquals(List.of(9L), copy.removeList);
        assertEquals(-1, copy.end);

        // without its start time
        report.start = -1;
        bytes.reset();
        report.write(bytes);
        copy = SyncReport.read(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(-1, copy.start);
        assertEquals(List.of(42L), copy.addList);
        assertEquals(List.of(9L), copy.removeList);
        assertEquals(200, copy.end);
    }
}
