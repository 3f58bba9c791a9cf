/**
 * Holds one target bottle's position, velocity, frame and counters for its owning ShootCanvas;
 * spawn clears it, and tick counts its timer down.
 */
public class Bottle {
	boolean active;
	int frameIndex = 0;
	int hits = 0;
	int timer;
	int phase = 0;
	int points = 0;
 
	float x;
	float y;
 
	float velX;
	float velY;
	ShootCanvas owner;

	public Bottle(ShootCanvas owner) {
		this.owner = owner;
	}

	void spawn(float x, float y, int frameIndex) {
		this.x = x;
		this.y = y;
		this.active = false;
		this.hits = 0;
		this.frameIndex = frameIndex;
		this.timer = 0;
		this.points = 0;
		this.phase = 0;
		this.velX = (this.velY = 0.0F);
	}

	void tick() {
		this.timer -= 1;
		// Only the step onto exactly zero resets the bottle, so a timer at zero or below keeps
		// falling without effect.
		if (this.timer == 0) {
			this.active = false;
			this.phase = 0;
			this.velX = (this.velY = 0.0F);
			this.frameIndex = GameConfig.random
					.nextInt(this.owner.bottleStrip0.length);
		}
	}
}
