/*
 * Wraps a SoundPool so callers can register sound resources under their own integer keys and play
 * them at the current music-stream volume; initSounds must run first because it creates the pool,
 * the key map and the audio manager.
 */
package mhealth.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	   private SoundPool mSoundPool;
	   private HashMap<Integer, Integer> mSoundPoolMap;
	   private AudioManager  mAudioManager;
	   private Context mContext;

	    public void initSounds(Context theContext) { 
	      mContext = theContext;
	      mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	      mSoundPoolMap = new HashMap<Integer, Integer>(); 
	      mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	    }  

	    public void addSound(int Index,int SoundID)
	    {
	      // Stores the pool's returned sound id under the caller's index, so later plays look it
	      // up by that index.
	      mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	    } 

	      public void playSound(int index) {
	    float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
	        // An index never passed to addSound yields null here, and unboxing it throws
	        // NullPointerException.
	        mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f); 
	      } 

	      public void playLoopedSound(int index) {
	      float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 

	        // Loop count -1 repeats the sound until it is stopped.
	        mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f); 
	      } 

	      public void release() {
	        mSoundPool.release();
	      }
	}
