/*
 * Entry point of the app. The constructor makes a GameView and shows it, pauseApp sets the view's
 * paused flag, and destroyApp stops any sound and then ends the app. sound_play and sound_stop
 * manage one MIDI Player keyed by a sound id. Playback happens only when soundEnabled is set,
 * which the sound question screen does. A stop takes effect only after a start has set
 * soundPlaying, and it releases the player so the next play builds a new one.
 */
package app.story;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class PremKahaniya extends MIDlet
{
	/**
	 * The id last requested; asking for a different id stops the current player first.
	 */
	private int soundId;
	private GameView gameView;
	private Display display;
	private Player player;
	boolean soundEnabled = false;
	/**
	 * Set once a player starts; while it is set, sound_play will not start another.
	 */
	private boolean soundPlaying = false;

	
	public PremKahaniya()
	{
		display = Display.getDisplay(this);
		
		gameView = new GameView(this);
		display.setCurrent(gameView);
	}

	public Display getDisplay()
	{
		return display;
	}

	/**
	 * All setup happens in the constructor.
	 */
	public void startApp()
	{
	}

	public void pauseApp()
	{
		gameView.paused = true;
	}

	public void destroyApp(boolean unconditional)
	{
		sound_stop();
		notifyDestroyed();
	}

	/**
	 * Ids 2 to 6 and 8 load the welcome track and id 7 the gameplay track, both looping; ids 9 and
	 * 10 each load a track that plays once. Each break, including those inside a try or catch,
	 * leaves the switch. A failed load leaves player unchanged.
	 */
	public void sound_play(int state)
	{
		if (soundId != state)
		{
			sound_stop();
			soundId = state;
		}
		
		if ((!soundEnabled) || (soundPlaying))
			return;
		
		switch (state)
		{
		case  1:
			break;
		case  2:
		case  3:
		case  4:
		case  5:
		case  6:
		case  8:  try {
					player = 
					  Manager.createPlayer(new DataInputStream(getClass().
					    getResourceAsStream("/welcome.mid")), 
					    "audio/midi");
					player.setLoopCount(-1);
					break;
					
				}
				catch (IOException ioException) {
					break;
				}
				catch (MediaException mediaException) {
					break;
				}

		case  7: try{
					player = 
					Manager.createPlayer(new DataInputStream(getClass().
					  getResourceAsStream("/GamePlay.mid")),
					   "audio/midi");
					player.setLoopCount(-1);
					break;
				}
				catch (IOException ioException) {
					break;
				}
				catch (MediaException mediaException) {
					break;
				}
				
		case  9:  try {
					player = 
					  Manager.createPlayer(new DataInputStream(getClass().
					    getResourceAsStream("/Game Over.mid")), 
					    "audio/midi");
					break;
				}
				catch (IOException ioException) {
					break;
				}
				catch (MediaException mediaException) {
					break;
				}

		case 10:  try {
 					player = 
					  Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/levelcomplete.mid")),"audio/midi");
					break;
				}
				catch(IOException ioException){
					break;
				}
				catch(MediaException mediaException){
					break;
				}
		}
		
		try{
			if (player != null)
			{
				// Blocks the calling thread for 750 ms before playback starts.
				Thread.sleep(750L);
				player.start();
				soundPlaying = true;
			}
			
		}catch(InterruptedException e){
			return ;
		}catch(MediaException e){
			return;
		}
	}
	
	
	/**
	 * Acts only on a playing player while sound is enabled. It stops, deallocates and closes the
	 * player, then sets it to null.
	 */
	public void sound_stop(){
		if ((player == null) || (!soundEnabled) || (!soundPlaying))
			return;
		
		soundPlaying = false;
		try
		{
			player.stop();
			player.deallocate();
			player.close();
			player = null;
		}
		catch (MediaException e)
		{
			Alert alert = new Alert("sorry for intrruption"," in stopSound",null,null); 
	        alert.setTimeout(Alert.FOREVER); 	
			System.out.println("error"+e.getMessage());
			e.printStackTrace();
		}
	}
	
}
