import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Per-frame drawing and touch handling for the canvas; each screen is chosen by GameConfig.state.
 */
public class GameLogic {

	static final int CENTER = Graphics.HCENTER | Graphics.VCENTER;
	static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;
	// where help and info draw their back button
	static final float BACK_X = 0.7F, BACK_Y = -0.9F;

	ShootCanvas canvas;

	int aimTicks = 0;
	int aimFrame = 60;
	int selectionTick = 0;
	int aimX, aimY;
	int secondsPlayed = 0;
	int debrisIndex = 0;

	public GameLogic(ShootCanvas canvas) {
		this.canvas = canvas;
		aimX = screenX(0.0F);
		aimY = screenY(-0.9F);
	}

	// units to pixels: x from -1 (left) to 1 (right), y from -1 (bottom) to 1 (top)
	int screenX(float f) {
		// On a 240-pixel width, 0 maps to 120 and 0.7 to 204.
		return (int) ((f + 1.0F) * canvas.floatWidth / 2.0F);
	}

	int screenY(float f) {
		// On a 400-pixel height, -0.9 maps to 380, near the bottom edge.
		return (int) ((1.0F - f) * canvas.floatHeight / 2.0F);
	}

	boolean hitButton(int cx, int cy, int halfW, int halfH, int px, int py,
			float margin) {
		// The margin widens both half-extents, so a touch up to margin pixels outside the box
		// still counts.
		return Math.abs(px - cx) <= halfW + margin
				&& Math.abs(py - cy) <= halfH + margin;
	}

	// the arrow points right of straight up
	boolean facingRight() {
		return aimFrame < canvas.arrowFrames.length / 2;
	}

	// the angle whose sine is dx / r and cosine dy / r (CLDC has no Math.atan2)
	double angleOf(double dy, double dx) {
		double lo = 0.0D, hi = Math.PI;
		// Fifty halvings shrink the range to about 3e-15 radians; a dx of exactly 0 keeps the
		// positive result.
		for (int i = 0; i < 50; i++) {
			double mid = (lo + hi) / 2;
			// r * sin(a - mid): still above zero while a is beyond mid
			if (Math.abs(dx) * Math.cos(mid) - dy * Math.sin(mid) > 0) {
				lo = mid;
			} else {
				hi = mid;
			}
		}
		return dx < 0 ? -lo : lo;
	}

