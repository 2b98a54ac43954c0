/*
 * Spreads new particles over a rectangle with one corner at the emitter position, adding a random
 * offset in 0..width and 0..height to each spawn point.
 */
package rennetec.spaceengine.particle;

public class RectangleParticleEmitter extends ParticleEmitter {

    protected float createRectWidth;
    protected float createRectHeight;

    public RectangleParticleEmitter(  float rectWidth, float rectHeight) {
        super();
        this.createRectWidth = rectWidth;
        this.createRectHeight = rectHeight;
    }

    @Override
    public Particle createParticle() {
        Particle p = super.createParticle();
        // A 100 by 40 rectangle with the emitter at (10, 10) places particles from (10, 10) to
        // just under (110, 50).
        p.x += Math.random() * createRectWidth;
        p.y += Math.random() * createRectHeight;
        return p;
    }



    public float getCreateRectWidth() {
        return createRectWidth;
    }

    public float getCreateRectHeight() {
        return createRectHeight;
    }

    public void setCreateRectWidth(float createRectWidth) {
        this.createRectWidth = createRectWidth;
    }

    public void setCreateRectHeight(float createRectHeight) {
        this.createRectHeight = createRectHeight;
    }
}
