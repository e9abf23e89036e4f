/*
 * Wraps one MMAPI Player built from a MIDI resource. Loading a song first releases the current
 * player, and a failed load leaves player null, so the play and stop methods then do nothing.
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MidiPlayer {

	
	public Player player = null;

	final void loadSong(int song) {
		
		// The song number becomes the resource name, so song 3 is read from "/3.mid".
		loadFromResource(song+"");
	}

	private void loadFromResource(String sampleName) {
		if(player!=null)
		{
			release();
		}
		
		try
		{
			player=Manager.createPlayer( getClass().getResourceAsStream
					("/"+sampleName+".mid" ),"audio/midi");
		}
		catch ( MediaException e )
		{
			System.out.println("2:"+e.toString());
		}
		catch ( IOException e )
		{
			System.out.println("3:"+e);
		}
	}
	
	public final void playLooped(int loops){if(player==null) return;
		try{
			// Under MMAPI, -1 loops forever. The loop count cannot be set while the player is
			// started, so it is stopped first.
			player.realize();
			player.stop();
			player.setLoopCount(loops);
			player.start();
		}catch(MediaException e){System.out.println("4:"+e);}	
	}

	/**
	 * If any step throws, the exception is only printed and player keeps its old reference.
	 */
	public final void release(){if(player==null) return;
		try{
			player.stop();
			player.deallocate();
			player.close();
			player=null;
		}catch(MediaException e){System.out.println("4:"+e);}	
	}

	public final void stopPlayback()
	{
		if(player!=null)
		{
			try
			{
				player.stop();
			}catch( MediaException e){System.out.println("4:"+e);}
		}
	}

	
}