	void onPointer(int type, int x, int y) {
		switch (GameConfig.state) {
		case 0: // splash
			if (type == 2 && canvas.counter >= 60) {
				GameConfig.state = 3; // menu
			}
			break;
		case 5: // game: turn the arrow to the throw that passes the finger, throw on release
			// The finger's offset from the arrow's pivot, in units with y upward.
			float fx = (x - aimX) * 2 / canvas.floatWidth;
			float fy = (aimY - y) * 2 / canvas.floatHeight;
			Image arrow = canvas.arrowFrames[0];
			float best = Float.MAX_VALUE;
			for (int f = 0; f < canvas.arrowFrames.length; f++) {
				// the throw of handleGameAction for frame f
				float dx = arrow.getWidth() / 3 - f * 0.55F;
				float dy = arrow.getHeight() / 2;
				float r = (float) Math.sqrt(dx * dx + dy * dy);
				float vx = 0.1F * dx / r, vy = 0.1F * dy / r;
				// when the rising ball reaches the finger's height, and how far beside it
				float d = vy * vy - 2 * Shot.GRAVITY * fy;
				if (d >= 0) {
					// This is the smaller root of vy*t - GRAVITY*t*t/2 = fy, the rising pass. When
					// d is below 0 the throw never gets that high, so the frame is skipped.
					float t = (vy - (float) Math.sqrt(d)) / Shot.GRAVITY;
					float miss = Math.abs(vx * t - fx);
					// Strict less-than keeps the lowest frame on ties. If no frame reaches the
					// height, aimFrame stays as it was.
					if (miss < best) {
						best = miss;
						aimFrame = f;
					}
				}
			}
			// Every pointer type aims, but only type 2 throws.
			if (type == 2) {
				canvas.handleGameAction(Canvas.FIRE);
			}
			break;
		case 7: // help screen
		case 13: // info screen
			if (type == 2
					&& hitButton(screenX(BACK_X), screenY(BACK_Y),
							canvas.backButtonImage.getWidth() / 2,
							canvas.backButtonImage.getHeight() / 3, x, y, 5.0F)) {
				GameConfig.state = 3; // menu
				// Back lands on Continue while a round is paused, since that button is drawn only
				// then; otherwise it lands on New game.
				canvas.menuIndex = canvas.paused ? 1 : 2;
			}
			break;
		case 8: // level end options
		case 11:
			// Retry or Next level (1) and Menu (2), as drawn
			Image button = canvas.menuButtons[0];
			int hit = 0;
			// The centres match the drawn -0.45 and -0.65; where the boxes overlap, Menu wins.
			for (int i = 1; i <= 2; i++) {
				if (hitButton(screenX(0.0F), screenY(-0.25F - 0.2F * i),
						button.getWidth() / 2, button.getHeight() / 3, x, y, 5.0F)) {
					hit = i;
				}
			}
			if (hit != 0) {
				if (hit != canvas.menuIndex) {
					// Restarting the blink count makes a newly touched button show image 1 first.
					selectionTick = 0;
				}
				canvas.menuIndex = hit;
				// A press only selects; type 2 also acts on the selection.
				if (type == 2) {
					canvas.handleLevelAction(Canvas.FIRE);
				}
			}
			break;
		}
	}

	// advances one frame and draws it
	void draw(Graphics g) {
		// This ticks on every screen, and drawButton's blink reads it.
		selectionTick++;
		switch (GameConfig.state) {
		case 0: // logo, then splash
			canvas.counter++;
			// The logo shows for counts 0-59 and the splash for 60-119; the menu follows at 120.
			// onPointer can skip the splash from 60.
			if (canvas.counter < 60) {
				g.drawImage(canvas.logoImage, screenX(0.0F), screenY(0.0F), CENTER);
			} else {
				g.drawImage(canvas.splashImage, 0, 0, TOP_LEFT);
			}
			if (canvas.counter >= 120) {
				GameConfig.state = 3; // menu
			}
			break;
		case 3: // menu
			g.drawImage(canvas.splashImage, 0, 0, TOP_LEFT);
			if (canvas.paused) {
				drawButton(g, canvas.continueButtons, 1, -0.05F);
			}
			drawButton(g, canvas.newGameButtons, 2, -0.25F);
			drawButton(g, canvas.helpButtons, 3, -0.45F);
			drawButton(g, canvas.infoButtons, 4, -0.65F);
			drawButton(g, canvas.exitButtons, 5, -0.85F);
			break;
		case 7: // help screen
			g.drawImage(canvas.helpImage, 0, 0, TOP_LEFT);
			g.drawImage(canvas.backButtonImage, screenX(BACK_X), screenY(BACK_Y), CENTER);
			break;
		case 13: // info screen
			g.drawImage(canvas.innerBg, 0, 0, TOP_LEFT);
			g.drawImage(canvas.infoImage, screenX(0.0F), screenY(0.0F), CENTER);
			g.drawImage(canvas.backButtonImage, screenX(BACK_X), screenY(BACK_Y), CENTER);
			break;
		case 5: // game
			drawRound(g);
			break;
		case 8: // level failed
		case 11: // level cleared
			boolean cleared = GameConfig.state == 11;
			g.drawImage(cleared ? canvas.levelClearedImage
					: canvas.levelFailedImage, 0, 0, TOP_LEFT);
			drawNumber(g, canvas.bottlesBroken, screenX(0.0F), screenY(0.2F));
			drawNumber(g, canvas.highScore, screenX(0.0F), screenY(0.05F));
			drawButton(g, cleared ? canvas.nextLevelButtons
					: canvas.retryButtons, 1, -0.45F);
			drawButton(g, canvas.menuButtons, 2, -0.65F);
			break;
		}
	}

