package rennetec.spaceengine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

/**
 * Starfield2D is a drawable used for your SpaceEngine background. It is 2D and only has little graphical effects.
 * By default, it uses its own paint.
 * 
 * It is reaction-able to relative speedX and speedY of all Stars
 *
 */
public class Starfield2D extends Drawable {

	protected int nbStars = 400;
	protected float sizePush = 0f;
	protected float[][] hsvs = {
			{0.0f,0,0.5f},			
	};
	protected float minSat = 0;

	protected float speedRandomizer = 1;
	protected float speedStatic = 2.1f;
	protected float speedX;
	protected float speedY;

	protected ArrayList<Star> stars = new ArrayList<Star>();

	protected boolean fadeSaturation = true;
	protected float scaleMul = 1;
	protected float starSize = 0;

	protected Paint paint;

	//constructor
	public Starfield2D() {
		//initiating the paint
		paint = new Paint();
		// Ether.instance and its SpaceView must exist before a Starfield2D is built.
		paint.setAntiAlias(Ether.instance.getSpaceView().antialias);
		paint.setColor(0xff666666);

		speedX = 0;
		speedY = 3.21f;

	}


	/**
	 * Replaces the list instead of clearing it, so a draw still iterating the old list keeps a
	 * consistent copy.
	 */
	public void createStars(int amount) {
		nbStars = amount;
		stars = new ArrayList<Starfield2D.Star>();
		for (int i=0; i<amount; i++) {
			Star s = new Star();
			randomizeStar(s, true);
			stars.add(s);
		}
	}

	public void changeNbStars(int amount) {
		if (stars.size() < amount) {
			while (stars.size() < amount) {
				try {
					Star s = new Star();
					randomizeStar(s, true);
					stars.add(s);
				} catch (ConcurrentModificationException e) { }
			}
		}
		else if (stars.size() > amount) {
			while (stars.size() > amount) {
				try {
					// Removes the oldest stars first; the kept ones keep their positions.
					stars.remove(0);
				} catch (ConcurrentModificationException e) { }
			}
		}
		//probably it's better to randomizeAll() afterwards, by the programmer


	}


	public void randomizeAll() {
		for (int i=0; i<stars.size(); i++) {
			Star s = stars.get(i);
			randomizeStar(s, true);
		}
	}


	/**
	 * this method makes a new random pos
	 * @param s
	 * @param newposCompletelyRandom if this is false, the new star position is placed on the edge where stars enter the screen
	 */
	public void randomizeStar(Star s, boolean newposCompletelyRandom) {
		float x;
		float y;

		float probabilityX;
		//the probability on the x direction depending on the speedX to speedY ratio
		if (speedX != 0 && speedY != 0)
		{
			float combined = Math.abs(speedX) + Math.abs(speedY);
			probabilityX = Math.abs(speedX) / combined;
		}
		else
		{
			if (speedX != 0)
				probabilityX = 1f;
			else if (speedY != 0)
				probabilityX = 0f;
			else //speed is 0,0
				probabilityX = 1f;
		}

		if (newposCompletelyRandom)
		{
			x = (float)(Math.random() * getBounds().width()) + getBounds().left;
			y = (float)(Math.random() * getBounds().height()) + getBounds().top;
		}
		else
		{
			boolean x_ran = (Math.random() <= probabilityX); //decides whether the star enters through a vertical or a horizontal edge, depending on the speedX:speedY ratio
			if (x_ran)
			{
				//random pos on the axis. the edge depends on the sign of speedX
				if (speedX >= 0)
					x = 0;
				else
					x = getBounds().right-1;
				y = (float)(Math.random() * getBounds().height()) + getBounds().top;
			}
			else
			{
				if (speedY >= 0)
					y = 0;
				else
					y = getBounds().height()-1;
				x = (float)(Math.random() * getBounds().width());
			}
		}
		s.x = x;
		s.y = y;

		if (starSize <= 0)
		{
			float maxSize = Math.max(getBounds().width(),getBounds().height());
			// Bounds 1000 px on the longer side give 0.4 to 4.4 px before scaleMul.
			s.size = (float) (.004f*maxSize* (Math.random()+.1));
			s.size *= scaleMul;
		}
		else
			s.size = (float)(starSize* (.12f + Math.random())*2);

		s.speed = (float) (Math.random()*speedRandomizer + speedStatic);

		s.brightness = (float) (.4f + Math.random() * .6f);

		// Math.random() is below 1, so the index stays below hsvs.length. An empty hsvs fails the
		// check below and falls back to mid grey.
		s.hsvIndex = (int)(Math.random() * hsvs.length);
		float[] hsv = {0,0,0.5f};
		if (s.hsvIndex < hsvs.length)
			hsv = hsvs[s.hsvIndex];

		s.color = Color.HSVToColor(new float[]{hsv[0],hsv[1],hsv[2] * s.brightness});
	}

	/**
	 * Call this method to push all stars outwards.
	 * The hues determine the saturated color you see after pushing. They slowly fade out.
	 * 
	 * @param sizeChange
	 * @param hues
	 */
	public void push(float sizeChange, float[] hues) {
		push(sizeChange, hues, true);
	}

