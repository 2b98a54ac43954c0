/*
 * A space object that draws one bitmap at (x, y), rotated about its center. live() moves it by its
 * velocity scaled by the frame time and adds srotation to the angle on each call. init registers
 * the bitmap, and any scaled copy, with BitmapHandler. The static create methods decode or scale a
 * bitmap first and return null when there is none.
 */
package rennetec.spaceengine;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public class BitmapSpaceObject extends SpaceObject {
	
	protected Bitmap bitmap;
	protected int width,height;
	protected float rotation;
	/**
	 * sx and sy are distance per unit of deltaT; srotation is degrees added on each live() call,
	 * not scaled by time.
	 */
	protected float sx,sy,srotation;
	
	protected boolean useDrawable = false;
	
	public BitmapSpaceObject() {}
	
	public BitmapSpaceObject(Bitmap bitmap){
		init(bitmap);
	}
	
	public void init(Bitmap bitmap){
		init(bitmap,0,0);
	}
	
	public void init(Bitmap bitmap,int w,int h){
		// The source bitmap is registered even when a scaled copy is used instead.
		BitmapHandler.addBitmapToMemory(bitmap);
		if(w > 0 && h > 0){
			this.bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
			BitmapHandler.addBitmapToMemory(this.bitmap);
		}else{
			this.bitmap = bitmap;
		}
		// width and height come from the bitmap in use and set the bounds and the center of
		// rotation.
		width = this.bitmap.getWidth();
		height = this.bitmap.getHeight();
	}

	@Override
	public void live() {
		// Frame time from the current space view, so the speed does not depend on the frame rate.
		float deltaT = Ether.instance.getSpaceView().deltaTFloat;
		
		x += sx*deltaT;
		y += sy*deltaT;
		rotation += srotation;
	}

	@Override
	public void draw(Canvas c) {
		// The center of rotation is the center of the bitmap at its translated position, so the
		// image turns in place.
		float cx = x + width *0.5f;
		float cy = y + height *0.5f;
		Matrix mat = new Matrix();
		mat.postTranslate(x, y);
		mat.postRotate(rotation,cx,cy);
		
		c.drawBitmap(bitmap, mat, paint);
	}
	
	/**
	 * The box ignores rotation, so a turned bitmap can extend past it.
	 */
	public RectF getBounds() {
		return new RectF(x,y,x+width,y+height);
	}

	public static BitmapSpaceObject create(Resources res, int resId, int width, int height) {
		// decodeResource returns null when it cannot decode, and the overload below then returns
		// null.
		Bitmap bmp = BitmapFactory.decodeResource(res, resId);
		return create(bmp,width,height);
	}
	
	public static BitmapSpaceObject create(Bitmap bmp, int width, int height) {
		if (bmp == null) {
			return null;
		}
		Bitmap bitmap = Bitmap.createScaledBitmap(bmp, width, height, false);
		return new BitmapSpaceObject(bitmap);
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public float getSx() {
		return sx;
	}

	public void setSx(float sx) {
		this.sx = sx;
	}

	public float getSy() {
		return sy;
	}

	public void setSy(float sy) {
		this.sy = sy;
	}

	public float getSrotation() {
		return srotation;
	}

	public void setSrotation(float srotation) {
		this.srotation = srotation;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Changes the bounds and the center of rotation but not the drawn bitmap size.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
