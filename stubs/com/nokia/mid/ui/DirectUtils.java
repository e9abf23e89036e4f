/*
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves: only the member this
 * game calls. The turn is drawn with MIDP 2.0's own Graphics.drawRegion.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils {

	public static DirectGraphics getDirectGraphics(final Graphics g)
	{
		return new DirectGraphics()
		{
			public void drawImage(Image img, int x, int y, int anchor, int manipulation)
			{
				// The turned image's top-left lands at x,y.
				int transform = manipulation == ROTATE_90 ? Sprite.TRANS_ROT270 : Sprite.TRANS_NONE;
				g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
			}
		};
	}
}
