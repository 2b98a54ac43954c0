/*
 * Tests RectangleParticleEmitter with a creator that makes plain Particle objects. Moving
 * startedAt, lastTimeDrawn and each particle's createdAt back stands for elapsed time. live()
 * emits the particles due so far, and draw() moves particles by speed times elapsed time, paints
 * them, and drops those past their age. An emitter with a duration emits only within it and
 * reports kill once its particles are gone.
 */
package rennetec.spaceengine.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import rennetec.spaceengine.SpaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RectangleParticleEmitterTest {

	static RectangleParticleEmitter emitter() {
		new SpaceView(RuntimeEnvironment.getApplication(), null, 0);
		// The assertion below treats this as an area 20 wide and 10 high from (x, y).
		RectangleParticleEmitter e = new RectangleParticleEmitter(20, 10);
		e.setParticleCreator(new ParticleCreator() {
			@Override
			public Particle createParticle() {
				return new Particle();
			}
		});
		return e;
	}

	@Test
	public void emitsParticlesInItsRectThatMoveDrawAndAgeOut() {
		RectangleParticleEmitter e = emitter();
		e.x = 100;
		e.y = 50;
		e.setParticleSpeedX(30);
		e.setParticleWidth(4);
		e.setParticleHeight(4);
		e.getPaint().setColor(Color.BLUE);
		e.start();

		// 10 per second: 350 ms after the start three are due.
		e.startedAt -= 350;
		e.live();
		assertEquals(3, e.getParticles().size());
		Particle p = e.getParticles().get(0);
		// Worked: with x 100 and y 50, each particle starts inside 100..120 by 50..60.
		assertTrue(p.x >= 100 && p.x <= 120 && p.y >= 50 && p.y <= 60);

		// One second since the last draw moves it by its speed, and it is drawn where it went.
		float x0 = p.x;
		// One second since the last draw, at 30 px per second, means a 30 px move within 1 px.
		e.lastTimeDrawn = System.currentTimeMillis() - 1000;
		Bitmap bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		e.draw(new Canvas(bmp));
		assertEquals(x0 + 30, p.x, 1f);
		// Adding 2 samples the middle of the 4x4 blue particle.
		assertEquals(Color.BLUE, bmp.getPixel((int) p.x + 2, (int) p.y + 2));

		for (Particle q : e.getParticles())
			q.createdAt -= 2001;
		e.draw(new Canvas(bmp));
		assertEquals(0, e.getParticles().size());
	}

	@Test
	public void pastItsDurationItStopsAndIsKilledOnceItsParticlesAreGone() {
		RectangleParticleEmitter e = emitter();
		e.setEmitDuration(300);
		e.start();
		e.startedAt -= 250;
		e.live();
		e.startedAt -= 100;
		// Still two: by this second live 350 ms have passed, beyond the 300 ms duration, so no
		// further particle is emitted.
		e.live();
		assertEquals(2, e.getParticles().size());
		assertFalse(e.isKillme());

		for (Particle q : e.getParticles())
			q.createdAt -= 2001;
		e.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
		// The particles were dropped by the draw before, so this live finds none left and marks
		// the emitter for killing.
		e.live();
		assertTrue(e.isKillme());
		assertFalse(e.isEmitting());
	}

}
