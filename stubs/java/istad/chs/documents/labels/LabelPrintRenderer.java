// Stand-in for the host platform, written from its callers.
package istad.chs.documents.labels;

import istad.chs.UserContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** Lays labels out on sheets of the template's columns x rows; the sheets go to PNG files in the outbox folder. */
public class LabelPrintRenderer {
    private final String printer;
    private final int cols;
    private final int rows;
    private final List<String[]> labels = new ArrayList<>();

    public LabelPrintRenderer(UserContext context, String printer, String template) {
        this.printer = printer;
        Matcher m = Pattern.compile("\\((\\d+)x(\\d+)\\)").matcher(template == null ? "" : template);
        boolean found = m.find();
        cols = found ? Integer.parseInt(m.group(1)) : 3;
        rows = found ? Integer.parseInt(m.group(2)) : 10;
    }

    /** Leaves label positions blank (labels already used on the sheet). */
    public void skip(int n) {
        for (int i = 0; i < n; i++)
            labels.add(new String[0]);
    }

    public void addLabel(String caption, String line1, String line2, String line3, String line4, String line5, Object dbo) {
        labels.add(new String[] {caption, line1, line2, line3, line4, line5});
    }

    /** Draws the sheets and writes them out. */
    public void close(Component owner) throws java.io.IOException {
        int w = 850, h = 1100, per = cols * rows;
        File dir = new File(System.getProperty("outbox.dir", "outbox"));
        dir.mkdirs();
        for (int sheet = 0; sheet * per < labels.size(); sheet++) {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
            for (int i = 0; i < per && sheet * per + i < labels.size(); i++) {
                String[] l = labels.get(sheet * per + i);
                int x = 20 + (i % cols) * ((w - 40) / cols), y = 30 + (i / cols) * ((h - 60) / rows);
                for (int k = 0; k < l.length; k++)
                    if (l[k] != null)
                        g.drawString(l[k], x, y + k * 14);
            }
            g.dispose();
            ImageIO.write(img, "png", new File(dir, "labels-" + (printer == null ? "" : printer.replaceAll("\\W", "_") + "-") + System.currentTimeMillis() + "-" + (sheet + 1) + ".png"));
        }
    }
}
