package app.aps;

import java.util.List;

public final class DistanceCalculator {
    /**
     * The cells of one lookup: those seen now and the neighbours seen before, under the lookup's
     * key text count, taken at time.
     */
    public static final class CellLookup {
        public String count;
        public long time;
        public List<CellInfo> cells;
        public List<CellInfo> neighbors;
    }
}
