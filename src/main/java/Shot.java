/**
 * A thrown ball moving in x, y and depth z. Each update adds the velocity to the position, pulls
 * vy down by GRAVITY and turns the sixteen-frame spin.
 */
public class Shot {
	static final float GRAVITY = 0.002F;

	float x;
	float y;
	float z;
	float vx;
	float vy;
	float vz;
	int frame = 0;

	void fire(float x, float y, float z, float vx, float vy, float vz, int frame) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.vx = vx;
		this.vy = vy;
		this.vz = vz;
		this.frame = frame;
	}

	void update() {
		this.x += this.vx;
		this.y += this.vy;
		this.z += this.vz;
		this.vy -= GRAVITY;
		this.frame = (this.frame + 1) % 16;
	}
}
