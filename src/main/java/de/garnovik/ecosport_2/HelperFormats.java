/*
 * Shared number formats that append a speed or temperature unit chosen from the default locale's
 * language, plus mile and foot conversion factors.
 */
package de.garnovik.ecosport_2;

import java.text.DecimalFormat;
import java.util.Locale;

public class HelperFormats {
    /**
     * The unit text is fixed when the class loads, so a later locale change leaves it unchanged.
     */
    public static  DecimalFormat speedFormat = new DecimalFormat("#.## " +
            ((Locale.getDefault().getLanguage().equals("en")) ? "mp/h": "km/h"));
    public static DecimalFormat temperatureFormat = new DecimalFormat("#.## \u00BA" +
            ((Locale.getDefault().getLanguage().equals("en")) ? "F": "C"));

    public static double MileKilometerFactor = 1.609344;
    public static double FootMeterFactor = 0.3048;
}
