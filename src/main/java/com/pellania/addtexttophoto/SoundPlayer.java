/*
 * Loads one asset file into a SoundPool for short interface sounds. The pool is built with
 * sonification AudioAttributes on Lollipop and later, and with the legacy constructor below that.
 * Any exception during setup clears loaded, which turns play into a no-op.
 */
package com.pellania.addtexttophoto;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayer
{
	SoundPool soundPool;
	int soundId;
	/**
	 * Starts true and is cleared only by a setup failure.
	 */
	boolean loaded = true;
	
	public SoundPlayer(MainActivity activity, String fileName)
	{           				        
        try	      		  		      
        {														
			AssetFileDescriptor afd;  
			
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) 
			{
		        AudioAttributes audioAttrib = new AudioAttributes.Builder()                
		                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
		                .setContentType( AudioAttributes.CONTENT_TYPE_SONIFICATION)
		                .build();
		        
		        SoundPool.Builder builder = new SoundPool.Builder();
		        builder.setAudioAttributes(audioAttrib).setMaxStreams(5);
		        soundPool = builder.build();
    		} 
			else 
			{
    			soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    		}	     		  
			
			afd = activity.getAssets().openFd(fileName);       

			// SoundPool.load completes asynchronously, so a play call made immediately afterwards
			// may be silent.
			soundId = soundPool.load(afd, 1);
			afd.close();
			
		} 
		catch (Exception e) 
		{
			loaded = false;
			e.printStackTrace();
		}
	}		
		
	public void play()
	{
		if (!loaded)
			return;
		
		// Plays once (loop 0) at full left and right volume, priority 0 and normal rate 1.
		soundPool.play(soundId, 1, 1, 0, 0, 1);
	}
}
