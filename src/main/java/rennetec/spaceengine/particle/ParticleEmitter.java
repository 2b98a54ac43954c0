/*
 * Spawns particles at a steady rate from the emitter's position and moves, fades and removes them
 * each frame. start records the start time; live then follows any connected object and creates as
 * many particles as the elapsed time calls for, while draw integrates speed and acceleration by
 * the time since the last draw, sets alpha from age, and drops particles older than their maxAge.
 * A ParticleCreator must be set before emitting, since createParticle calls it.
 */
package rennetec.spaceengine.particle;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import rennetec.spaceengine.SpaceObject;

/* Required info: a way to create particles, and an emitter position */
public abstract class ParticleEmitter extends SpaceObject {
    /**
     * Wall-clock millis when start or reset ran; the emission count is measured from here.
     */
    protected long startedAt;
    /**
     * Particles spawned since start, compared with the count the elapsed time allows, so each one
     * is created once.
     */
    protected long particlesCreated;
    protected ParticleCreator particleCreator;
    /**
     * Live particles, added by createParticle and removed by draw once expired; getParticles
     * returns this same list.
     */
    protected ArrayList<Particle> particles = new ArrayList<Particle>();
    protected boolean fadeOut;

    protected boolean  emitting           = false;
    protected float   particlesPerSecond  = 10;
    /**
     * Base lifetime in ms; each particle adds up to particleMaxAgeRandomizer more, e.g. 2000 and
     * 500 give 2000 to just under 2500.
     */
    protected int     particleMaxAge      = 2000; // 2s
    protected int     particleMaxAgeRandomizer         = 0;
    /**
     * Speeds are in units per second and accelerations in units per second squared, because
     * moveParticle scales them by seconds since the last draw.
     */
    protected float   particleSpeedX      = 0;
    protected float   particleSpeedY      = 0;
    protected float   particleAccellerationX      = 0;
    protected float   particleAccellerationY      = 0;
    protected float   particleWidth      = 50;
    protected float   particleHeight     = 50;
    /**
     * Randomizers add a non-negative random amount below their value; the size one scales width
     * and height by the same factor.
     */
    protected float    particleSpeedXRandomizer = 0;
    protected float    particleSpeedYRandomizer = 0;
    protected float    particleSizeRandomizer = 0;
    protected long lastTimeDrawn;
    /**
     * Emission time in ms; zero or negative, as the default -1, means emit forever.
     */
    protected long emitDuration = -1l;
    protected boolean finalFadeOutFlicker = false;

    protected float connectedToXOffset;
    protected float connectedToYOffset;
    protected SpaceObject connectedTo;

    public void start(){
        startedAt = System.currentTimeMillis();
        emitting = true;
        particlesCreated = 0;
    }

    public Particle createParticle(){
        Particle p = particleCreator.createParticle();
        p.maxAge = (int)(particleMaxAge + (Math.random() * particleMaxAgeRandomizer));
        p.x = this.x;
        p.y = this.y;
        p.sx = (float)(particleSpeedX + Math.random() * particleSpeedXRandomizer);
        p.sy = (float)(particleSpeedY + Math.random() * particleSpeedYRandomizer);
        // One shared factor keeps the aspect ratio: randomizer 0.5 turns 50x50 into anything up to
        // just under 75x75.
        float sizeRand = (float)(Math.random() * particleSizeRandomizer);
        p.w = particleWidth * (1+sizeRand);
        p.h = particleHeight * (1+sizeRand);
        particles.add(p);
        return p;
    }

    /**
     * Offsets are added to the target's position on every live call, so the emitter follows it.
     */
    public void setConnectedTo(SpaceObject obj, float xOffset, float yOffset){
        this.connectedToXOffset = xOffset;
        this.connectedToYOffset = yOffset;
        this.connectedTo        = obj;
    }

    @Override
    public void live() {
        if (this.connectedTo != null){
            this.x = connectedTo.x + connectedToXOffset;
            this.y = connectedTo.y + connectedToYOffset;
        }

        if (emitting){
            long now = System.currentTimeMillis();
            long time = now - startedAt;
            // Past its duration the emitter spawns no more, and stays emitting until no particle is
            // left alive; then it stops and kills itself.
            if (this.emitDuration > 0 && time > emitDuration){
                if (particles.size() == 0){
                    this.emitting = false;
                    this.kill();
                }
            }
            else if (particlesPerSecond > 0){
                // A running total, not a per-frame count: 10 per second after 2350 ms gives 23, so
                // a slow frame creates all missed particles at once.
                int nbParticles = (int)((double)time / (1000.0f / particlesPerSecond));
                while (particlesCreated < nbParticles){
                    createParticle();
                    particlesCreated++;
                }
            }
        }
    }

    /**
     * Restarts the rate count without changing emitting, so a running emitter resumes spawning
     * from zero.
     */
    public void reset(){
        this.particlesCreated = 0;
        this.startedAt = System.currentTimeMillis();
    }

