/*
 * Keeps a static cache of bitmaps that stores resource bitmaps by resource id and directly added
 * bitmaps by the Bitmap itself, each wrapped in a ManagedBitmap. Each load or add also records
 * which owner objects use which bitmap, in two maps that point in opposite directions. The release
 * methods recycle bitmaps and remove them from the caches, and releaseAll empties every map. The
 * createBitmap helpers retry an allocation that runs out of memory at half the size each time, and
 * throw at a factor of 128. All state is static and shared by the whole process.
 */
package rennetec.spaceengine;

import android.graphics.Bitmap;
import android.os.Debug;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import rennetec.spaceengine.debug.SpaceLog;

/**
 * A global utility class to load reoccurring bitmaps more efficiently by
 * maintaining previously loaded bitmap resources in RAM.
 */
public class BitmapHandler {
	
	/**
	 * Resource bitmaps by resource id; the second map holds bitmaps added through
	 * addBitmapToMemory.
	 */
	protected static HashMap<Integer, ManagedBitmap> bitmaps = new HashMap<Integer, ManagedBitmap>();
	protected static HashMap<Bitmap, ManagedBitmap> bitmapToManagedMapping = new HashMap<Bitmap, ManagedBitmap>();
	
	/**
	 * Many-to-many link between bitmaps and their owners, with one list per side; duplicates are
	 * never added.
	 */
	protected static HashMap<ManagedBitmap,List<Object>> bitmapToObjectsMapping = new HashMap<ManagedBitmap, List<Object>>();
	protected static HashMap<Object,List<ManagedBitmap>> objectToBitmapsMapping = new HashMap<Object, List<ManagedBitmap>>();
	
	/**
	 * Owner recorded when a caller passes a null owner.
	 */
	private static final Integer DEFAULT_OBJECT = new Integer(132895046); 
	
	/**
	 * Keeps releaseAll from running while a call to it is already in progress.
	 */
	private static boolean _releaseInProgress = false;
	
	/**
	 * Loads the bitmap without scaling.
	 */
	public static Bitmap get(int resId) {
		return get(resId,null);
	}
	
	public static Bitmap get(int resId, Object mapTo) {
		return get(resId,0,0,mapTo);
	}
	
	/**
	 * Loads the bitmap with the specified width and height.
	 */
	public static Bitmap get(int resId, int w, int h){
		return get(resId,w,h,null);
	}

	/**
	 * Loads the bitmap with the specified width and height.
	 */
	public static Bitmap get(int resId, int w, int h,Object mapTo) {
		return get(resId,w,h,mapTo,true);
	}
	
	/**
	 * Loads the bitmap with the specified width and height.
	 */
	public static Bitmap get(int resId, int w, int h,Object mapTo, boolean recycleOriginal) {
		// A cache hit returns the stored bitmap whatever w and h are requested, so a later call
		// for another size gets the first size. An entry whose bitmap was recycled is loaded
		// again.
		ManagedBitmap mb = bitmaps.get(resId);
		if(mb == null || mb.bitmap == null || mb.bitmap.isRecycled()){
			
			Bitmap bmp = FlowUtil.createBitmap(resId,w,h);
			
			if (w > 0 && h > 0) {
				// Scales only when the decoded size differs from the requested one, and only when
				// both w and h are positive.
				if (bmp.getWidth() != w || bmp.getHeight() != h) {
					Bitmap scaled = Bitmap.createScaledBitmap(bmp, w, h, false);
					// createDefaultBitmap passes false, which keeps the unscaled bitmap
					// unrecycled.
					if (recycleOriginal) {
						bmp.recycle();
					}
					bmp = scaled;
					mb = new ManagedBitmap(resId, bmp);
				} else {
					mb = new ManagedBitmap(resId, bmp);
				}
			} else {
				mb = new ManagedBitmap(resId, bmp);
			}
			
			bitmaps.put(new Integer(resId), mb);
		}
		
		Bitmap bmp = null;
		if(mb != null){
			mapBitmapAndObject(mb,mapTo);
			bmp = mb.bitmap;
		}
		return bmp;
	}
	
	/**
	 * Adds a Bitmap to the Memory if not already present.
	 */
	public static void addBitmapToMemory(Bitmap bmp) {
		addBitmapToMemory(bmp,null);
	}
	
