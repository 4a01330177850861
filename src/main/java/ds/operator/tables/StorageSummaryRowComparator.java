package ds.operator.tables;

import ds.api.ActivityDetail;
import ds.util.locale.LocaleCollation;

import java.util.Comparator;

/**
 * <p>Ein Vergleichsalgorithmus für zwei Zeilen einer <code>StorageSummaryTable</code></p>
 */
final class StorageSummaryRowComparator implements Comparator {
  private int sortColumn;

  public StorageSummaryRowComparator(StorageSummaryTableModel amodel,
                                     int column) {
    sortColumn = column;
  }

  /**
   * <p>Vergleicht zwei Zeilen, und liefert das Resultat</p>
   *
   * @param o1 Zeile 1
   * @param o2 Zeile 2
   * @return 0 wenn beide Zeilen gleich sind, < 0 wenn Objekt 1 kleiner ist als
   * Objekt 2, andernfalls > 0
   */
  public final int compare(Object o1, Object o2) {
    // Differences are kept as long and reduced to -1, 0 or 1 at the end, so they are never
    // narrowed to int.
    long          value = 0;
    StorageSummaryRow as1 = (StorageSummaryRow) o1;
    StorageSummaryRow as2 = (StorageSummaryRow) o2;
    ActivityDetail ad1 = as1.activity;
    ActivityDetail ad2 = as2.activity;

    switch (sortColumn) {
      case 0:
        // Date difference in milliseconds.
        value = ad1.date.getTime() - ad2.date.getTime();
        break;
      case 1:
        value = ad1.online - ad2.online;
        break;
      case 2:
        value = as1.onlineDelta - as2.onlineDelta;
        break;
      case 3:
        value = ad1.incOnline - ad2.incOnline;
        break;
      case 4:
        value = ad1.transmitted - ad2.transmitted;
        break;
      case 5:
        value = as1.transmittedDelta - as2.transmittedDelta;
        break;
      case 6:
        value = ad1.onlineBackup - ad2.onlineBackup;
        break;
      case 7:
        value = as1.onlineBackupDelta - as2.onlineBackupDelta;
        break;
      case 8:
        value = ad1.files - ad2.files;
        break;
      case 9:
        value = as1.filesDelta - as2.filesDelta;
        break;
      case 10:
        value = ad1.newFiles - ad2.newFiles;
        break;  
      case 11:
        value = ad1.backupFiles - ad2.backupFiles;
        break;
      case 12:
        value = as1.backupFilesDelta - as2.backupFilesDelta;
        break;
      case 13:
        value = ad1.dsSize - ad2.dsSize;
        break;
      case 14:
        value = ad1.actualTime - ad2.actualTime;
        break;
      case 15:
        // Only the sign of the collation result is used.
        value = LocaleCollation.compare(ad1.dsClient,ad2.dsClient);
        break;
      // An unknown column leaves value at 0, so all rows compare equal and the stable sort keeps
      // their order.
      default:
    }
    if (value == 0)
      return (0);
    else if (value < 0)
      return ( -1);
    else
      return (1);
  }

  /**
   * <p>Prüft, ob diese Instanz gleich einer weiteren Instanz ist</p>
   *
   * @param o Vergleichsobjekt
   * @return immer <b>false</b>
   */
  public final boolean equals(Object o) {
    // Always false, even when compared with itself.
    return (false);
  }
}
