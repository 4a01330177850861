package ds.operator.tables;

import ds.api.ActivityDetail;

/**
 * <p>Eine Zeile der Speicherübersicht mit den Differenzen zum Vorgänger desselben dsClient</p>
 */
public final class StorageSummaryRow {
  /**
   * activity is a field-by-field copy of the input record. The deltas are relative to the previous
   * row of the same dsClient in date order, and they are 0 on that client's first row.
   */
  public ActivityDetail   activity;
  public long             onlineDelta;
  public long             transmittedDelta;
  public long             onlineBackupDelta;
  public long             filesDelta;
  public long             backupFilesDelta;

  public StorageSummaryRow(StorageSummaryTableModel model) {
  }
}
