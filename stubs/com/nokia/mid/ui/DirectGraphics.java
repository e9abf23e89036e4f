/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: only the members
 * this game calls. DirectUtils hands out the working drawer.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

	/** Turns the image 90 degrees counter-clockwise. */
	int ROTATE_90 = 90;

	void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
