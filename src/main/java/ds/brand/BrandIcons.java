package ds.brand;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Brands the splash images: a brand name given at start is written onto the image.
 */
public final class BrandIcons {

    private BrandIcons() {
    }

    /**
     * Returns a copy of the icon with the brand name written in its bottom left corner.
     */
    public static ImageIcon withBrand(String brand, ImageIcon icon) {
        int width = icon.getIconWidth();
        int height = icon.getIconHeight();
        // TYPE_INT_RGB has no alpha: transparent parts of the icon come out black.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        icon.paintIcon(null, g, 0, 0);
        g.setColor(Color.black);
        // Baseline 10 pixels above the bottom and 10 from the left; text past the right edge is
        // cut.
        g.drawString(brand, 10, height - 10);
        g.dispose();
        return new ImageIcon(image);
    }
}
