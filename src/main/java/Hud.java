import javax.microedition.lcdui.Graphics;

// Debug HUD overlay — shows memory stats when toggled.
public final class Hud {

    int startX;
    int startY;
    int textX;
    int textY;
    int lineHeight;
    int panelWidth;
    int padding;

    boolean enabled;

    int blinkPhase;
    int showDetails;
    String text;

    public Hud() {
        startY = startX = 3;
        textY = textX = startX;
        lineHeight = 13;
        panelWidth = 90;
        padding = 3;
        enabled = false;
        blinkPhase = 1;
        showDetails = 0;
        text = new String();
        Runtime.getRuntime().totalMemory();
    }

    public final void render(Graphics g) {
        // 1048576 is the star key flag, 2097152 the pound key flag
        if (Input.pressed(1048576)) {
            blinkPhase++;
            blinkPhase %= 4;
        }
        // The held call also suspends the end-of-frame key clear. Each match toggles showDetails
        // between 0 and 1.
        if (Input.held(1048576) && Input.pressed(2097152)) {
            showDetails++;
            showDetails %= 2;
        }
        // Text layout origin matches panel
        textX = startX;
        textY = startY;
        if (showDetails == 1) {
            // Lines go one and two lineHeights below the origin. The gc runs between them, so the
            // free figure is taken after collection.
            text = Long.toString(Runtime.getRuntime().totalMemory());
            textY += lineHeight;
            // 65280 is 0x00FF00, pure green.
            g.setColor(65280);
            g.drawString(text, textX, textY, 20);
            System.gc();
            text = Long.toString(Runtime.getRuntime().freeMemory());
            textY += lineHeight;
            g.setColor(65280);
            g.drawString(text, textX, textY, 20);
        }
    }
}
