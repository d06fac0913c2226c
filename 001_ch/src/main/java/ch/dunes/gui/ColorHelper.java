package ch.dunes.gui;

import java.awt.Color;

public class ColorHelper {

    /**
     * A positive amount moves each component that fraction of the way to white, a negative one that
     * fraction of the way to black. Example: grey 240 with -0.5 gives 120, with 0.25 gives 244.
     * Alpha is kept.
     */
    public static Color colorAddingBrightness(Color color, float amount) {
        return new Color(shift(color.getRed(), amount), shift(color.getGreen(), amount), shift(color.getBlue(), amount),
                color.getAlpha());
    }

    private static int shift(int value, float amount) {
        if (amount >= 0) {
            return Math.round(value + (255 - value) * amount);
        }
        return Math.round(value * (1 + amount));
    }
}
