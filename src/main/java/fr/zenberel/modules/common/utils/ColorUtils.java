package fr.zenberel.modules.common.utils;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Simple utility class to interact with / to transform Colors
 *
 */
public class ColorUtils {

    /**
     * Return the {@link android.graphics.Color} of the {@link String} converted in int and compatible with {@link android.graphics.Paint}
     * This color can be either a "R,G,B" or "R,G,B,A" string ("255,0,0") but also a color which have the HEXA format (#FF0000)
     *
     * @param color a color represented as a string
     * @return the corresponding color in int format
     */
    @ColorInt
    public static int parseColor(@Nullable String color) {
        return parseColor(color, Color.TRANSPARENT);
    }

    /**
     * Return the {@link android.graphics.Color} of the {@link String} converted in int and compatible with {@link android.graphics.Paint}
     * This color can be either a "R,G,B" or "R,G,B,A" string ("255,0,0") but also a color which have the HEXA format (#FF0000)
     *
     * @param color a color represented as a string
     * @param defaultValue color returned when the string can't be parsed
     * @return the corresponding color in int format
     */
    @ColorInt
    public static int parseColor(@Nullable String color, @ColorInt int defaultValue) {
        if (color == null) {
            return defaultValue;
        }
        try {
            // Check if it uses , notation
            if (color.contains(",")) {
                // Split the sequence
                String[] parts = color.split(",");
                // Fewer than three parts returns the default. Beyond four parts, the extra values
                // are ignored.
                if (parts.length < 3) {
                    // Wrong format
                    return defaultValue;
                }

                // Create values to store parsed color
                int[] values = new int[parts.length];

                // Parse the array
                for (int index = 0; index < parts.length; index++) {
                    // Values are not trimmed, so "255, 0, 0" throws here and returns the default.
                    values[index] = Integer.valueOf(parts[index]);
                }

                // Construct the color
                if (values.length == 3) {
                    return Color.rgb(values[0], values[1], values[2]);
                } else {
                    // The fourth value is the alpha. For example, "255,0,0,128" gives 0x80FF0000.
                    return Color.argb(values[3], values[0], values[1], values[2]);
                }
            }

            // Check if it is # notation
            if (color.startsWith("#")) {
                return Color.parseColor(color);
            }

            // Strings with neither a comma nor a leading '#' always return the default.
            return defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Return the {@link android.graphics.Color} of the {@link String} converted in int and compatible with {@link android.graphics.Paint}
     *
     * @param color        the color with value like "#RRGGBBAA", or any format accepted by {@link #parseColor(String, int)}
     * @param defaultValue default color
     * @return int color
     * @see #parseColor(String, int)
     * @see #parseColor(String)
     */
    @ColorInt
    public static int parseRGBAColor(@Nullable String color, @ColorInt int defaultValue) {
        if (color == null) {
            return defaultValue;
        }

        // Moves the trailing alpha to the front for Android's #AARRGGBB format. For example,
        // "#FF000080" becomes "#80FF0000".
        if (color.startsWith("#") && color.length() == 9) {
            try {
                return Color.parseColor("#" + color.substring(7, 9) + color.substring(1, 7));
            } catch (Exception ignored) {
                // Ignore invalid color
            }
        }

        // Other lengths, or a 9-character string that failed to parse, fall back to the general
        // parser.
        return parseColor(color, defaultValue);
    }

    /**
     * Return a integer color with the provided alpha
     *
     * @param color The color to change
     * @param alpha Normalize alpha value (0.0 - 1.0)
     * @return The integer base color
     */
    public static int alpha(int color, float alpha) {
        // The result is truncated, so 0.5 gives 127.
        return alpha(color, (int) (alpha * 255));
    }

    public static int colorBrighter(int color, float fraction) {
        return changeColor(color, fraction);
    }

    public static int colorDarker(int color, float fraction) {
        return changeColor(color, -fraction);
    }

    /**
     * This method change the color with a fraction
     * fraction can be a negative value to make it darker otherwise it make the color brighter
     *
     * @param color    base color
     * @param fraction +/- fraction to change color
     * @return the new int color
     */
    private static int changeColor(int color, float fraction) {
        int returnedColor = color;
        // A fraction whose magnitude is above 1 returns the colour unchanged.
        if (!(Math.abs(fraction) < 0) && !(Math.abs(fraction) > 1)) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            // Scales brightness by 1+fraction, capped at 1. For example, V=0.5 with fraction 0.2
            // gives 0.6.
            hsv[2] = hsv[2] + (hsv[2] * fraction);
            if (hsv[2] > 1) {
                hsv[2] = 1;
            }
            // HSVToColor(float[]) gives a fully opaque colour, so the input alpha is lost.
            returnedColor = Color.HSVToColor(hsv);
        }
        return returnedColor;
    }

    /**
     * Convert the color to a "#RRGGBB" hex String, ignoring alpha
     *
     * @param color the color to convert to a hex String
     * @return the color in a hex String representation
     */
    @NonNull
    public static String toHexString(@ColorInt int color) {
        // For example, 0x80FF0000 gives "#FF0000".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * Return the modified color with alpha
     *
     * @param color base color
     * @param alpha alpha value (0 - 255)
     * @return int color with new alpha value
     */
    public static int alpha(int color, int alpha) {
        // Replaces only the top byte. For example, 0x00FF0000 with alpha 128 gives 0x80FF0000.
        // Bits of the alpha above 0-255 are shifted out.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
