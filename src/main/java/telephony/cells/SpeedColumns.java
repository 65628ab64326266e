package telephony.cells;

import java.util.List;

import app.sdk.util.AppContext;

/**
 * The cell columns a legacy speed row carries besides its speeds: the network it was measured on.
 */
public final class SpeedColumns {

    private SpeedColumns() {
    }

    /**
     * Only the cell snapshot columns; the signal, service state and location columns belong to
     * reports.
     */
    public static String columnDefinitions() {
        return AppContext.getColumnDefinitions(CellInfoSnapshot.CellField.values());
    }

    /**
     * newVersion comes before oldVersion, matching getUpgradeStatements.
     */
    public static List<String> alterStatements(int newVersion, int oldVersion, String table) {
        return AppContext.getUpgradeStatements(newVersion, oldVersion, table, CellInfoSnapshot.CellField.values());
    }
}
