/*
 * One movable piece that draws a sprite frame at its own x and y and can be attached to or
 * detached from the game view. Attaching unlinks it from the view and moves it to the view offset
 * plus the precomputed offset for its frame. Detaching relinks it and moves it back, centred on
 * its slot's point.
 */
import javax.microedition.lcdui.Graphics;

public final class Sprite {

	boolean attached;
	int frame;
	int x;
	int  y;
	int  width;
	int  height;
	boolean visible;

			int slot;

	int left = -1;
	int top = -1;
	int right = -1;
	int bottom = -1;


	public Sprite(int frame, int x, int y, int slot)
	{
		this.frame = frame;
		this.x = x;
		this.y = y;
		
		// The size comes from the frame row, and for six-value rows the two values are swapped.
		this.width = GameAssets.spriteFrames[frame][3];
		this.height = GameAssets.spriteFrames[frame][4];
		
		// rotated frames have width and height swapped
		if (GameAssets.spriteFrames[frame].length==6)
		{
			this.width = GameAssets.spriteFrames[frame][4];
			this.height = GameAssets.spriteFrames[frame][3];
		}
		this.slot = slot;
		this.visible = true;
		this.attached = false;
	}

	final void draw(Graphics g)
	{
		Renderer.drawFrame(g,frame, x,y);
	
	}

	final void attach()
	{
		MenuScreen.gameView.unlinkPiece(this);
		attached = true;
		// GameAssets.offsets is indexed by frame here, which lines up because each spritePositions
		// entry j uses frame j.
		x=MenuScreen.gameView.offsetX+GameAssets.offsets[frame][0];
		y=MenuScreen.gameView.offsetY+GameAssets.offsets[frame][1];

	}

	final void detach()
	{
		MenuScreen.gameView.relinkPiece(this);
		attached = false;

		int index = this.slot;
		// The slot's own frame, not this sprite's frame, sets the centring. For example, slot 0
		// uses frame 9 (60 by 113) at (33,85), which puts the sprite at (3,29).
		int fr = GameAssets.slotPositions[index*3];
		int xPos = GameAssets.slotPositions[(index*3)+1];
		int yPos = GameAssets.slotPositions[(index*3)+2];

		x=xPos-(GameAssets.spriteFrames[fr][3]>>1);
		y=yPos-(GameAssets.spriteFrames[fr][4]>>1);
	}
}
