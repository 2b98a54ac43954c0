/*
 * Animates a burst of square particles that fly out from one point, fall under gravity and fade,
 * then kills itself after maxAge milliseconds. The constructor builds every particle from the
 * scene size in Ether.instance, live moves them each frame and draw paints them, so later hue,
 * nbParticles or force changes leave the current burst unchanged.
 */
package rennetec.spaceengine;

import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ArrayList;

public class Firework extends SpaceObject {

	protected ArrayList<Particle> particles = new ArrayList<Particle>();

	protected float hue = 0;
	protected int nbParticles = 66;
	protected float force = 1;
	protected float glowTime = 800;
	protected int maxAge = 2222;
	protected float gravity = 0.6f;

	protected int alpha = 0xff;
	protected int alphaBase = 0xff;
	protected boolean alphaDecay = false;
	protected float size;
	protected int height;

	public Firework(float x, float y, float hue, int nbParticles, float force, float glowTime) {
		this.hue = hue;
		this.nbParticles = nbParticles;
		this.force = force;
		this.glowTime = glowTime;

		float width = Ether.instance.getSpaceView().sceneWidth;
		this.size = 0.0035f * width;
		this.height = Ether.instance.getSpaceView().sceneHeight;

		for (int i = 0; i < nbParticles; i++) {
			Particle p = new Particle();
			p.x = x;
			p.y = y;

			// Speed is signed, from -0.225 to +0.225 of force times scene width, so with the
			// half-circle angle below the directions still cover a full circle.
			float speed = (float) ((Math.random() - 0.5) * force * width * 0.45f);
			float rad = (float) (Math.random() * Math.PI);

			p.sx = (float) (Math.sin(rad) * speed);
			p.sy = (float) (Math.cos(rad) * speed);

			// Hue spreads up to 30 degrees above the base; saturation starts at 0, white, and live
			// raises it.
			p.hsv = new float[]{
					(float) (hue + Math.random() * 30),
					0,
					1
			};

			particles.add(p);
		}

		allowColorFilter = false;
	}

	public Firework(float x, float y, float hue) {
		this(x, y, hue, 66, 1, 800);
	}

	@Override
	public void live() {
		float deltaT = Ether.instance.getSpaceView().deltaTFloat;

		long age = getAge();
		// Life fraction capped at 1; e.g. age 1111 of 2222 gives 0.5, and with alphaDecay alpha
		// becomes (int)(0.5 * 255) = 127.
		float pAge = (float) age / (float) maxAge;
		if (pAge > 1)
			pAge = 1;

		if (alphaDecay) {
			alpha = (int) ((1 - pAge) * alphaBase);
		}

		if (pAge == 1) {
			kill();
		} else {
			for (Particle p : particles) {
				// Gravity is scaled by scene height and added to vertical speed before the
				// position step.
				p.sy += gravity * deltaT * height;

				p.x += p.sx * deltaT;
				p.y += p.sy * deltaT;

				// Saturation grows with age, e.g. 0.5 at 400 ms with glowTime 800.
				p.hsv[1] = age / glowTime;
				if (!alphaDecay)
					p.hsv[2] = 1 - pAge;

			}
		}

	}

	@Override
	public void draw(Canvas c) {
		for (int i = 0; i < particles.size(); i++) {
			Particle p = particles.get(i);

			// Colour and alpha come from the first particle only, so every particle in a frame is
			// drawn in that colour.
			if (i == 0) {
				paint.setColor(Color.HSVToColor(p.hsv));
				paint.setAlpha(alpha);
			}

			c.drawRect(p.x, p.y, p.x + size, p.y + size, paint);
		}

	}

	public float getHue() {
		return hue;
	}

	public void setHue(float hue) {
		this.hue = hue;
	}

	public int getNbParticles() {
		return nbParticles;
	}

	public void setNbParticles(int nbParticles) {
		this.nbParticles = nbParticles;
	}

	public float getForce() {
		return force;
	}

	public void setForce(float force) {
		this.force = force;
	}

	public float getGlowTime() {
		return glowTime;
	}

	public void setGlowTime(float glowTime) {
		this.glowTime = glowTime;
	}

	public int getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}

	public float getGravity() {
		return gravity;
	}

	public void setGravity(float gravity) {
		this.gravity = gravity;
	}

	public int getAlpha() {
		return alpha;
	}

	/**
	 * Also resets alphaBase, so alpha decay counts down from the new value.
	 */
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		this.alphaBase = alpha;
	}

	public boolean isAlphaDecay() {
		return alphaDecay;
	}

	public void setAlphaDecay(boolean alphaDecay) {
		this.alphaDecay = alphaDecay;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	private static class Particle {
		public float x;
		public float y;
		public float sx;
		public float sy;
		public float[] hsv;
	}

}
