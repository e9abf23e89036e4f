/*
 * Holds static sprite data and loads the images it points into. spriteFrames rows give an image
 * index into images, a source rectangle and an optional rotate flag; spritePositions,
 * slotPositions and neighbors describe placed pieces. offsets is computed during class
 * initialisation from the first two tables, and images stays null until loadImages runs, so
 * loadImages must come before any drawing that reads images. The group helpers test whether a
 * frame number belongs to a fixed set.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameAssets {

	/**
	 * Each row is image index, source x, source y, width, height, and an optional sixth value of 1
	 * that makes Renderer.drawFrame draw the region rotated; the last row takes a 240x320 region
	 * of image 0 from its origin.
	 */
	public static short [][] spriteFrames={

		{ 2, 0, 0,  103,  248,},		{ 1, 0, 0,  42,  48,},		{ 1, 42, 0,  36,  48,},		{ 1, 79, 0,  38,  61,},		{ 1, 118, 3,  57,  45,},
		{ 4, -2, 0,  53,  73,},		{ 4, 51, 0,  44,  69,},		{ 4, 95, 0,  51,  69,},		{ 4, 148, 0,  50,  70,},
		{ 4, -1, 74,  60,  113,},		{ 4, 59, 73,  35,  62,},		{ 4, 97, 103,  34,  32,},
		{ 4, 96, 72,  46,  27,},		{ 4, 143, 72,  50,  31,},		{ 4, 140, 103,  52,  38,},		{ 4, 65, 142,  123, 60,1,},	
		{ 3, 0, 0,  66,  81,},		{ 3, 66, 0,  65,  26,},		{ 3, 68, 26,  65,  26,},		{ 3, 69, 62,  66,  15,},		{ 3, 136, 47,  13,  20,},

		{0,0,0, 240, 320,},

	};
	
	//[id][0][piece number][frame, x axis, y axis ]
	public static int [][][][]spritePositions={
			
		{			
			{
				{0,52,124,},
			},
		},
		
		{		
			{
				{1,44,19,},
			},
		},
				
		{
			{
				{2,42,20,},
			},
		},
		
		{
			{
				{3,43,27,},
			},
		},
		
		{
			{
				{4,41,20,},
			},
		},
		
		{
			{
				{5,41,78,},
			},
		},
		
		{
			{
				{6,44,77,},
			},
		},
		
		{
			{
				{7,40,74,},
			},
		},
		
		{
			{
				{8,42,77,},
			},
		},
		
		{
			{
				{9,48,100,},
			},
		},
		
		{
			{
				{10,42,74,},
			},
		},
		
		{
			{
				{11,43,77,},
			},
		},
		
		{
			{
				{12,43,113,},
			},
		},
		
		{
			{
				{13,44,116,},
			},
		},
		
		{
			{
				{14,44,117,},
			},
		},
		
		{
			{
				{15,68,138,},
			},
		},
		
		{
			{
				{16,36,209,},
			},
		},
		
		{
			{
				{17,36,237,},
			},
		},
		{
			{
				{18,36,237,},
			},
		},
		{
			{
				{19,36,244,},
			},
		},
	};
	
	/**
	 * Indexed by the first value of a spriteFrames row; loadImages fills all five slots.
	 */
	public static Image[] images;
	public static Image [] smallImages ;
	public static final int[] group5to11 ={5,6,7,8,9,10,11};
	/**
	 * Flat triples of frame, x and y, nineteen in all, so slot k starts at index 3*k; frames 1 to
	 * 19 each appear once.
	 */
	public static final int[] slotPositions ={
		
		//frame,	pos-x, pos-y per slot
		9, 	33, 85,
		5,49,78,
		10, 62, 82,
		8, 86,79,
		6, 102,81,
		7, 118,81,
		11, 	37, 156,
		12, 76,	 128,
		13, 77,	155,
		14,110, 138,
		15, 74, 205,
		16,	 101, 216,
		17,	122, 216,
		18,102,266,
		19,104,294,
				            
		4,210, 93,
		1,217, 141,
		2, 218,206,
		3,218,261,
	};
	
	/**
	 * Java runs static initialisers in textual order, so this must stay below spriteFrames and
	 * spritePositions, or computeOffsets would read null arrays and fail.
	 */
	public static int [][] offsets=computeOffsets();
	
	public static final int[] group16to19 ={16,17,18,19};
	public static final int[] group12to15 ={12,13,14,15};
	public static final int[] group1to4 ={1,2,3,4};
	
	/**
	 * Assigning the final field by its simple name before its declaration is legal; each row holds
	 * four neighbour numbers for pieces 1 to 19, and row 0 is empty.
	 */
	static
	{
		/** the neighbors of each piece, -1 where there is none */
		neighbors = new int[][]{
				new int[]{},/*0*/
				new int[]{4,2,14,-1},
				new int[]{1,3,17,-1},
				new int[]{2,-1,18,-1},
				new int[]{-1,1,7,-1},
				new int[]{/*5*/9,10,-1,11},
				new int[]{-1,14,8,7},
				new int[]{-1,14,6,4},
				new int[]{-1,12,10,6},
				new int[]{-1,11,-1,5},
				new int[]{/*10*/-1,12,5,8},
				new int[]{9,15,-1,13},
				new int[]{8,13,9,14},
				new int[]{12,16,11,14},
				new int[]{7,17,16,2},
				new int[]{/*15*/11,-1,-1,16},
				new int[]{13,18,15,17},
				new int[]{14,18,16,2},
				new int[]{17,19,15,3},
				new int[]{18,-1,15,3},
				};
	}

	final static int neighbors[][];



	/**
	 * Creates only the entries still null, so a repeated call keeps the loaded images, and a call
	 * after an IOException resumes from the first missing one; the small images are reloaded on
	 * every call.
	 */
	public static final void loadImages() throws IOException
	{
		if(images==null)
		{
		images=new Image[5];
		}
		if(images[0]==null)
		{
			images[0] = Image.createImage("/back.png");
		}
		if(images[1]==null)
		{
			images[1] =Image.createImage("/hair.png");
		}
		if(images[2]==null)
		{
			images[2] =Image.createImage("/person.png");
		}
		if(images[3]==null)
		{
			images[3] =Image.createImage("/shoes.png");
		}
		if(images[4]==null)
		{
			images[4] =Image.createImage("/clothes.png");
		}
	loadSmallImages() ;
	}
	/**
	 * Replaces the array on every call and prints any IOException instead of throwing it, so a
	 * failed load leaves later entries null.
	 */
	private static void loadSmallImages()
	{
		try {
			smallImages = new Image[2];
			smallImages[0] = Image.createImage("/back.png");
			smallImages[1] = Image.createImage("/small.png");	
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns each stored point, taken as a centre, into a top-left corner using the frame's width
	 * and height; only the first piece of each entry is read. Entry 0 uses frame 0 at (52,124)
	 * with size 103x248, giving (52-51, 124-124) = (1,0).
	 */
	private static final int[][] computeOffsets()
	{
		int[][] offsets = new int[spritePositions.length][2];

		for(int j=0;j<spritePositions.length;j++)
		{
			int frame = spritePositions[j][0][0][0];
			int x = spritePositions[j][0][0][1];
			int y = spritePositions[j][0][0][2];

			int w = spriteFrames[frame][3];
			int h = spriteFrames[frame][4];

			offsets[j][0] = x-(w/2);
			offsets[j][1] = y-(h/2);
		}

		return offsets;
	}

	/**
	 * Linear search over a fixed list; the three helpers below work the same way with their own
	 * lists.
	 */
	static final boolean isInGroup5to11(int frame)
	{
		for(int i=0;i<group5to11.length;i++)
		{
			if(frame==group5to11[i]) return true;
		}

		return false;
	}

	static final boolean isInGroup16to19(int frame)
	{
		for(int i=0;i<group16to19.length;i++)
		{
			if(frame==group16to19[i]) return true;
		}

		return false;
	}

	static final boolean isInGroup12to15(int frame)
	{
		for(int i=0;i<group12to15.length;i++)
		{
			if(frame==group12to15[i]) return true;
		}

		return false;
	}
	
	static final boolean isInGroup1to4(int frame)
	{
		for(int i=0;i<group1to4.length;i++)
		{
			if(frame==group1to4[i]) return true;
		}

		return false;
	}
}
