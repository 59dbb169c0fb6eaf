/*
 * Part of the stand-ins for the analytics SDKs (see README, "Stand-ins"): what they are sent is
 * printed and kept here, in the order it came, so that it can be read back.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Record {
    private static final List<String> lines = Collections.synchronizedList(new ArrayList<>());

    private Record() {
    }

    public static void add(String sdk, String line) {
        System.out.println(sdk + ": " + line);
        lines.add(sdk + ": " + line);
    }

    /** what was sent so far */
    public static List<String> lines() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    public static void clear() {
        lines.clear();
    }
}
