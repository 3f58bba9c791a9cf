/**
 * Moves one particle by its velocity each update with a small downward pull, stopping it and
 * zeroing mode once y drops below 0.02.
 */
public class Particle {
	float x;
	float y;
	float dx;
	float dy;
	int frame = 0;
	int mode = 1;
	GameLogic game;

	public Particle(GameLogic g) {
		this.game = g;
	}

	void launch(float x, float y, float dx, float dy, int f) {
		this.x = x;
		this.y = y;
		this.dx = dx;
		this.dy = dy;
		this.frame = f;
		this.mode = (this.game.facingRight() ? GameConfig.random.nextInt(10) + 5 : -(GameConfig.random
				.nextInt(10) + 5));
	}

	void update() {
		this.x += this.dx;
		this.y += this.dy;
		this.dy -= 0.002F;
		if (this.y < 0.02F) {
			this.mode = 0;
			this.dy = (this.dx = 0);
		}
	}
}