    @Override
    public void draw(Canvas c) {
        long now = System.currentTimeMillis();
        float deltaT = 0;
        // The first draw moves nothing since deltaT stays 0; later ones use seconds since the
        // previous draw, e.g. 16 ms gives 0.016.
        if (lastTimeDrawn > 0l){
            deltaT = (float)((now - lastTimeDrawn)/1000.0);
        }
        ArrayList<Particle> killems = new ArrayList<Particle>();
        for (int i = 0; i < particles.size(); i++){
            Particle p = particles.get(i);
            if (p == null) continue;
            long age = now - p.createdAt;
            // Expired particles are still drawn this frame and removed after the loop, so the list
            // is not changed while it is being indexed.
            if (age > p.maxAge) killems.add(p);
            // With fadeOut, alpha goes from 255 at birth to 0 at maxAge, e.g. half its age gives
            // 127; an expired particle gets 0, or 255 with finalFadeOutFlicker.
            if (fadeOut){
                if (age > p.maxAge){
                    if (finalFadeOutFlicker){
                        paint.setAlpha(0xff);
                    }
                    else paint.setAlpha(0);
                }
                else {
                    double progress = (double) age / (double) p.maxAge;
                    paint.setAlpha((int) (0xff - (0xff * progress)));
                }
            }
            moveParticle(p, deltaT);
            p.draw(c, paint);
        }

        try {
            particles.removeAll(killems);
        }
        catch (ConcurrentModificationException e){
            // the list was modified concurrently; ignored
        }

        lastTimeDrawn = now;
    }

    public void moveParticle(Particle p, float deltaT){
        // Speed is updated before position, so this frame's acceleration already affects this
        // frame's movement.
        p.sx = p.sx + (particleAccellerationX * deltaT);
        p.sy = p.sy + (particleAccellerationY * deltaT);
        p.x = p.x + (p.sx * deltaT);
        p.y = p.y + (p.sy * deltaT);
    }

    public boolean isEmitting() {
        return emitting;
    }

    public void setEmitting(boolean emitting) {
        this.emitting = emitting;
    }

    public float getParticlesPerSecond() {
        return particlesPerSecond;
    }

    public void setParticlesPerSecond(float particlesPerSecond) {
        this.particlesPerSecond = particlesPerSecond;
    }

    public ParticleCreator getParticleCreator() {
        return particleCreator;
    }

    public void setParticleCreator(ParticleCreator particleCreator) {
        this.particleCreator = particleCreator;
    }

    public ArrayList<Particle> getParticles() {
        return particles;
    }

    public long getStartedAt() {
        return startedAt;
    }

    public long getParticlesCreated() {
        return particlesCreated;
    }

    public int getParticleMaxAge() {
        return particleMaxAge;
    }

    public void setParticleMaxAge(int particleMaxAge) {
        this.particleMaxAge = particleMaxAge;
    }

    public int getParticleMaxAgeRandomizer() {
        return particleMaxAgeRandomizer;
    }

    public void setParticleMaxAgeRandomizer(int particleMaxAgeRandomizer) {
        this.particleMaxAgeRandomizer = particleMaxAgeRandomizer;
    }

    public float getParticleSpeedX() {
        return particleSpeedX;
    }

    public void setParticleSpeedX(float particleSpeedX) {
        this.particleSpeedX = particleSpeedX;
    }

    public float getParticleSpeedY() {
        return particleSpeedY;
    }

    public void setParticleSpeedY(float particleSpeedY) {
        this.particleSpeedY = particleSpeedY;
    }

    public float getParticleAccellerationX() {
        return particleAccellerationX;
    }

    public void setParticleAccellerationX(float particleAccellerationX) {
        this.particleAccellerationX = particleAccellerationX;
    }

    public float getParticleAccellerationY() {
        return particleAccellerationY;
    }

    public void setParticleAccellerationY(float particleAccellerationY) {
        this.particleAccellerationY = particleAccellerationY;
    }

    public float getParticleWidth() {
        return particleWidth;
    }

    public void setParticleWidth(float particleWidth) {
        this.particleWidth = particleWidth;
    }

    public float getParticleHeight() {
        return particleHeight;
    }

    public void setParticleHeight(float particleHeight) {
        this.particleHeight = particleHeight;
    }

    public float getParticleSpeedXRandomizer() {
        return particleSpeedXRandomizer;
    }

    public void setParticleSpeedXRandomizer(float particleSpeedXRandomizer) {
        this.particleSpeedXRandomizer = particleSpeedXRandomizer;
    }

    public float getParticleSpeedYRandomizer() {
        return particleSpeedYRandomizer;
    }

    public void setParticleSpeedYRandomizer(float particleSpeedYRandomizer) {
        this.particleSpeedYRandomizer = particleSpeedYRandomizer;
    }

    public float getParticleSizeRandomizer() {
        return particleSizeRandomizer;
    }

    public void setParticleSizeRandomizer(float particleSizeRandomizer) {
        this.particleSizeRandomizer = particleSizeRandomizer;
    }

    public long getLastTimeDrawn() {
        return lastTimeDrawn;
    }

    public long getEmitDuration() {
        return emitDuration;
    }

    public void setEmitDuration(long emitDuration) {
        this.emitDuration = emitDuration;
    }

    public boolean isFadeOut() {
        return fadeOut;
    }

    public void setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
    }

    public boolean isFinalFadeOutFlicker() {
        return finalFadeOutFlicker;
    }

    public void setFinalFadeOutFlicker(boolean finalFadeOutFlicker) {
        this.finalFadeOutFlicker = finalFadeOutFlicker;
    }
}
