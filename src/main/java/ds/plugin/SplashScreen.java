package ds.plugin;

import ds.brand.BrandIcons;
import ds.errmsg.ErrorLogger;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Displays a splash screen.
 * The splash screen shows an image chosen by the application class
 * (or a text message) and goes away after a few seconds once it has
 * been marked as ready.
 */

public class SplashScreen extends JWindow implements Runnable {

    /** Default splash screen */
    final private static ImageIcon defaultIcon =
        new ImageIcon(SplashScreen.class.getResource("/ds/pictures/splash.jpg"));

    static {
        // Localized splash images are loaded but not used
        new ImageIcon(SplashScreen.class.getResource("/ds/pictures/splash_de.jpg"));
        // The images are loaded only when the class is initialized. A missing resource makes
        // getResource return null, and new ImageIcon then fails with the class initialization.
        new ImageIcon(SplashScreen.class.getResource("/ds/pictures/splash_cn.jpg"));
    }

    final private static ImageIcon loadingIcon =
        new ImageIcon(SplashScreen.class.getResource("/ds/pictures/LoadingBar.gif"));


    /**
     * Fixed at 5 by the constructor; the delay argument is not used.
     */
    private int delaySeconds; // Seconds to display before killing off splash screen.

    // Status of visibility, when ready is set to true and then the run() method
    // returns, the window will be set to false and the splash window is dismissed
    private boolean ready = false, visible = true;

    // Splash images for user/operator/billinggui/blm
    private static ImageIcon userIcon = new ImageIcon(SplashScreen.class.getResource("/ds/pictures/splash_dsuser.jpg"));
    private static ImageIcon operatorIcon = new ImageIcon(SplashScreen.class.getResource("/ds/pictures/splash_dsoper.jpg"));
    private static ImageIcon billingIcon = new ImageIcon(SplashScreen.class.getResource("/ds/pictures/splash_dsbilling.jpg"));
    private static ImageIcon blmIcon = new ImageIcon(SplashScreen.class.getResource("/ds/pictures/splash_blm.jpg"));

    /**
     * This method marks the Splash Screen as ready, the run() method
     * will then hide the window.
     */
    public final void markReady(boolean ready) {
        // Always sets ready to true, whatever is passed in.
        this.ready = true;
    }

    /**
     * Creates a new splash screen.
     */
    public SplashScreen(int delay, boolean useImage, boolean loading, String brand, String message, String className) {

        // The delay parameter is ignored.
        this.delaySeconds = 5;

        if (useImage) {
            JButton button = new JButton();

            // Use the branded icon if a brand is given
            ImageIcon scaledIcon;
            // The loading image takes precedence over brand and class name.
            if (loading)
                scaledIcon = loadingIcon;
            else {
                if (brand == null) {
					// Class names are compared ignoring case; an unknown name falls back to the
					// default image.
					if (className.compareToIgnoreCase("ds.user.JavaUserAdvanced") == 0)
                            scaledIcon = SplashScreen.userIcon;
						    else
					if (className.compareToIgnoreCase("ds.operator.DSOperator") == 0)
                            scaledIcon = SplashScreen.operatorIcon;
						    else
                    if (className.compareToIgnoreCase("ds.billinggui.BillingManagerGUI") == 0)
                            scaledIcon = SplashScreen.billingIcon;
						    else
                    if (className.compareToIgnoreCase("ds.blmgui.BLMGui") == 0)
                            scaledIcon = SplashScreen.blmIcon;
                        else scaledIcon = SplashScreen.defaultIcon;
                } else {
					if (className.compareToIgnoreCase("ds.user.JavaUserAdvanced") == 0)
                        scaledIcon = BrandIcons.withBrand(brand, SplashScreen.userIcon);
						else
					if (className.compareToIgnoreCase("ds.operator.DSOperator") == 0)
                        scaledIcon = BrandIcons.withBrand(brand, SplashScreen.operatorIcon);
						else
					if (className.compareToIgnoreCase("ds.billinggui.BillingManagerGUI") == 0)
                        scaledIcon = BrandIcons.withBrand(brand, SplashScreen.billingIcon);
						else
					if (className.compareToIgnoreCase("ds.blmgui.BLMGui") == 0)
                        scaledIcon = BrandIcons.withBrand(brand, SplashScreen.blmIcon);
                        else
                        scaledIcon = BrandIcons.withBrand(brand, SplashScreen.defaultIcon);
                }
            }

            button.setIcon(scaledIcon);
            button.setDisabledIcon(scaledIcon);

            button.setBorder(null);
            button.setContentAreaFilled(false);
            button.setBorderPainted(false);
            // A disabled button shows the disabled icon, which is why both icons are set to the
            // same image.
            button.setEnabled(false);
            getContentPane().add(button);
        } else {
            JLabel label = new JLabel();
            label.setPreferredSize(new Dimension(300, 50));
            label.setBorder(null);
            label.setBackground(Color.black);
            label.setForeground(Color.white);
            label.setText(message);
            label.setOpaque(true);
            label.setHorizontalAlignment(SwingConstants.CENTER);

            getContentPane().add(label);
        }
        pack();
    }

    /**
     * This method waits for delaySeconds seconds and then until the
     * window is marked as ready before it hides the window.
     */
    @Override
    public void run() {
        // The minimum display time comes first; marking ready early does not shorten it.
        try { Thread.sleep(this.delaySeconds * 1000); }
        catch (Exception e) { ErrorLogger.logException(e); }

        // Wait until the Splash screen is marked as 'ready=true'

        while (!this.ready) {
            // Polls every 100 ms. ready is not volatile, so another thread setting it is not
            // guaranteed to be seen here.
            try { Thread.sleep(100L); }
            catch (Exception e) { ErrorLogger.logException(e); }
        }

        // Create a new Runnable that will switch off the Splash
        // Window in the AWT UI thread, rather than in this one!
        this.visible = false;
        Runnable runJob = new Runnable() {
            @Override
            public void run() {
                setVisible(false);
                dispose();
            }
        };
        try {
            // invokeAndWait throws an Error when it is called on the event dispatch thread, so
            // run() must only be used from the thread that show() starts.
            SwingUtilities.invokeAndWait(runJob);
        } catch (Exception e) {
            // Execution in the GUI thread failed... schedule it instead
            ErrorLogger.logException(e);
            SwingUtilities.invokeLater(runJob);
        }
    }

    /**
     * Shows the splash screen window and starts the thread
     * that hides it again.
     */
    @Override
    public void show() {
        // The hiding thread is started before the window is shown, so the display time counts from
        // this call.
        new Thread(this, "Splash").start();
        super.show();
    }

    /**
     * Shows whether this Splash screen thinks it is visible.
     */
    public final boolean isSplashVisible() { return this.visible; }
}