	/**
	 * Adds a Bitmap to the Memory if not already present.
	 */
	public static void addBitmapToMemory(Bitmap bmp, Object mapTo) {
		// Resource id 0 marks a bitmap that did not come from a resource, so
		// release(ManagedBitmap) skips the id-based path for it.
		ManagedBitmap mb = bitmapToManagedMapping.get(bmp);
		if(mb == null){
			mb = new ManagedBitmap(0, bmp);
			
			bitmapToManagedMapping.put(bmp, mb);
		}
		
		if(mb != null){
			mapBitmapAndObject(mb,mapTo);
		}
	}
	
	public static void mapBitmapAndObject(Bitmap bmp,Object o){
		ManagedBitmap mb = getManagedBitmap(bmp);
			
		if(mb != null){
			mapBitmapAndObject(mb,o);
		}
	}
	
	/**
	 * Looks up the resource cache by a linear scan first, then the directly added bitmaps.
	 */
	private static ManagedBitmap getManagedBitmap(Bitmap bmp) {
		Set<Integer> keys = bitmaps.keySet();
		for(Integer key : keys){
			if(key == null){
				continue;
			}
			ManagedBitmap mb = bitmaps.get(key);
			if(mb != null && mb.bitmap != null && mb.bitmap.equals(bmp)){
				return mb;
			}
		}
		
		ManagedBitmap mb = bitmapToManagedMapping.get(bmp);
		return mb;
	}

	private static void mapBitmapAndObject(ManagedBitmap mb,Object o) {
		if(o == null){
			o = DEFAULT_OBJECT;
		}
		
		List<Object> objects = bitmapToObjectsMapping.get(mb);
		if(objects == null){
			objects = new ArrayList<Object>();
		}
		if(!objects.contains(o)){
			objects.add(o);
		}
		bitmapToObjectsMapping.put(mb, objects);
		
		List<ManagedBitmap> mbs = objectToBitmapsMapping.get(o);
		if(mbs == null){
			mbs = new ArrayList<ManagedBitmap>();
		}
		if(!mbs.contains(mb)){
			mbs.add(mb);
		}
		objectToBitmapsMapping.put(o, mbs);
	}
	
	public static void releaseObjectBitmapsIfObsolete(Object o){
		
	}
	
	/**
	 * Recycles the Bitmap (if not null).
	 */
	public static void release(ManagedBitmap mb) {
		if (mb != null) {
			if (mb.resId > 0) {
				release(mb.resId);
			}

			if (mb.bitmap != null) {
				release(mb.bitmap);
			}
		}
	}

	/**
	 * Recycles the Bitmap (if not null).
	 */
	public static void release(int resId) {
		// Removes the entry from both bitmap maps and recycles it; owner mappings are left as they
		// are.
		ManagedBitmap mb = bitmaps.get(resId);
		if(mb != null){
			if(mb.bitmap != null){
				bitmaps.remove(resId);
				ManagedBitmap mapped = bitmapToManagedMapping.get(mb.bitmap);
				if(mapped != null){
					bitmapToManagedMapping.remove(mb.bitmap);
					mapped.bitmap.recycle();
				}
				mb.bitmap.recycle();
			}
		}
		// Only a request; the VM may ignore it.
		System.gc();
	}
	
	/**
	 * Recycles the Bitmap (if not null).
	 */
	public static void release(Bitmap bmp) {
		int cnt = 0;
		
		// check for mapping of res-id and recycle Bitmap
		Set<Integer> keys = bitmaps.keySet();
		// A match removes its key during the iteration, so the next iteration step throws
		// ConcurrentModificationException. The catch ends the scan, and the direct-add map is
		// still checked below.
		try{
			for(Integer key : keys){
				if(key == null){
					continue;
				}
				ManagedBitmap mb = bitmaps.get(key);
				if(mb != null && mb.bitmap != null && mb.bitmap.equals(bmp)){
					bitmaps.remove(key);
					mb.bitmap.recycle();
					cnt++;
				}
			}
		}catch(ConcurrentModificationException e){}
		
		// check for mapping of Bitmap and recycle Bitmap
		ManagedBitmap mb = bitmapToManagedMapping.get(bmp);
		if(mb != null && mb.bitmap != null){
			bitmapToManagedMapping.remove(mb.bitmap);
			mb.bitmap.recycle();
			cnt++;
		}
		
		// cnt reports how many of the two maps held the bitmap.
		SpaceLog.instance.v("BitmapHandler", "Recycled Bitmap "+cnt+" times");
		System.gc();
	}
	
