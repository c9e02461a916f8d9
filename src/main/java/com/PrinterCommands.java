package com;

/**
 * ESC/POS command bytes written straight to a receipt printer's stream.
 */
public class PrinterCommands {

	/**
	 * ESC r 0: print in the default (black) colour.
	 */
	public static final byte[] ESC_FONT_COLOR_DEFAULT = new byte[] { 0x1B, 'r', 0x00 };

	/**
	 * FS ! 0 then ESC ! 0: back to the normal font (no double width or height, no emphasis) for
	 * both character sets.
	 */
	public static final byte[] FS_FONT_ALIGN = new byte[] { 0x1C, 0x21, 0x00, 0x1B, 0x21, 0x00 };

	/**
	 * ESC a 0: left justification.
	 */
	public static final byte[] ESC_ALIGN_LEFT = new byte[] { 0x1B, 'a', 0x00 };

	/**
	 * ESC E 0: emphasised (bold) mode off.
	 */
	public static final byte[] ESC_CANCEL_BOLD = new byte[] { 0x1B, 'E', 0x00 };
}
