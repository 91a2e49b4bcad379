/*
 * Holds the only two things drawing reads from a font, its pixel size and family name. The header
 * constructor folds the bold bit into the name so that it survives.
 */
package com.ralnodor.engine.render;

/**
 * A font of the page resources. Text is drawn in sans serif at fontSize pixels, bold when the
 * family name contains "bold".
 */
public class Font {
	public final String fontFamilyName;
	public final int fontSize;

	public Font(int size, String family) {
		this.fontSize = size;
		this.fontFamilyName = family;
	}

	/**
	 * A font of a page header: face name (null gives "Normal"), style (bit 0 bold, bit 1 italic)
	 * and size. A bold style is added to the name as "-Bold", since drawing reads boldness from
	 * the name; italic is not drawn.
	 */
	public Font(String face, int style, int size) {
		// Example: face "Arial" with style 3 becomes "Arial-Bold", face "ArialBold" with style 1
		// stays "ArialBold", and a null face gives "Normal" whatever the style.
		this(size, face == null ? "Normal"
				: (style & 1) != 0 && !face.toLowerCase().contains("bold") ? face + "-Bold" : face);
	}
}
