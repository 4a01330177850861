package ds.operator.reports.reportrunner;

import ds.errmsg.Dialogs;
import ds.errmsg.Messages;

/**
 * Runnable for the event thread that tells the operator the report has no data.
 */
final class OwnerRunnable implements Runnable {

  //=== Instance Fields

  private BackupSetReportRunner owner;

  //=== Constructors

  /**
   * Constructor.
   * @param owner BackupSetReportRunner
   */
  OwnerRunnable(final BackupSetReportRunner owner) {
    this.owner = owner;
  }

  //=== Overridden Methods

  /**
   * Shows the "no data" message.
   */
  @Override
  public final void run() {
    String msg = Messages.getString("common.report.nodata");
    // The dialog uses the owner's operator as its parent.
    Dialogs.showMessage(owner.operator, msg);
  }
}
