package rennetec.spaceengine.particle;

/**
 * Makes the particles of a ParticleEmitter; the emitter then sets their position, speed, size and
 * age.
 */
public interface ParticleCreator {
    Particle createParticle();
}
