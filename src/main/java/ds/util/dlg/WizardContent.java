package ds.util.dlg;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The pages of a {@link WizardDialog} and the way through them: one page is shown at a time
 * under its title, Next goes to the following page (or, after a {@link PageSelector}, to the page
 * it chooses) and Back returns along the way taken.
 */
public class WizardContent extends JPanel {

    /** Dialog that shows this content */
    WizardDialog dialog;
    /** Pages in the order they were added */
    ArrayList pages = new ArrayList();
    /** Indexes of the pages passed on the way to the current one */
    ArrayList history = new ArrayList();
    /** Index of the page shown, -1 before the first is shown */
    int current = -1;

    private JLabel titleLabel = new JLabel();
    private JPanel pageArea = new JPanel(new CardLayout());

    /**
     * Creates empty content for the given wizard dialog.
     */
    public WizardContent(WizardDialog dialog) {
        this.dialog = dialog;
        setLayout(new BorderLayout());
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(titleLabel, BorderLayout.NORTH);
        add(pageArea, BorderLayout.CENTER);
    }

    /**
     * Adds a page after the pages added before.
     */
    public void addPage(BaseDialogPanel page) {
        // The card name is the page's index, which showCurrent uses to switch cards. Pages must
        // therefore never be removed or reordered.
        pageArea.add(page, String.valueOf(pages.size()));
        pages.add(page);
    }

    /**
     * Returns the page shown.
     */
    BaseDialogPanel getCurrentPage() {
        return (BaseDialogPanel) pages.get(current);
    }

    /**
     * Shows the first page.
     */
    void start() {
        // Needs at least one page. Clearing the history leaves Back disabled on the first page.
        history.clear();
        current = 0;
        // The first page is shown even when onEnter returns false.
        getCurrentPage().onEnter();
        showCurrent();
    }

    private void showCurrent() {
        String title = getCurrentPage().getTitle();
        titleLabel.setText(title);
        // Hidden when there is no title, so no empty band stays above the page.
        titleLabel.setVisible(title != null);
        ((CardLayout) pageArea.getLayout()).show(pageArea, String.valueOf(current));
        // The buttons are recomputed after every change of page.
        dialog.updateButtons();
    }

    /**
     * A page chosen by a PageSelector ends the wizard.
     */
    private boolean isChosenPage() {
        // True when the page before the current one on the way taken is a selector.
        return !history.isEmpty()
            && pages.get(((Integer) history.get(history.size() - 1)).intValue()) instanceof PageSelector;
    }

    boolean hasBack() {
        return !history.isEmpty();
    }

    boolean hasNext() {
        if (getCurrentPage() instanceof PageSelector) {
            return true;
        }
        // A chosen page has no Next even when pages follow it, because those are the other
        // choices.
        return !isChosenPage() && current + 1 < pages.size();
    }

    boolean canFinish() {
        // Finish is allowed on the last page, or earlier when the page allows it.
        return !hasNext() || getCurrentPage().canFinish();
    }

    /**
     * Goes to the following page when the current one accepts its input and the following one
     * agrees to be shown.
     */
    void next() {
        BaseDialogPanel page = getCurrentPage();
        // A page that refuses keeps the wizard where it is.
        if (!page.commit()) {
            return;
        }
        int target = current + 1;
        if (page instanceof PageSelector) {
            // For example, a selector at index 2 that returns 1 leads to index 4, the second
            // choice.
            target += ((PageSelector) page).selectScheduleType();
        }
        // The current page has already committed here, even when the move is refused.
        if (target >= pages.size() || !((BaseDialogPanel) pages.get(target)).onEnter()) {
            return;
        }
        // The history records where the wizard came from, so Back follows the way taken rather
        // than going to index minus one.
        history.add(Integer.valueOf(current));
        current = target;
        showCurrent();
    }

    /**
     * Returns to the page shown before the current one.
     */
    void back() {
        // Needs a non-empty history; the Back button is enabled only then. The results of
        // saveInputs and onEnter are ignored here.
        getCurrentPage().saveInputs();
        current = ((Integer) history.remove(history.size() - 1)).intValue();
        getCurrentPage().onEnter();
        showCurrent();
    }

    /**
     * Tells every page that the wizard was cancelled.
     */
    void reset() {
        for (int i = 0; i < pages.size(); i++) {
            ((BaseDialogPanel) pages.get(i)).reset();
        }
    }

    /**
     * Tells every page that the wizard has closed.
     */
    void release() {
        for (int i = 0; i < pages.size(); i++) {
            ((BaseDialogPanel) pages.get(i)).release();
        }
    }
}