	void drawRound(Graphics g) {
		// Capping at 33 keeps the bar index 33 - secondsPlayed at 0 or above.
		secondsPlayed = (int) Math.min(33, (System.currentTimeMillis() - canvas.startTime) / 1000);
		int frames = canvas.arrowFrames.length;
		// A held pointer leaves aimFrame to onPointer.
		if (!canvas.pointerDown) {
			// with keys the arrow swings from straight up to 119, back to 0 and so on
			aimTicks++;
			// With 120 frames the period is 238, and tick 0 starts mid-swing at frame 60. Tick 179
			// gives frame 1; tick 60 gives 238 - 120 = 118.
			int swing = (aimTicks + frames / 2) % (2 * frames - 2);
			aimFrame = swing < frames ? swing : 2 * frames - 2 - swing;
		}
		// Two backgrounds alternate with the level's parity.
		g.drawImage(canvas.backgrounds[canvas.level % 2], 0, 0, TOP_LEFT);
		g.drawImage(canvas.shelfImage, screenX(0.0F), screenY(0.29F),
				Graphics.TOP | Graphics.HCENTER);

		// a bottle's box in units, from its foot up
		float halfW = canvas.bottleStrip0[0].getWidth() / canvas.floatWidth;
		float height = 2 * canvas.bottleStrip0[0].getHeight() / canvas.floatHeight;
		for (int i = 0; i < canvas.targets.length; i++) {
			Bottle b = canvas.targets[i];
			if (b.active) {
				b.tick();
				// tick may clear active, so it is checked again. phase then steps on every third
				// timer value.
				if (b.active && b.timer % 3 == 0) {
					b.phase++;
				}
			}
			Image img = null;
			// An inactive bottle stands and can be hit; an active one is breaking.
			if (!b.active) {
				img = canvas.bottleStrip0[b.frameIndex];
			} else if (b.phase == 0) {
				img = canvas.bottleStrip1[b.frameIndex];
			} else if (b.phase == 1) {
				img = canvas.bottleStrip2[b.frameIndex];
			} else if (b.phase < 8) {
				// Each bottle image has six break frames, for phases 2 to 7: frameIndex 2 with
				// phase 5 picks 15. From phase 8 on, nothing is drawn.
				img = canvas.breakFrames[b.frameIndex * 6 + b.phase - 2];
			}
			if (img != null) {
				g.drawImage(img, screenX(b.x), screenY(b.y),
						Graphics.BOTTOM | Graphics.HCENTER);
			}
		}

		for (int i = 0; i < canvas.shots.length; i++) {
			Shot s = canvas.shots[i];
			// The ball moves before the hit test, so the test sees this frame's position.
			s.update();
			for (int k = 0; k < canvas.targets.length; k++) {
				Bottle b = canvas.targets[k];
				// a ball in front of the shelf that reaches a standing bottle
				if (!b.active && s.z > 0 && Math.abs(s.x - b.x) < halfW
						&& s.y > b.y && s.y < b.y + height) {
					breakBottle(b, height);
					// Parked at -100, far outside -1..1 and falling from rest, so the ball breaks
					// no second bottle.
					s.fire(-100.0F, -100.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0);
				}
			}
			// A z of 1 uses scale 0 and a z of 0.75 uses scale 2. The cap holds small z at the
			// last scale.
			int depth = Math.min(canvas.ballScaled[0].length - 1, (int) ((1.0F - s.z) * 10));
			// frame runs 0 to 15 from Shot.update, so ballScaled needs 16 rows.
			g.drawImage(canvas.ballScaled[s.frame][depth], screenX(s.x), screenY(s.y), CENTER);
		}

		g.drawImage(canvas.arrowFrames[aimFrame], aimX, aimY, CENTER);
		for (int i = 0; i < canvas.debris.length; i++) {
			Particle p = canvas.debris[i];
			p.update();
			g.drawImage(canvas.sparkImage, screenX(p.x), screenY(p.y), CENTER);
		}
		// Sparks are drawn here but not moved.
		for (int i = 0; i < canvas.sparks.length; i++) {
			Particle p = canvas.sparks[i];
			g.drawImage(canvas.stars[p.frame], screenX(p.x), screenY(p.y), CENTER);
		}

		int boardH = canvas.scoreBoardImage.getHeight();
		g.drawImage(canvas.scoreBoardImage, screenX(0.0F), 0, Graphics.TOP | Graphics.HCENTER);
		// This centres the digits vertically on the score board.
		int digitsY = (boardH - canvas.fontGlyphs[0].getHeight()) / 2;
		drawNumber(g, canvas.bottlesBroken, screenX(-0.33F), digitsY);
		drawNumber(g, canvas.bottleLimit, screenX(0.0F), digitsY);
		drawNumber(g, canvas.level, screenX(0.33F), digitsY);
		// The index runs from 33 down to 0 as the round goes on.
		g.drawImage(canvas.barFrames[33 - secondsPlayed], screenX(0.0F), boardH + 4,
				Graphics.TOP | Graphics.HCENTER);
		if (!GameConfig.soundEnabled) {
			g.drawImage(canvas.soundOffImage, canvas.screenWidth - 4, 4,
					Graphics.TOP | Graphics.RIGHT);
		}

		if (secondsPlayed >= 33) {
			g.drawImage(canvas.timeUpImage, screenX(0.0F), screenY(0.0F), CENTER);
			// The time-up sign stays until extraTimer passes 40; only then is the score submitted.
			canvas.extraTimer++;
			if (canvas.extraTimer > 40) {
				canvas.submitScore(String.valueOf(canvas.bottlesBroken));
				// Reloading after the submit makes the end screen show the stored best.
				canvas.highScore = canvas.loadHighScore();
				// This selects Retry or Next level.
				canvas.menuIndex = 1;
				// Reaching the limit exactly counts as cleared.
				if (canvas.bottlesBroken >= canvas.bottleLimit) {
					GameConfig.state = 11; // level cleared
				} else {
					GameConfig.state = 8; // level failed
				}
			}
		}
	}

