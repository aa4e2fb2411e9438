/*
 * Holds the font family name text rendering uses, as a shared mutable static that starts at
 * DEFAULT.
 */
package com.zenvevia.font;

public class EncodingConfig {
    /** The GBK (simplified Chinese) font family, also used for memo texts. */
    public static final String DEFAULT = "HZKS";

    /** Font family of the text tab, chosen from the language before each send. */
    public static String fontType = DEFAULT;
}
