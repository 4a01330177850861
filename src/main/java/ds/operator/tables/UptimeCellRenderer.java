package ds.operator.tables;

import ds.api.UsageRecord;
import ds.errmsg.Messages;
import ds.util.locale.DateFormats;
import ds.util.locale.NumberFormats;

import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>Der Zellrenderer zeichnet die Zelleninhalte der Systemlaufzeittabelle</p>
 *
 * @see ds.operator.tables.SlotUsageTableModel
 */
public final class UptimeCellRenderer extends DefaultTableCellRenderer {
  private SlotUsageTableModel mod;
  /**
   * The background colors for stop, error and blocked cells, as passed to the constructor.
   */
  private Color               imstop, fehler, blockiert;
  /**
   * One buffer is reused across calls and emptied at the start of each tooltip.
   */
  private StringBuffer        sb = new StringBuffer();
  private NumberFormat        nf = NumberFormats.getFormat();
  private SimpleDateFormat    sdf
      = new SimpleDateFormat("EEE dd, HH:mm:ss", DateFormats.locale());
  /**
   * These remember the cell rendered last; getToolTipText describes that cell. column is a view
   * index.
   */
  private int                 row, column;
  private JTable              table;

  /**
   * <p>Erzeugt einen Renderer, der auf das SUT-Datenmodell <i>model</i>
   * angewandt wird</p>
   *
   * @param model        SUT-Datenmodell
   * @param imstop       Farbe für Stop-Kombination
   * @param fehler       Farbe für Fehlerkombination
   * @param blockiert    Farbe für blockierte Zeit
   */
  public UptimeCellRenderer(SlotUsageTableModel model, Color imstop,
                            Color fehler,
                            Color blockiert) {
    super();
    mod = model;
    this.imstop = imstop;
    this.fehler = fehler;
    this.blockiert = blockiert;
    setHorizontalAlignment(SwingConstants.RIGHT);
  }

  /**
   * <p>Liefert den Tooltiptext für die aktuelle Ereignisgruppe</p>
   *
   * @return Tooltiptext für die aktuelle Ereignisgruppe
   */
  public final String getToolTipText() {
    // The view column is converted to the model index because columns can be moved.
    int      modelCol = table.getColumnModel().getColumn(column).getModelIndex();
    ArrayList al;
    UsageRecord      se;

    if (sb.length() > 0)
      sb.delete(0,sb.length());
    al = mod.getEventsAt(row,modelCol);
    if (al.size() > 0) {
      sb.append("<HTML>");
      for (Iterator i = al.iterator(); i.hasNext(); ) {
        se = (UsageRecord) i.next();
        sb.append(sdf.format(se.start));
        sb.append(" - ");
        sb.append(sdf.format(se.end));
        sb.append("&nbsp;&nbsp;&nbsp;");
        boolean first = true;
        // "Not running" is listed only when the system was down and no errors were counted.
        if (se.systemDown > 0L && se.errorCount == 0) {
          sb.append(Messages.getMessage( "table.systemuptimetable.systemnotrunning" ));
          first = false;
        }
        if (se.rebooted != 0) {
          if (!first)
            sb.append(" - ");
          first = false;
          sb.append(Messages.getMessage( "table.systemuptimetable.reboottime" ));
        }
        if (se.errorCount > 0) {
          if (!first)
            sb.append(" - ");
          sb.append(nf.format(se.errorCount) +
                    " " +
                    Messages.getMessage( "table.systemuptimetable..sperrors" ));
        }
        // <br> goes only between entries, never after the last one.
        if (i.hasNext())
          sb.append("<br>");
      }
      sb.append("</HTML>");
    }
    // Returning null shows no tooltip for a cell without events.
    if (sb.length() > 0)
      return (sb.toString());
    else
      return (null);
  }

  /**
   * <p>Liefert den Renderer, der in der Tabelle für den Zellwert verwendet wird</p>
   *
   * @param table  Tabelle
   * @param o      Wert an der Position <i>row,col</i>
   * @param sel    Diese Zelle ist selektiert
   * @param focus  Diese Zelle besitzt den Fokus
   * @param row    Zeile des Wertes
   * @param column Spalte des Wertes
   * @return Komponente, welche für das Rendern der Zelle zuständig ist
   */
  public final Component getTableCellRendererComponent(JTable table, Object o,
      boolean sel, boolean focus, int row, int column) {
    int  sysDown;
    int  errorCount;
    boolean blocked;

    super.getTableCellRendererComponent(table,o,focus,focus,row,column);
    this.table = table;
    this.row = row;
    this.column = column;
    // From here on, column is the model index; the field keeps the view index.
    column = table.getColumnModel().getColumn(column).getModelIndex();
    sysDown = mod.countSystem(row,column);
    errorCount = mod.countCharged(row,column);
    blocked = mod.isBlocked(row,column);
    // Precedence: errors without system downtime use fehler. System downtime uses blockiert when
    // blocked, otherwise imstop. Blocked alone uses blockiert. Anything else is transparent.
    if (errorCount > 0 && sysDown == 0) { // Fehler
      setOpaque(true);
      setBackground(fehler);
      return (this);
    }
    if (sysDown > 0) {  // SYSTEM-Fehler
      if (blocked) { // Blockiert
        setOpaque(true);
        setBackground(blockiert);
      } else {
        setOpaque(true);
        setBackground(imstop);
      }

      return (this);
    }
    // Kein Systemfehler
    if (blocked) { // Blockiert
      setOpaque(true);
      setBackground(blockiert);
      return (this);
    }
    // Weder SYSTEM-Fehler noch blockiert
    setOpaque(false);
    return (this);
  }
}