	void breakBottle(Bottle b, float height) {
		b.active = true;
		b.timer = 60;
		// Ten pieces per bottle go into the debris ring, reusing the oldest once it is full. vx
		// falls within ±0.02 and vy within 0 to 0.03, launched from mid-height.
		for (int j = 0; j < 10; j++) {
			canvas.debris[debrisIndex].launch(b.x, b.y + height / 2,
					(GameConfig.random.nextFloat() - 0.5F) * 0.04F,
					GameConfig.random.nextFloat() * 0.03F, 0);
			debrisIndex = (debrisIndex + 1) % canvas.debris.length;
		}
		canvas.playSound(0);
		canvas.bottlesBroken++;
	}

	// a button is drawn with image 0, or 1 and 2 by turns while selected
	void drawButton(Graphics g, Image[] images, int index, float y) {
		// Ticks 0-4 of every ten show image 1, and ticks 5-9 show image 2.
		int frame = canvas.menuIndex == index ? 1 + selectionTick / 5 % 2 : 0;
		g.drawImage(images[frame], screenX(0.0F), screenY(y), CENTER);
	}

	// the number in the font's digits, centred on cx
	void drawNumber(Graphics g, int n, int cx, int y) {
		String s = String.valueOf(n);
		int w = canvas.fontGlyphs[0].getWidth();
		for (int i = 0; i < s.length(); i++) {
			// Digit i's left edge is cx + (2i - length) * w / 2. For "20" with 10-pixel glyphs,
			// that is cx - 10 and cx.
			g.drawImage(canvas.fontGlyphs[s.charAt(i) - '0'], cx
					+ (2 * i - s.length()) * w / 2, y, TOP_LEFT);
		}
	}
}