	/**
	 * Recycles all Bitmaps and clears all HashMaps.
	 */
	public static void releaseAll() {
		if(!_releaseInProgress){
			try{
				_releaseInProgress = true;
				// These locks cover only this method's use of the maps; no other method shown
				// locks them.
				synchronized (bitmaps) {
					Set<Integer> keys = bitmaps.keySet();
					for(Integer key : keys){
						if(key == null){
							continue;
						}
						ManagedBitmap mb = bitmaps.get(key);
						if(mb != null && mb.bitmap != null){
							mb.bitmap.recycle();
						}
					}
					bitmaps.clear();
				}
				synchronized (bitmapToManagedMapping) {
					Set<Bitmap> bitmapKeys = bitmapToManagedMapping.keySet();
					for(Bitmap key : bitmapKeys){
						if(key == null){
							continue;
						}
						key.recycle();
					}
					bitmapToManagedMapping.clear();
				}
				bitmapToObjectsMapping.clear();
				objectToBitmapsMapping.clear();
				SpaceLog.instance.v("BitmapHandler", "Released All Bitmaps");
				System.gc();
				_releaseInProgress = false;
			}catch(ConcurrentModificationException e){}
		}
	}
	
	public static Bitmap createBitmap(Bitmap src) {
		Bitmap bmp = null;
		try {
			bmp = Bitmap.createBitmap(src);
		} catch (OutOfMemoryError oome) {
			// An allocation that runs out of memory is retried at half the width and height.
			bmp = createBitmap(src, 2);
		}
		return bmp;
	}

	/**
	 * Each retry doubles the divisor: 2, 4, 8 and so on up to 128, then throws. A 1000 x 600
	 * source at divisor 8 gives 125 x 75.
	 */
	private static Bitmap createBitmap(Bitmap src, int downscale) {
		Bitmap bmp = null;
		try {
			int w = src.getWidth() / downscale;
			int h = src.getHeight() / downscale;

			// Dimensions never fall below 1 pixel, so a very large divisor still yields a valid
			// size.
			if (w < 1) {
				w = 1;
			}
			if (h < 1) {
				h = 1;
			}

			bmp = Bitmap.createScaledBitmap(src, w, h, false);

		} catch (OutOfMemoryError oome) {
			if (downscale >= 128) {
				throw new OutOfMemoryError();
			} else {
				bmp = createBitmap(src, downscale * 2);
			}
		}
		return bmp;
	}

	public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		// Starts at full size; after repeated failures the caller receives a smaller bitmap than
		// it asked for, with no signal.
		return createBitmap(width,height,config, 1);
	}
	
	private static Bitmap createBitmap(int width, int height, Bitmap.Config config,int downscale) {
		Bitmap bmp = null;
		try {
			int w = width / downscale;
			int h = height / downscale;
			
			if (w < 1) {
				w = 1;
			}
			if (h < 1) {
				h = 1;
			}
			
			bmp = Bitmap.createBitmap(w, h, config);
			
		}catch(OutOfMemoryError oome){
			if (downscale >= 128) {
				throw new OutOfMemoryError();
			} else {
				bmp = createBitmap(width,height,config, downscale * 2);
			}
		}
		
		return bmp;
	}
	
	/**
	 * Returns a String containing info of the RAM currently used.
	 */
	public static String infoStr(){	
		// Converts native heap bytes to MB; 13,107,200 bytes gives 12.5, formatted as "12.5MB".
		double mem = Debug.getNativeHeapAllocatedSize();
		mem /= 1024 * 1024;
		DecimalFormat df = new DecimalFormat("###.#MB");
		String memStr = df.format(mem);
		return memStr;
	}

	/**
	 * Returns the live maps themselves, so changes made by callers affect the cache.
	 */
	public static HashMap<Integer, ManagedBitmap> getBitmaps() {
		return bitmaps;
	}

	public static HashMap<Bitmap, ManagedBitmap> getBitmapToManagedMapping() {
		return bitmapToManagedMapping;
	}

	public static HashMap<ManagedBitmap, List<Object>> getBitmapToObjectsMapping() {
		return bitmapToObjectsMapping;
	}

	public static HashMap<Object, List<ManagedBitmap>> getObjectToBitmapsMapping() {
		return objectToBitmapsMapping;
	}
	
}
