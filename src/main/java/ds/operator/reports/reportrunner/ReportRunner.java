package ds.operator.reports.reportrunner;

import ds.api.abstractapi.ApiConnection;
import ds.errmsg.ErrorLogger;
import ds.operator.DSOperator;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of the report runners: a runner (run on its own thread) fetches the report's data from
 * the server and writes it as an XML file; the report template of {@link #getTemplatePath()}
 * then lays that file out in a report viewer.
 */
public abstract class ReportRunner implements Runnable {

    /** The main window, the parent of the runner's messages. */
    protected DSOperator operator;

    /** Same as {@link #operator}. */
    protected DSOperator window;

    /** Same as {@link #operator}. */
    protected DSOperator owner;

    /** Same as {@link #operator}. */
    protected DSOperator parentWindow;

    /** The connection the data comes through. */
    protected ApiConnection connection;

    /** Same as {@link #connection}. */
    protected ApiConnection apiConnection;

    /**
     * Constructor.
     * @param operator the main window
     * @param connection the API connection
     */
    protected ReportRunner(DSOperator operator, ApiConnection connection) {
        // All the aliases are set once here; assigning one later leaves the others on the old
        // object.
        this.operator = operator;
        this.window = operator;
        this.owner = operator;
        this.parentWindow = operator;
        this.connection = connection;
        this.apiConnection = connection;
    }

    /**
     * @return the class path resource of the compiled report template; the design that is
     * compiled is the same path ending in .jrxml
     */
    protected abstract String getTemplatePath();

    /**
     * @return the absolute path of the XML data file that run() wrote
     */
    protected abstract String getOutputPath();

    /**
     * Lets a runner lay out the columns of the loaded template before it is filled; the base
     * fits the size columns ({@link #adjustSizeColumns(JasperReport)}).
     * @param report the loaded template
     */
    protected void layoutReport(JasperReport report) {
        adjustSizeColumns(report);
    }

    /**
     * Lets a runner fit the size columns of the loaded template before it is filled; the base
     * leaves the template as it is.
     * @param report the loaded template
     */
    protected void adjustSizeColumns(JasperReport report) {
    }

    /**
     * Lays out the data file with the template and shows it in a report viewer window. The
     * list_item elements under the file's root are the report's rows.
     */
    protected void showReport() {
        try {
            String path = getTemplatePath();
            // Swaps the last extension, for example /reports/usage.jasper becomes
            // /reports/usage.jrxml; a path without a dot makes substring throw, which the catch
            // below logs.
            String design = path.substring(0, path.lastIndexOf('.')) + ".jrxml";
            // A path without a leading slash is looked up next to the runner's own class; a
            // missing resource gives null, and the compile then fails into the catch.
            InputStream in = getClass().getResourceAsStream(design);
            // The design is compiled on every call; the compiled template itself is never loaded.
            JasperReport report = JasperCompileManager.compileReport(in);
            in.close();
            // Runs before the fill, so the fill uses the columns as the runner laid them out.
            layoutReport(report);
            // Each list_item element is a row: its child elements, its attributes and those of
            // the root element (the report's headings and totals) are the row's fields. The data
            // files name their root element in a DOCTYPE, which the plain parser accepts.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(getOutputPath()));
            Element root = doc.getDocumentElement();
            ArrayList rows = new ArrayList();
            // Finds list_item elements at any depth, in document order.
            NodeList items = root.getElementsByTagName("list_item");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                HashMap row = new HashMap();
                // Order matters: root attributes first, then the item's own attributes, then child
                // elements, each overwriting a field of the same name put earlier.
                putAttributes(row, root);
                putAttributes(row, item);
                // Every child node counts, so whitespace between elements lands under the key
                // #text, and a later child of a given name replaces an earlier one.
                for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling()) {
                    row.put(n.getNodeName(), n.getTextContent());
                }
                rows.add(row);
            }
            // No report parameters; an empty row list fills a report with no rows.
            JasperPrint print = JasperFillManager.fillReport(report, new HashMap(),
                new JRMapCollectionDataSource(rows));
            // False keeps the application running when the viewer window is closed.
            JasperViewer.viewReport(print, false);
        } catch (Exception exc) {
            // Any failure is logged and no viewer opens; nothing is rethrown to the runner.
            ErrorLogger.log(exc);
        }
    }

    /**
     * Same as {@link #showReport()}.
     */
    protected void openReport() {
        showReport();
    }

    /**
     * Puts the element's attributes into the row, by name.
     */
    private static void putAttributes(HashMap row, Element element) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            row.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
    }

    /**
     * Shows the report of the temporary data file, then deletes the file, which the report no
     * longer needs.
     */
    protected void deleteTempFile() {
        showReport();
        // Runs whether or not the report could be shown; the result of delete is ignored.
        new File(getOutputPath()).delete();
    }

    /**
     * @return the text with the characters that XML reserves written as entities
     */
    protected static String escapeXml(String text) {
        // A null text is written as an empty string.
        if (text == null) {
            return "";
        }
        // & must be replaced first, or the & of the entities added later would be escaped again;
        // "a<b & c" becomes "a&lt;b &amp; c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Same as {@link #escapeXml(String)}.
     */
    protected static String escape(String text) {
        return escapeXml(text);
    }
}
