/*
 * Draws sprites, word images and outlined text, and wraps strings into lines. drawFrame reads
 * regions of GameAssets.images through GameAssets.spriteFrames, and drawCentered reads
 * MenuScreen.wordImages through frameTable; both clip to the region, then reset the clip to the
 * current game's full width and height.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Renderer {
	/**
	 * Each row is an index into MenuScreen.wordImages, then source x, source y, width and height.
	 */
	public static final short frameTable[][]={
		{1, /* First nametag   */ 0, 0, 49, 12,},
		{1, /* Second nametag  */ 0, 12, 49, 10,},
		{1, /* Third nametag   */ 0, 24, 43, 12,},
		{1, /* Fourth nametag  */ 0, 36, 25, 12,},
		{1,/* UNLINE YOURSELF   */36, 36,31, 10, },
		{1,/*"PRESS KEY*/0, 48,55, 12, },
		{0,/* Game Logo     	  */ 3, 3,129, 17, },
		{0, /*name Credit  */ 4, 23,131, 15, },
		{0, /*credit  */ 4, 41,131, 19, },
		{0, /*credit  */ 2, 66,140, 29, },
		{0, /*code idea credit  */ 4, 100,99, 23, },
		{0, /*for generic*/ 19, 125,106, 44, },		
 	};
	
/** Draws a sprite frame, rotated by 90 degrees when the frame is flagged so */
	public static final void drawFrame(Graphics g,int frame,int x,int y){

		// Only six-value rows ending in 1 take the rotated path; five-value rows skip the flag
		// check because of the length test.
		if (GameAssets.spriteFrames[frame].length==6 && GameAssets.spriteFrames[frame][5]==1)
		{
			// A 90 degree turn swaps the region's dimensions, so the clip is height wide and width
			// tall.
			g.setClip(x, y, GameAssets.spriteFrames[frame][4], GameAssets.spriteFrames[frame][3]);
			final DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			// After rotation the source's horizontal axis runs vertically and reversed, so the
			// vertical shift counts from the image's far edge: image width minus source x minus
			// region width.
			dg.drawImage(
					GameAssets.images[GameAssets.spriteFrames[frame][0]],						
					x-GameAssets.spriteFrames[frame][2],
					y-(GameAssets.images[GameAssets.spriteFrames[frame][0]].getWidth()-GameAssets.spriteFrames[frame][1]-GameAssets.spriteFrames[frame][3]),
							0, DirectGraphics.ROTATE_90);
		}
		else
		{
			// Shifting the whole image back by the source corner puts the region at (x,y), and
			// anchor 0 is treated as top-left.
			g.setClip(x, y, GameAssets.spriteFrames[frame][3], GameAssets.spriteFrames[frame][4]);
			g.drawImage(  GameAssets.images[GameAssets.spriteFrames[frame][0]],						
					x-GameAssets.spriteFrames[frame][1],
					y-GameAssets.spriteFrames[frame][2],
							0);
		}
		//reset clip

    	g.setClip(0,0,GameScreen.getCurrentGame().width,GameScreen.getCurrentGame().height);

	}
	
	
	/**
	 * x is the horizontal centre of the word; frame 6, for instance, is 129 wide, so x moves left
	 * by 129>>1 = 64.
	 */
	public static final void drawCentered(Graphics g,int frame,int x,int y,int anchor){
		x-=(frameTable[frame][3]>>1);
    	
    	g.setClip(x, y, frameTable[frame][3], frameTable[frame][4]);
    	
    	g.drawImage(MenuScreen.wordImages[frameTable[frame][0]],
    			x-frameTable[frame][1],
    			y-frameTable[frame][2],anchor);
    	
    	//reset clip
    	g.setClip(0,0,GameScreen.getCurrentGame().width,GameScreen.getCurrentGame().height);	
	}
	
	/**
	 * Draws four copies shifted one pixel up, left, down and right in the outline colour, then the
	 * fill copy on top; the small system font stays set on g afterwards.
	 */
	protected static final void drawOutlinedText(Graphics g,String s,int x,int y,int anchor,int fillColour,int outlineColour) {
		g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        g.setColor(outlineColour);
        int off=1;
		g.drawString(s, x,y-off,anchor);
		g.drawString(s,x-off,y,anchor);		
		g.drawString(s, x,y+off,anchor);
		g.drawString(s,x+off,y,anchor);
        g.setColor(fillColour);
		g.drawString(s, x,y,anchor);
	}
	
	 /**
	  * Splits s into words, then greedily packs them into lines whose measured width, counting one
	  * space per word, stays within width; each line keeps a trailing space, a single word wider
	  * than width gets a line of its own, and an empty s returns an empty array.
	  */
	 public static final String[] wrapText(final String s,int width) {
	    	
	        final Font f = GameScreen.getCurrentGame().font;
			final StringBuffer wordSb = new StringBuffer();
	    	final Vector words = new Vector();
	    	
	    	char c;
	    	
	    	for(int i=0;i<s.length();i++){
		    	c = s.charAt(i);
		    	
		    	// Every space ends a word, so consecutive or leading spaces yield empty words.
		    	if(c==' '){
		    		words.addElement(wordSb.toString());
		    		wordSb.delete(0, wordSb.length());
		    	}else{
		    		wordSb.append(c);
		    		
		    		//end of string
		    		if(i==s.length()-1){
			        	//add word to vector
			        	words.addElement(wordSb.toString());
			        	
			        	wordSb.delete(0, wordSb.length());
		    		}
		    	}
	    	}
	    	
	    	int len=0;
	    	final Vector sentences = new Vector();
	    	
	    	for(int i=0;i<words.size();i++){
		    	String word = (String)words.elementAt(i);
		    					    					    	
		    	// With words 20 wide and a 4-pixel space at width 50, len goes 24, 48, then 72, so
		    	// the third word starts a new line.
		    	len+=(f.stringWidth(word)+f.charWidth(' '));

		    	// When this word would overflow a line that holds words, that line is closed and the
		    	// count restarts with this word.
		    	if(len>width && wordSb.length()>0){
		    		sentences.addElement(wordSb.toString());
		    		len=(f.stringWidth(word)+f.charWidth(' '));		    	    	
		    		wordSb.delete(0, wordSb.length());
		    	}
		    	
		    	// The buffer is always empty here at the start, as the first loop clears it after
		    	// the last word.
		    	wordSb.append(word+" ");
		    	
		    	if(i==words.size()-1){
		    		sentences.addElement(wordSb.toString());
		    	}
	    	}
	    	
	    	String[] ret = new String[sentences.size()];
	    	
			for(int i=0;i<sentences.size();i++){
				ret[i] = (String)sentences.elementAt(i);
			}
			
			return ret;
	    }
}
