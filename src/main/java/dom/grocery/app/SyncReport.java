/*
 * Holds the outcome of one sync: the product SKUs that were added, modified or removed, plus start
 * and end times, and turns it to and from a binary stream. write puts out start, then for each
 * entry one SKU long and one UTF string, then a -1 delimiter and end. read walks the same layout
 * and sorts each entry back into a list by its string. modifyList and summaryList are parallel, so
 * entry i of one goes with entry i of the other.
 */
package dom.grocery.app;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SyncReport {

    private static final String ADD_SUMMARY = "+";
    private static final String REMOVE_SUMMARY = "-";

    /**
     * Any non-positive SKU stops read's loop, and -1 marks the end of the entries before the end
     * time.
     */
    private static final long DELIMITER = -1;

    public long start;
    public long end;
    public List<Long> addList;
    public List<Long> modifyList;
    public List<Long> removeList;
    /**
     * Change text for each modified SKU, at the same index as in modifyList.
     */
    public List<String> summaryList;

    public SyncReport() {
        this.start = -1;
        this.end = -1;
        this.addList = new ArrayList<>();
        this.modifyList = new ArrayList<>();
        this.removeList = new ArrayList<>();
        this.summaryList = new ArrayList<>();
    }

    public static SyncReport read(InputStream in) throws IOException {
        SyncReport report = new SyncReport();
        try (DataInputStream dataIn = new DataInputStream(in)) {
            report.start = dataIn.readLong();
            long sku = dataIn.readLong();
            // Entries run until a SKU that is not positive, normally the -1 delimiter.
            while (sku > 0) {
                String summary = dataIn.readUTF();
                if (summary.equals(ADD_SUMMARY)) {
                    report.addList.add(sku);
                } else if (summary.equals(REMOVE_SUMMARY)) {
                    report.removeList.add(sku);
                } else {
                    // Any string other than + or - is a change description, so the SKU goes to
                    // modifyList and the text goes to summaryList at the same index.
                    report.modifyList.add(sku);
                    report.summaryList.add(summary);
                }
                sku = dataIn.readLong();
            }
            report.end = dataIn.readLong();
        } catch (FileNotFoundException e) {
            return null;
        } catch (EOFException ignored) {} catch (IOException e) {
            Log.e("SyncReport", Log.getStackTraceString(e));
            return null;
        }
        return report;
    }

    public void write(OutputStream out) throws IOException {
        DataOutputStream dataOut = new DataOutputStream(out);
        // start is always written, -1 when unset, since read takes the first long for it.
        dataOut.writeLong(start);
        for (Long sku: addList) {
            dataOut.writeLong(sku);
            dataOut.writeUTF(ADD_SUMMARY);
        }
        // The index loop pairs each modified SKU with its summary, so summaryList needs at least
        // as many items as modifyList.
        for (int i = 0; i < modifyList.size(); ++i) {
            dataOut.writeLong(modifyList.get(i));
            dataOut.writeUTF(summaryList.get(i));
        }
        for (Long sku: removeList) {
            dataOut.writeLong(sku);
            dataOut.writeUTF(REMOVE_SUMMARY);
        }
        // With end unset, the stream stops after the entries, and read takes that as end of file.
        if (end > 0L) {
            dataOut.writeLong(DELIMITER);
            dataOut.writeLong(end);
        }
    }

}