	/**
	 * Call this method to push all stars outwards.
	 * The hues determine the saturated color you see after pushing. They slowly fade out.
	 * 
	 * @param sizeChange
	 * @param hues
	 * @param changeDirection if true, a new random movement direction is chosen
	 */
	public void push(float sizeChange, float[] hues, boolean changeDirection) {
		// Every hue becomes a row with saturation 0 and value 1; draw() overrides both while the
		// push fades.
		hsvs = new float[hues.length][3];
		for (int i=0; i<hues.length; i++) {
			hsvs[i] = new float[]{hues[i],0,1f};
		}

		// Repeated pushes add up but stay at most 3; each push also adds .5 saturation, capped at
		// 1.
		sizePush += sizeChange;
		if (sizePush > 3f)
			sizePush = 3f;
		minSat += .5f;
		if (minSat > 1f)
			minSat = 1f;

		if (changeDirection)
		{
			// Both components use the width, giving a range of about plus or minus 2.5% of it per
			// second and unit of star speed; 800 px gives -20 to 20.
			speedX = (float) ((Math.random()-.5)*.05f* getBounds().width());
			speedY = (float) ((Math.random()-.5)*.05f* getBounds().width());
		}
	}

	public static class Star {

		public float x;
		public float y;
		public float size;
		public float speed; //all stars move in the same direction, but some stars move faster, achieving an artificial 3D effect.

		public int hsvIndex;
		public float brightness;
		public int color;
	}

	@Override
	public void draw(Canvas c) {
		SpaceView spaceView = Ether.instance.spaceView;

		int width = getBounds().width();
		int height = getBounds().height();

		boolean fadeIt = fadeSaturation && minSat > 0;

		for (int i=0; i<stars.size(); i++) {

			Star s = stars.get(i);

			s.x += speedX * s.speed * spaceView.deltaTFloat;
			s.y += speedY * s.speed * spaceView.deltaTFloat;

			// Stars leaving one edge reappear on the opposite one.
			if (s.x < 0) {
				s.x = width;
			}
			else if (s.x > width) {
				s.x = 0;
			}

			if (s.y < 0) {
				s.y = height;
			}
			else if (s.y > height) {
				s.y = 0;
			}

			float size = s.size;
			int color = s.color;

			if (fadeIt || sizePush > 0)
			{
				float[] hsv = {0,0,0.5f};
				if (s.hsvIndex < hsvs.length)
					hsv = hsvs[s.hsvIndex].clone();

				hsv[2] = .5f;
				hsv[1] = minSat;
				if (sizePush > 0) {
					size += sizePush * s.size;
					// At sizePush 1 or more, value rises to 1 and saturation to full; below that
					// both blend linearly.
					hsv[2] += Math.min(1, sizePush) * .5f;
					hsv[1] += Math.min(1, sizePush) * (1f-minSat);
				}
				color = Color.HSVToColor(new float[]{hsv[0],hsv[1],hsv[2] * s.brightness});
			}

			paint.setColor(color);

			drawStar(c, s, size);
		}

		//fade out the sizePush and the saturation
		if (sizePush > 0) {
			// Decay is per frame, not per second: from 3 it goes 2.35, 1.83, 1.41 and reaches 0
			// after about a dozen frames.
			sizePush -= .05f + sizePush * .2f;
			if (sizePush < 0)
				sizePush = 0;
		}
		if (fadeIt) {
			// Per frame as well: full saturation fades out in about 334 frames.
			minSat -= .003f;
			if (minSat < 0)
				minSat = 0;
		}
	}

	public void drawStar(Canvas c, Star s, float size) {
		size *= .5f;
		c.drawRect(s.x-size, s.y-size, s.x+size, s.y+size, paint);
	}


	@Override
	public void setAlpha(int alpha) {
	}


	@Override
	public void setColorFilter(ColorFilter cf) {
	}


	@Override
	public int getOpacity() {
		return 0;
	}
	
	
	//getters and setters

	public float getSpeedX() {
		return speedX;
	}


	public void setSpeedX(float speedX) {
		this.speedX = speedX;
	}


	public float getSpeedY() {
		return speedY;
	}


	public void setSpeedY(float speedY) {
		this.speedY = speedY;
	}


	public float getSpeedRandomizer() {
		return speedRandomizer;
	}


	public void setSpeedRandomizer(float speedRandomizer) {
		this.speedRandomizer = speedRandomizer;
	}


	public float getSpeedStatic() {
		return speedStatic;
	}


	public void setSpeedStatic(float speedStatic) {
		this.speedStatic = speedStatic;
	}


	public float getScaleMul() {
		return scaleMul;
	}


	public void setScaleMul(float scaleMul) {
		this.scaleMul = scaleMul;
	}


	public boolean isFadeSaturation() {
		return fadeSaturation;
	}


	public void setFadeSaturation(boolean fadeSaturation) {
		this.fadeSaturation = fadeSaturation;
	}


	public float getStarSize() {
		return starSize;
	}


	public void setStarSize(float starSize) {
		this.starSize = starSize;
	}

	public float[][] getHsvs() {
		return hsvs;
	}

	public void setHsvs(float[][] hsvs) {
		// Each star gets a new random row, but keeps its brightness.
		this.hsvs = hsvs;
		for (int i=0; i<stars.size(); i++) {

			Star s = stars.get(i);
			s.hsvIndex = (int)(Math.random() * hsvs.length);
			float[] hsv = {0,0,0.5f};
			if (s.hsvIndex < hsvs.length)
				hsv = hsvs[s.hsvIndex];

			s.color = Color.HSVToColor(new float[]{hsv[0],hsv[1],hsv[2] * s.brightness});
		}
	}

	public int getNbStars() {
		return nbStars;
	}

	public ArrayList<Star> getStars() {
		return stars;
	}
	 

	public Paint getPaint() {
		return paint;
	}
	
}
