/*
 * Plays the game end to end on a 240 by 400 screen. Setup reuses the running MIDlet or boots one,
 * and input goes straight to the canvas's key and pointer handlers. GameConfig and the one canvas
 * are shared by every test, so each test first sets the state and the menu selection it needs.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs ShootMIDlet in MicroEmulator's Headless phone, as the phone starts it, and steps frames by painting.
public class ShootTheBottleTest {

	ShootCanvas canvas;
	GameLogic logic;
	/**
	 * Off-screen image the size of the canvas, so painted pixels line up with screen coordinates.
	 */
	Image screen;

	/**
	 * Uses file-backed record stores, so stored data outlives a restart of the MIDlet.
	 */
	void start() {
		Headless.main(new String[] { "--appclassloader", "system", "--rms", "file",
				"--resizableDevice", "240", "400", "ShootMIDlet" });
	}

	@Before
	public void running() {
		// Boots only when no ShootMIDlet is current, for example after the exit test has ended it.
		if (!(MIDletBridge.getCurrentMIDlet() instanceof ShootMIDlet)) {
			start();
		}
		canvas = ((ShootMIDlet) MIDletBridge.getCurrentMIDlet()).canvas;
		logic = canvas.logic;
		screen = Image.createImage(canvas.screenWidth, canvas.screenHeight);
		// Reset because a test may leave sound switched off.
		GameConfig.soundEnabled = true;
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			canvas.paint(screen.getGraphics());
		}
	}

	/**
	 * Paints one more frame, then reads that pixel with alpha masked off, giving 0xRRGGBB to
	 * compare with the literals in the tests.
	 */
	int pixel(int x, int y) {
		frames(1);
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	void key(int action) {
		// Uses the key code that the canvas maps to the game action.
		canvas.keyPressed(canvas.getKeyCode(action));
	}

	/**
	 * A tap at a unit point; for example, screenX(0.7) on width 240 is (1.7 * 240 / 2) = 204.
	 */
	void touch(float ux, float uy) {
		canvas.pointerPressed(logic.screenX(ux), logic.screenY(uy));
		canvas.pointerReleased(logic.screenX(ux), logic.screenY(uy));
	}

	/**
	 * With nothing paused, Continue is hidden and New game is index 2.
	 */
	void newGame() {
		GameConfig.state = 3; // menu
		canvas.paused = false;
		canvas.menuIndex = 2;
		key(Canvas.FIRE);
	}

	/**
	 * Moving the start 34 s back makes drawRound clamp secondsPlayed to 33 and show time-up. The
	 * loop paints until extraTimer passes 40 and the state leaves 5, capped at 200 frames.
	 */
	void endRound(int score) {
		canvas.bottlesBroken = score;
		canvas.startTime -= 34000;
		for (int i = 0; i < 200 && GameConfig.state == 5; i++) {
			frames(1);
		}
	}

	@Test
	public void startShowsLogoThenSplashThenMenuByItself() {
		start();
		running();
		assertEquals(0, GameConfig.state);
		assertEquals(0xf0c020, pixel(120, 200)); // the logo
		// The logo shows until counter reaches 60, then the splash until 120, then the menu.
		for (int i = 0; i < 200 && GameConfig.state == 0; i++) {
			frames(1);
		}
		assertEquals(3, GameConfig.state);
		assertTrue(canvas.counter >= 120);
	}

	@Test
	public void menuMovesByKeysAndTouchAndNewGameStartsLevelOne() {
		GameConfig.state = 3; // menu
		canvas.menuIndex = 2;
		// Help is button 3 at y -0.45, pixel row 290. While selected it alternates frames 1 and 2,
		// so its colour changes.
		assertEquals(0x3060a0, pixel(120, logic.screenY(-0.45F))); // help, not selected
		key(Canvas.DOWN);
		assertEquals(3, canvas.menuIndex);
		assertTrue(pixel(120, logic.screenY(-0.45F)) != 0x3060a0);
		key(Canvas.UP);
		key(Canvas.UP);
		assertEquals(5, canvas.menuIndex); // wraps past New game to Exit

		// Pressing selects Info without acting. The release opens it.
		canvas.pointerPressed(120, logic.screenY(-0.65F));
		assertEquals(4, canvas.menuIndex);
		canvas.pointerReleased(120, logic.screenY(-0.65F));
		assertEquals(13, GameConfig.state);
		GameConfig.state = 3; // menu
		touch(0.0F, 0.8F); // above the buttons
		key(Canvas.DOWN);
		assertEquals(2, canvas.menuIndex); // New game, not the hidden Continue

		newGame();
		assertEquals(5, GameConfig.state);
		assertEquals(1, canvas.level);
		assertEquals(20, canvas.bottleLimit);
		assertEquals(0, canvas.bottlesBroken);
	}

	@Test
	public void helpAndInfoGoBackByKeyOrBackButton() {
		GameConfig.state = 3; // menu
		canvas.menuIndex = 3;
		key(Canvas.FIRE);
		assertEquals(7, GameConfig.state);
		// Key code -7 leaves help for the menu.
		canvas.keyPressed(-7);
		assertEquals(3, GameConfig.state);
		canvas.menuIndex = 4;
		key(Canvas.FIRE);
		assertEquals(13, GameConfig.state);
		// x 120 lies 84 pixels left of the back button's centre at 204.
		touch(0.0F, -0.9F); // beside the back button
		assertEquals(13, GameConfig.state);
		touch(0.7F, -0.9F);
		assertEquals(3, GameConfig.state);
	}

	@Test
	public void exitEndsTheMidlet() {
		GameConfig.state = 3; // menu
		canvas.menuIndex = 5;
		key(Canvas.FIRE);
		// After this, the next test's setup boots a new MIDlet.
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof ShootMIDlet);
	}

	@Test
	public void keysSwingTheArrowAndFireThrowsWhereItPoints() {
		newGame();
		int min = 119, max = 0;
		// 120 arrow frames give a swing period of 2 * 120 - 2 = 238 ticks, so 240 frames cover a
		// whole swing.
		for (int i = 0; i < 240; i++) {
			frames(1);
			min = Math.min(min, logic.aimFrame);
			max = Math.max(max, logic.aimFrame);
		}
		assertTrue(min < 10 && max > 110);

		// The next frame makes it 179; (179 + 60) % 238 = 1, so aimFrame is 1.
		logic.aimTicks = 178; // swung to the right
		frames(1);
		key(Canvas.FIRE);
		Shot ball = canvas.shots[canvas.shotCount % canvas.shots.length];
		assertTrue(ball.vx > 0 && ball.vy > 0);
		// Becomes 60; (60 + 60) % 238 = 120, and 120 is not below 120, so aimFrame = 238 - 120 =
		// 118.
		logic.aimTicks = 59; // swung to the left
		frames(1);
		key(Canvas.FIRE);
		ball = canvas.shots[canvas.shotCount % canvas.shots.length];
		assertTrue(ball.vx < 0 && ball.vy > 0);
		float z = ball.z;
		frames(5);
		// After five frames the ball has moved into depth and is still above the arrow's row.
		assertTrue(ball.z < z && ball.y > -0.9F);
		frames(200);
		assertTrue(ball.y < -1.0F); // missed, and fell away
	}

	@Test
	public void touchAimsAndEachBottleBreaksWhenHit() {
		newGame();
		// Every player is swapped for a proxy that answers getState with STARTED and anything else
		// with null. The originals are put back at the end.
		Player[] idle = canvas.sounds.clone();
		Player busy = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] { Player.class },
				(player, method, args) -> method.getName().equals("getState") ? Player.STARTED : null);
		canvas.sounds[0] = canvas.sounds[1] = canvas.sounds[2] = busy; // all three still playing
		for (int k = 0; k < canvas.targets.length; k++) {
			Bottle b = canvas.targets[k];
			int score = canvas.bottlesBroken;
			// A held pointer stops the key swing. The drag picks the frame whose arc passes
			// nearest a point 0.16 units above the bottle's foot.
			canvas.pointerPressed(120, 300);
			canvas.pointerDragged(logic.screenX(b.x), logic.screenY(b.y + 0.16F));
			assertTrue(logic.facingRight() == b.x > 0);
			canvas.pointerReleased(logic.screenX(b.x), logic.screenY(b.y + 0.16F));
			// A hit sets active and counts one; up to 60 frames are allowed for the flight.
			for (int i = 0; i < 60 && !b.active; i++) {
				frames(1);
			}
			assertTrue("bottle " + k, b.active);
			assertEquals(score + 1, canvas.bottlesBroken);
			assertTrue(b.phase < 2);
			frames(30);
			assertTrue(b.phase >= 8); // all six break frames shown
		}
		frames(40);
		for (int k = 0; k < canvas.targets.length; k++) {
			assertFalse(canvas.targets[k].active); // stood again
		}
		int resting = 0;
		// Each break throws ten debris pieces into the ring, starting at debrisIndex.
		for (int i = 0; i < canvas.debris.length; i++) {
			if (canvas.debris[i].mode == 0 && canvas.debris[i].y > -1.0F) {
				resting++;
			}
		}
		assertEquals(60, resting);
		assertNotSame(busy, canvas.sounds[2]); // the third player was made anew
		canvas.sounds = idle;
	}

	@Test
	public void throwBetweenBottlesBreaksNone() {
		newGame();
		touch(0.0F, 0.45F); // straight up, between the third and fourth bottle
		// The middle frame is the closest throw to this tap.
		assertEquals(60, logic.aimFrame);
		frames(80);
		assertEquals(0, canvas.bottlesBroken);
	}

	@Test
	public void roundShowsTimeBarAndSoundOffMark() {
		newGame();
		// 10 s used leaves 33 - 10 = 23, so barFrames[23] is drawn.
		canvas.startTime -= 10000;
		frames(1);
		assertEquals(10, logic.secondsPlayed);
		// Taken at the top-right corner, where the sound-off mark is drawn while sound is off. Key
		// code -6 flips the switch.
		int soundOffAt = pixel(canvas.screenWidth - 10, 10);
		canvas.keyPressed(-6);
		assertFalse(GameConfig.soundEnabled);
		assertEquals(0xe02020, pixel(canvas.screenWidth - 10, 10));
		canvas.keyPressed(-6);
		assertTrue(GameConfig.soundEnabled);
		assertEquals(soundOffAt, pixel(canvas.screenWidth - 10, 10));
	}

	@Test
	public void continueByKeyOrTouchGivesBackTheTimeLeft() {
		newGame();
		canvas.startTime -= 10000;
		// Key code -7 in a round goes to the menu with Continue, index 1, selected.
		canvas.keyPressed(-7);
		assertEquals(3, GameConfig.state);
		assertEquals(1, canvas.menuIndex);
		key(Canvas.FIRE);
		frames(1);
		assertEquals(5, GameConfig.state);
		// The round resumes with the same 10 s used.
		assertEquals(10, logic.secondsPlayed);

		canvas.keyPressed(-7);
		// Continue is the button at y -0.05.
		touch(0.0F, -0.05F);
		frames(1);
		assertEquals(5, GameConfig.state);
		assertEquals(10, logic.secondsPlayed);

		canvas.keyPressed(-7);
		canvas.menuIndex = 2;
		key(Canvas.FIRE);
		assertFalse(canvas.paused); // a new round has nothing to continue
	}

	@Test
	public void angleOfInEachQuadrant() {
		assertEquals(Math.PI, logic.angleOf(-1, 0), 1e-9); // straight up
		assertEquals(Math.PI * 3 / 4, logic.angleOf(-1, 1), 1e-9);
		assertEquals(-Math.PI * 3 / 4, logic.angleOf(-1, -1), 1e-9);
		assertEquals(Math.PI / 4, logic.angleOf(1, 1), 1e-9);
		assertEquals(-Math.PI / 4, logic.angleOf(1, -1), 1e-9);
		assertEquals(Math.PI / 2, logic.angleOf(0, 2), 1e-9);
	}

	@Test
	public void roundAtTargetClearsLevelAndNextLevelRaisesTarget() {
		newGame();
		// Level 1's target is 20, so exactly 20 clears it.
		endRound(20);
		assertTrue(canvas.extraTimer > 40); // the time-up sign showed
		assertEquals(11, GameConfig.state);
		assertEquals(1, canvas.menuIndex);
		key(Canvas.FIRE);
		assertEquals(5, GameConfig.state);
		assertEquals(2, canvas.level);
		assertEquals(40, canvas.bottleLimit);
		// Each level doubles the target: 20, 40, 80.
		endRound(40);
		key(Canvas.FIRE);
		assertEquals(80, canvas.bottleLimit);
	}

	@Test
	public void roundShortOfTargetFailsAndRetryByTouchStartsLevelOne() {
		newGame();
		canvas.level = 2;
		endRound(5);
		assertEquals(8, GameConfig.state);
		// DOWN moves the selection to Menu; the press at -0.45 moves it back to Retry, and the
		// release acts.
		key(Canvas.DOWN);
		assertEquals(2, canvas.menuIndex);
		canvas.pointerPressed(120, logic.screenY(-0.45F));
		assertEquals(1, canvas.menuIndex);
		canvas.pointerReleased(120, logic.screenY(-0.45F));
		assertEquals(5, GameConfig.state);
		assertEquals(1, canvas.level);
		assertEquals(0, canvas.bottlesBroken);
		endRound(3);
		// Menu is the button at y -0.65.
		touch(0.0F, -0.65F);
		assertEquals(3, GameConfig.state); // Menu
	}

	@Test
	public void highScoreIsReplacedOnlyWhenBeatenAndKeptAfterRestart() {
		// Five above the stored record, so the first round beats it.
		int best = canvas.loadHighScore() + 5;
		newGame();
		endRound(best);
		assertEquals(best, canvas.highScore);
		newGame();
		endRound(best - 1);
		assertEquals(best, canvas.highScore);
		// The record must come back from the file store after the MIDlet is rebooted.
		canvas.exitGame();
		running();
		assertEquals(best, canvas.highScore);
	}
}
