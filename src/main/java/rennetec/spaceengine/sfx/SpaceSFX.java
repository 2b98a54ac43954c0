/*
 * Wraps an Android SoundPool that plays short effects on the music stream. The constructor builds
 * the pool and then calls load(), where subclasses register sounds through loadByResource. That
 * method maps each resource id to the sound id the pool returns. playSound plays by resource id
 * through that map, and fadeOut lowers a playing stream's volume on a background thread.
 */
package rennetec.spaceengine.sfx;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public abstract class SpaceSFX {

	protected Context context;
	
	public SoundPool soundPool;
	protected HashMap<Integer, Integer> soundPoolMap;
	

	public SpaceSFX(Context context)
	{
		// Uses 32 simultaneous streams by default.
		this(context, 32);
	}
	public SpaceSFX(Context context, int nbStreams)
	{
		this.context = context;
		
		soundPool = new SoundPool(nbStreams, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<Integer, Integer>();
		
		// load() runs before any subclass constructor body, so a subclass's own fields are not yet
		// set when it registers sounds.
		load();
	}
	
	abstract public void load();
	
	protected void loadByResource(int resId)
	{
		int soundID = soundPool.load(context, resId, 0);
		// Loading the same resource twice keeps only the newer sound id in the map.
		soundPoolMap.put(resId, soundID);
	}
	
	public void createSoundPool()
	{
		clearSoundPool();
		soundPool = new SoundPool(32, AudioManager.STREAM_MUSIC, 0);
	}
	
	public void clearSoundPool()
	{
		if(soundPool != null)
		{
			soundPool.release();
			soundPool = null;
			System.gc();
		}
		
		if(soundPoolMap != null)
			soundPoolMap.clear();
		else 
			soundPoolMap = new HashMap<Integer, Integer>();
	}
	
	public int playSound(int id, float vol, int priority, int loops)
	{
		Integer soundID = soundPoolMap.get(id);
		// An id that is not loaded plays nothing and gives 0, as a failed play does.
		if(soundID == null)
			return 0;
		// Uses the same volume for left and right at normal rate, and loops 0 plays the sound
		// once.
		return soundPool.play(soundID, vol, vol, priority, loops, 1.0f);
	}
	public int playSound(int id, float vol, int priority) { return playSound(id, vol, priority, 0); }
	public int playSound(int id, float vol) { return playSound(id, vol, 1); }
	public int playSound(int id) { return playSound(id, 1.0f); }
	
	public void fadeOut(final int streamId, final int duration, final float baseVolume)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				int d = 0;
				while(d < duration)
				{
					// Volume falls linearly in 20 ms steps; with duration 200 and baseVolume 1, d
					// runs 0, 20 … 180 and sets volumes 1.0, 0.9 … 0.1.
					float p = (float)d / (float)duration;
					if(p > 1)
						p = 1.0f;
					
					p = 1 - p;
					
					float vol = baseVolume * p;
					
					soundPool.setVolume(streamId, vol, vol);
					
					try
					{
						Thread.sleep(20);
						d += 20;
					}
					catch(InterruptedException ie)
					{
						// An interrupted sleep still advances d by one, so the loop keeps moving
						// towards its end.
						d++;
					}
				}
			}
		}).start();
	}
}
