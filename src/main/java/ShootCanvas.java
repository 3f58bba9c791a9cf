/*
 * Runs the full-screen game canvas. The constructor opens the score record store, builds a
 * GameLogic, then loads images, sounds and digit glyphs. Input is routed by the shared
 * GameConfig.state: state 3 goes to the menu handlers, 5 to aiming and firing, 8 and 11 to the
 * level-end choices, and other pointer events go to GameLogic. resetRound sets the bottle quota
 * for the current level and re-seeds the shot, bottle, debris and spark pools that GameLogic
 * draws, while run requests a repaint every 25 ms and paint hands drawing to GameLogic.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class ShootCanvas extends Canvas implements Runnable {

	MIDlet midlet;

	GameLogic logic = null;

	private RecordStore recordStore = null;

	boolean gameStarted = false;

	int screenWidth, screenHeight;
	float floatWidth, floatHeight;
	/**
	 * Bottles broken so far; it is cleared only when a round starts at level 0 or 1, so it builds
	 * up across later levels.
	 */
	int bottlesBroken = 0;

	/**
	 * Bottle quota for the current round, set by resetRound.
	 */
	int bottleLimit = 0;
	int highScore;
	int level = 0;

	/**
	 * Selected entry: in the main menu, 1 is continue (only reachable while paused), 2 new game, 3
	 * help, 4 info and 5 exit; the level-end screens use only 1 and 2; 0 means nothing is
	 * selected.
	 */
	int menuIndex = 2;
	/**
	 * Count of shots fired this round; it is incremented before use, so the first shot goes into
	 * slot 1 of the ring.
	 */
	int shotCount = 0;

	int extraTimer = 0;

 
	int phase = 1;
	int counter = 0;
	/**
	 * Holds the round's start time while playing, but the elapsed milliseconds while paused;
	 * subtracting it from the current time again switches between the two forms.
	 */
	long startTime = System.currentTimeMillis();
 

	boolean paused = false;
	boolean pointerDown = false;

	/**
	 * Fixed-size pools built once in loadImages and reused by resetRound and GameLogic.
	 */
	Shot[] shots;
	Bottle[] targets;
	Particle[] debris;
	Particle[] sparks;

 
	Image[][] ballScaled;
	Image[] bottleStrip0;
	Image[] bottleStrip1;
	Image[] bottleStrip2;
	Image[] ballFrames;
	Image[] ballBig;
	Image[] backgrounds;
	Image[] breakFrames;
	Image[] fontGlyphs;
	Image[] stars;
	Image[] continueButtons;
	Image[] exitButtons;
	Image[] helpButtons;
	Image[] infoButtons;
	Image[] newGameButtons;
	Image[] nextLevelButtons;
	Image[] retryButtons;
	Image[] menuButtons;

	Image barImage;
	Image[] barFrames;
	Image shelfImage;
	Image soundOffImage;
	Image sparkImage;
	Image logoImage;
	Image splashImage;
	Image helpImage;
	Image backButtonImage;
	Image innerBg;
	Image infoImage;
	Image levelClearedImage;
	Image levelFailedImage;
	Image scoreBoardImage;
	Image timeUpImage;
	Image[] arrowFrames;

	
	    /**
	     * loadSounds fills slots 0 to 2, each with its own player on the same resource, so one can
	     * start while another is still playing.
	     */
	    protected Player[] sounds;
	     

	/*******************************************************************************************************************************************************************************************
	 * 
	 * Constructor Start
	 ******************************************************************************************************************************************************************************************/

	public ShootCanvas(MIDlet midlet) {
		this.midlet = midlet;
		// Full-screen mode is set before the size is read, so the stored dimensions cover the
		// whole display.
		this.setFullScreenMode(true);
		// Must run before loadHighScore, which reads from recordStore.
		openRecordStore();
		screenWidth = getWidth();
		screenHeight = getHeight();
		floatWidth = screenWidth;
		floatHeight = screenHeight;
		GameConfig.state = 0;

		// GameLogic is created before loadImages because every Particle built there keeps a
		// reference to it. Any exception silently stops the remaining steps; for example, a
		// failure in loadSounds leaves fontGlyphs null and highScore at 0.
		try {
			logic = new GameLogic(this);
			loadImages();
			loadSounds();
			loadFontImages();
			highScore = loadHighScore();
		} catch (Exception e) {

		}

	}

	/*******************************************************************************************************************************************************************************************
	 * 
	 * Constructor End
	 ******************************************************************************************************************************************************************************************/

	//function to load images
	void loadImages() {
		backgrounds = new Image[2];
		backgrounds[0] = loadImage("bg0.jpg");
		backgrounds[1] = loadImage("bg1.jpg");
		shelfImage = loadImage("shieled.png");
		barImage = loadImage("bar.png");
		// Frame i is the bar stretched horizontally by 0.98 * (i + 1) at its original height, so
		// frame 0 is 0.98x and frame 33 is 33.32x as wide.
		barFrames = new Image[34];
		for (int i = 0; i < barFrames.length; i++) {
			barFrames[i] = scaleImage(barImage,
					(0.98D + i * 0.98D), 1.0D);
		}
		soundOffImage = loadImage("sondoff.png");
		logoImage = loadImage("hututugames.png");
		splashImage = loadImage("splash.jpg");
		sparkImage = loadImage("spark.png");
		helpImage = loadImage("help.jpg");
		backButtonImage = loadImage("backbutton.png");
		innerBg = loadImage("innerbg.jpg");
		infoImage = loadImage("info.png");
		levelClearedImage = loadImage("levelcleared.jpg");
		levelFailedImage = loadImage("levelfailed.jpg");
		scoreBoardImage = loadImage("score-board.png");
		timeUpImage = loadImage("timeup.png");
	 
		continueButtons = new Image[3];
		continueButtons[0] = loadImage("contine0.png");
		continueButtons[1] = loadImage("contine1.png");
		continueButtons[2] = loadImage("contine2.png");
		exitButtons = new Image[3];
		exitButtons[0] = loadImage("exit0.png");
		exitButtons[1] = loadImage("exit1.png");
		exitButtons[2] = loadImage("exit2.png");
		helpButtons = new Image[3];
		helpButtons[0] = loadImage("help0.png");
		helpButtons[1] = loadImage("help1.png");
		helpButtons[2] = loadImage("help2.png");
		infoButtons = new Image[3];
		infoButtons[0] = loadImage("info0.png");
		infoButtons[1] = loadImage("info1.png");
		infoButtons[2] = loadImage("info2.png");
		newGameButtons = new Image[3];
		newGameButtons[0] = loadImage("newgame0.png");
		newGameButtons[1] = loadImage("newgame1.png");
		newGameButtons[2] = loadImage("newgame2.png");
		nextLevelButtons = new Image[3];
		nextLevelButtons[0] = loadImage("nextlevel0.png");
		nextLevelButtons[1] = loadImage("nextlevel1.png");
		nextLevelButtons[2] = loadImage("nextlevel2.png");
		retryButtons = new Image[3];
		retryButtons[0] = loadImage("retry0.png");
		retryButtons[1] = loadImage("retry1.png");
		retryButtons[2] = loadImage("retry2.png");
		menuButtons = new Image[3];
		menuButtons[0] = loadImage("menu0.png");
		menuButtons[1] = loadImage("menu1.png");
		menuButtons[2] = loadImage("menu2.png");
		// The strip is cut into 18 equal-width frames, and frame i starts at i * width / 18.
		// Integer division drops any leftover pixels at the right edge.
		bottleStrip0 = new Image[18];
		Image bottleImageSet0 = loadImage("bottlestrip0.png");
		for (int i = 0; i < bottleStrip0.length; i++) {
			bottleStrip0[i] = Image.createImage(bottleImageSet0,
					i
							* bottleImageSet0.getWidth()
							/ bottleStrip0.length, 0,
					bottleImageSet0.getWidth() / bottleStrip0.length,
					bottleImageSet0.getHeight(), 0);
		}
		// The same 18-frame slicing is applied to the other two strips.
		Image bottleImageSet2 = loadImage("bottlestrip2.png");
		bottleStrip2 = new Image[18];
		for (int i = 0; i < bottleStrip2.length; i++) {
			bottleStrip2[i] = Image.createImage(bottleImageSet2,
					i
							* bottleImageSet2.getWidth()
							/ bottleStrip2.length, 0,
					bottleImageSet2.getWidth() / bottleStrip2.length,
					bottleImageSet2.getHeight(), 0);
		}
		bottleStrip1 = new Image[18];
		Image bottleImageSet1 = loadImage("bottlestrip1.png");
		for (int i = 0; i < bottleStrip1.length; i++) {
			bottleStrip1[i] = Image.createImage(bottleImageSet1,
					i
							* bottleImageSet1.getWidth()
							/ bottleStrip1.length, 0,
					bottleImageSet1.getWidth() / bottleStrip1.length,
					bottleImageSet1.getHeight(), 0);
		}
		stars = new Image[4];
		for (int i = 0; i < stars.length; i++) {
			stars[i] = loadImage(new StringBuffer().append("star").append(i)
					.append(".png").toString());
		}
		int iconIndex = 0;
		// Images are loaded from 18 folders of 6, so image j of folder i is at index i * 6 + j,
		// and folder i lines up with bottle frame i.
		breakFrames = new Image[108];
		for (int i = 0; i < 18; i++) {
			for (int j = 0; j < 6; j++) {
				breakFrames[(iconIndex++)] = loadImage(new StringBuffer().append(i)
						.append("/").append(j).append(".png").toString());
			}
		}
		int m = 0;
		Image ballSheet = loadImage("paper_ball.png");
		ballFrames = new Image[16];

		ballScaled = new Image[16][10];
		ballBig = new Image[16];

		// The sheet is a 5-by-4 grid, but only the first 16 cells in row order are taken; the
		// labelled break leaves both loops once the array is full, at row 3, column 1.
		rows: for (int i = 0; i < 4; i++)
			for (int j = 0; j < 5; j++) {
				if ((m >= ballFrames.length))
					break rows;
				ballFrames[m] = Image.createImage(ballSheet,
						j
								* ballSheet.getWidth() / 5,
						i
								* ballSheet.getHeight() / 4,
						ballSheet.getWidth() / 5,
						ballSheet.getHeight() / 4, 0);
				m++;
			}
		// Frame i at size j is scaled by 1.05 - 0.1j, from 1.05 at j = 0 down to about 0.15 at j =
		// 9; 0.1F is widened to double, so the factors are not exact.
		for (int i = 0; i < ballScaled.length; i++) {
			for (int j = 0; j < ballScaled[i].length; j++) {
				ballScaled[i][j] = scaleImage(ballFrames[i],
						1.05D - j * 0.1F, 1.05D - j * 0.1F);
			}
		}
		for (int i = 0; i < ballBig.length; i++) {
			ballBig[i] = scaleImage(ballFrames[i], 1.5D, 1.50D);
		}
		// resetRound starts aiming at the middle of these 120 frames, index 60.
		arrowFrames = new Image[120];
		for (int i = 0; i < arrowFrames.length; i++) {
			arrowFrames[i] = loadImage(new StringBuffer().append("arrow")
					.append(i).append(".png").toString());
		}
		// The pools are created here, so resetRound needs loadImages to have completed.
		shots = new Shot[20];
		for (int i = 0; i < shots.length; i++) {
			shots[i] = new Shot();
		}
		targets = new Bottle[6];
		for (int k = 0; k < targets.length; k++) {
			targets[k] = new Bottle(this);
		}
		debris = new Particle[100];
		for (int k = 0; k < debris.length; k++) {
			debris[k] = new Particle(logic);
		}
		sparks = new Particle[40];
		for (int k = 0; k < sparks.length; k++) {
			sparks[k] = new Particle(logic);
		}
	}

	// function to load font images
	void loadFontImages() {
		// The strip is cut into ten equal slices, indexed 0 to 9, in the same way as the bottle
		// strips.
		fontGlyphs = new Image[10];
		Image fontStripImage = loadImage("fontstrip.png");
		for (int i = 0; i < fontGlyphs.length; i++) {
			fontGlyphs[i] = Image.createImage(fontStripImage, i
					* fontStripImage.getWidth() / fontGlyphs.length, 0,
					fontStripImage.getWidth() / fontGlyphs.length,
					fontStripImage.getHeight(), 0);
		}
	}

	// function to load the sounds
	public void loadSounds() throws Exception {
		// playSound falls back from the requested slot to slot 1 and then slot 2 when a player is
		// busy, which is why there are several players on the same sound.
		sounds = new Player[4];
		sounds[0] = Manager.createPlayer(this.getClass().getResourceAsStream(
				   "/8bit.WAV"),
				   "audio/x-wav");
		sounds[1] = Manager.createPlayer(this.getClass().getResourceAsStream(
				   "/8bit.WAV"),
				   "audio/x-wav");
		sounds[2] = Manager.createPlayer(this.getClass().getResourceAsStream(
				   "/8bit.WAV"),
				   "audio/x-wav");
	}


	//to reset the game on new level
	void resetRound() {

		logic.aimTicks = 0;
 
		// 120 arrow frames give 60 as the centred aim.
		logic.aimFrame = arrowFrames.length / 2;
		// Levels 0 and 1 both restart at level 1 with a quota of 20, level 2 gets 40 and level 3
		// gets 80. Above that, a player who fell more than 10 short of the last quota gets broken
		// + 50, and otherwise the quota rises by 60. For example, with a quota of 80, 65 broken
		// gives 115 and 75 broken gives 140.
		switch (level) {
		case 0:
		case 1:
			level = 1;
			bottleLimit = 20;
			bottlesBroken = 0;
			break;
		case 2:
			bottleLimit = 40;
			break;
		case 3:
			bottleLimit = 80;
			break;
		default:
			if (this.bottlesBroken < bottleLimit - 10) {
				bottleLimit = bottlesBroken + 50;
			} else {
				bottleLimit += 60;
			}
		}
		 
		GameConfig.state = 5; // game

		// Shots are parked at (-100, -100) with zero speed.
		for (int i = 0; i < shots.length; i++) {
			shots[i].fire(-100.0F, -100.0F, 1.0F, 0.0F, 0.0F, 0.0F,
					0);
		}
		// The six bottles sit at x = -0.78, -0.47, -0.16, 0.15, 0.46 and 0.77, all at y 0.29,
		// inactive and with a random frame.
		for (int i = 0; i < targets.length; i++) {
			targets[i].spawn(-0.78F + i * 0.31F, 0.29F,
					GameConfig.random.nextInt(bottleStrip0.length));
		}
		for (int i = 0; i < debris.length; i++) {
			debris[i].launch(-110.0F, -100.0F, 0.0F, 0.0F, 0);
		}
		// x is a random fraction that is negated when facing left; % 0.8 keeps its sign and caps
		// its size below 0.8. y falls in 0.30 to 0.49, and frame is 0 to 3.
		for (int i = 0; i < sparks.length; i++) {
			sparks[i]
					.launch(
							(logic.facingRight() ? GameConfig.random
									.nextFloat()
									: -GameConfig.random.nextFloat()) % 0.8F,
							(GameConfig.random.nextInt(20) + 30) / 100.0F,
							0.0F, 0.0F, GameConfig.random.nextInt(4));
		}
		// Clears the pause so time is measured from now.
		startTime = System.currentTimeMillis();
		paused = false;
		 
		phase = 1;

		shotCount = 0;
		extraTimer = 0;
	}

	// to detect the pointer press event
	public void pointerPressed(int x, int y) {
		// Only a pointer press sets this flag; any key press clears it. The codes 0, 1 and 2 mean
		// press, drag and release for both handlers.
		pointerDown = true;
		if (GameConfig.state == 3) {
			handlePointerMenu(0, x, y);
		} else {
			logic.onPointer(0, x, y);
		}
	}

	// to detect the pointer draged event
	protected void pointerDragged(int x, int y) {

		if (GameConfig.state == 3) {
			handlePointerMenu(1, x, y);
		} else {

			logic.onPointer(1, x, y);
		}
	}

	// to detect the pointer rleased event

	public void pointerReleased(int x, int y) {
		if (GameConfig.state == 3) {
			handlePointerMenu(2, x, y);
		} else {
			logic.onPointer(2, x, y);
		}
	}

	protected void keyPressed(int keyCode) {
		pointerDown = false;
		// The state switch further down sees any state change made by the raw key switch, so key
		// -7 during play moves to menu state 3 and passes the same press to handleMenuAction.
		int act = getGameAction(keyCode);
		switch (keyCode) {

		case -7:
			switch (GameConfig.state) {
			case 5: // game
				GameConfig.state = 3;
				paused = true;

				// Stores the elapsed play time while paused.
				startTime = System.currentTimeMillis() - startTime;

				break;

			case 7: // help screen
			case 13: // info screen
				GameConfig.state = 3;

				break;
			}

			// After key -7, continue is selected when paused and new game otherwise, including
			// when leaving help or info.
			if (paused) {
				this.menuIndex = 1;
			} else {
				this.menuIndex = 2;
			}

			break;

		case -6:
			switch (GameConfig.state) {
			case 5: // game
				// Key -6 toggles sound only during play.
				GameConfig.soundEnabled = !GameConfig.soundEnabled;

				break;
			}

			break;

		}
		switch (GameConfig.state) {
		case 8: // level end options
		case 11:
			handleLevelAction(act);
			break;
		case 5: // game
			handleGameAction(act);
			break;
		case 3: // menu
			handleMenuAction(act);
			break;
		}
	}

	protected void keyReleased(int keyCode) {
	}

	public void handleMenuAction(int act) {
		// UP wraps below the first allowed entry (1 when paused, 2 otherwise) to 5. DOWN wraps
		// past 5 to that first entry, and when not paused it also lifts 0 or 1 to 2, for example
		// after a pointer release has left the index at 0.
		int lastIndex = menuIndex;
		switch (act) {
		case Canvas.UP:
			menuIndex -= 1;

			if (lastIndex != menuIndex) {
				logic.selectionTick = 0;
			}
			if (paused) {
				if (menuIndex < 1) {
					menuIndex = 5;
				}
			} else {
				if (menuIndex < 2) {
					menuIndex = 5;
				}
			}
			break;
		case Canvas.DOWN:
			menuIndex += 1;

			if (lastIndex != menuIndex) {
				logic.selectionTick = 0;
			}

			if (paused) {
				if (menuIndex > 5) {
					menuIndex = 1;
				}
			} else {
				if (menuIndex > 5 || menuIndex < 2) {
					menuIndex = 2;
				}
			}
			break;
		case Canvas.FIRE:
			switch (menuIndex) {

			case 1:
				paused = false;
				// Turns the stored elapsed time back into a start time. For example, pausing after
				// 12000 ms and resuming at time T gives T - 12000, so the clock carries on.
				startTime = System.currentTimeMillis() - startTime;

				GameConfig.state = 5;
				System.out
						.println("time$$$$$$$$$$$$       " + logic.secondsPlayed); 
				break;
			case 2:
				// Level is set before resetRound so the quota starts at 20.
				level = 1;
				resetRound();
				GameConfig.state = 5;

				break;
			case 3:
				GameConfig.state = 7;
				break;
			case 4:
				GameConfig.state = 13;
				break;
			case 5:
				exitGame();
				break;
			}
			break;
		}
	}

	public void handleLevelAction(int act) {
		// The two entries wrap between 1 and 2. FIRE does nothing while the index is outside that
		// range, which can happen when a larger index carries over from the main menu.
		int lastIdx = menuIndex;
		switch (act) {
		case Canvas.UP:
			menuIndex -= 1;

			if (lastIdx != menuIndex) {
				logic.selectionTick = 0;
			}
			if (menuIndex < 1) {
				menuIndex = 2;
			}
			break;
		case Canvas.DOWN:
			menuIndex += 1;

			if (lastIdx != menuIndex) {
				logic.selectionTick = 0;
			}
			if (menuIndex > 2) {
				menuIndex = 1;
			}

			break;
		case Canvas.FIRE:
			switch (menuIndex) {
			case 1:
				// State 8 restarts from level 1 and state 11 moves on a level; resetRound then
				// sets the quota for that level.
				if (GameConfig.state == 8)
				{
					level = 1;
				} else {
					level++;
				}
				resetRound();
				GameConfig.state = 5;
				return;

			case 2:
				GameConfig.state = 3; // menu
				return;

			}
		}
	}

	public void handleGameAction(int act) {

		// The aim pivots on logical point (0, -0.9). aimFrame is clamped to 0..119 before it
		// indexes arrowFrames.
		logic.aimX = logic.screenX(0.0F);
		logic.aimY = logic.screenY(-0.9F);
		if (logic.aimFrame <= 0) {
			logic.aimFrame = 0;
		}
		if (logic.aimFrame > arrowFrames.length - 1) {
			logic.aimFrame = arrowFrames.length - 1;
		}

		// The tip sits a third of the frame width to the right, minus 0.55 per frame index, and
		// half the frame height up from the pivot. The width is divided as an int before it is
		// added.
		float tipX = logic.aimX + arrowFrames[logic.aimFrame].getWidth() / 3
				- logic.aimFrame * 0.55F;
		float tipY = logic.aimY - arrowFrames[logic.aimFrame].getHeight() / 2;
		if (act == Canvas.FIRE) {
			// Firing works only while secondsPlayed is under 33. The ring slot is shotCount % 20,
			// so the 21st shot reuses slot 1 and the oldest shot is overwritten.
			if (logic.secondsPlayed < 33.0F) {
				double angle = logic.angleOf(tipY - logic.aimY, tipX
						- logic.aimX);

				System.out.println("=====  ang  " + angle);
				this.shotCount += 1;
				shots[(shotCount % shots.length)]
						.fire(0.0F, -0.9F, 1.0F, (float) Math.sin(angle) * 0.1F,
								-(float) Math.cos(angle) * 0.1F, -0.02F, 0);
			}
		}
	}

	public void paint(Graphics g) {

		// Clears to black first; logic stays null if the constructor failed before creating it.
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (logic != null)
			logic.draw(g);
	}

	public void run() {
		// Requests a repaint about every 25 ms without end; an interrupt is ignored and the loop
		// continues.
		while (true) {
			boolean notFinished = true;
			while (notFinished) {
				try {
					Thread.sleep(25L);
					repaint();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	// play sound
	public void playSound(int index) {

		try {
			// Before every play, if slot 0 is prefetched it is deallocated and replaced by a new
			// player. A busy slot falls back to retryPlaySound(1), which in turn falls back to
			// resetPlayerAndPlay(2), so the fallbacks always use slots 1 and 2 whatever index was
			// asked for. With sound off nothing happens, and any exception, such as one from a
			// null slot like 3, is swallowed.
			System.gc();

			if (GameConfig.soundEnabled) {

				if (sounds[0] != null
						&& sounds[0].getState() == Player.PREFETCHED) {
					sounds[0].deallocate();

					sounds[0] = Manager
							.createPlayer(
									  this.getClass()
																	.getResourceAsStream(
																	   "/8bit.WAV"),
																	   "audio/x-wav");

				}

				if (sounds[index].getState() != Player.STARTED) {
					sounds[index].start();
				} else {
					retryPlaySound(1);
				}
			}
		} catch (Exception e) {
		}
	}

	// to get the retry play the sound
	public void retryPlaySound(int index) {
		try {
			System.gc();

			if (GameConfig.soundEnabled) {

				if (sounds[0] != null
						&& sounds[0].getState() == Player.PREFETCHED) {
					sounds[0].deallocate();

					sounds[0] = Manager
							.createPlayer(
									  this.getClass()
																	.getResourceAsStream(
																	   "/8bit.WAV"),
																	   "audio/x-wav");

				}

				if (sounds[index].getState() != Player.STARTED) {
					sounds[index].start();
				} else {
					resetPlayerAndPlay(2);
				}
			}
		} catch (Exception e) {
		}
	}

	// to recreate tha player in back up and then will be play
	public void resetPlayerAndPlay(int index) {
		try {
			System.gc();

			if (GameConfig.soundEnabled) {

				if (sounds[0] != null
						&& sounds[0].getState() == Player.PREFETCHED) {
					sounds[0].deallocate();

					sounds[0] = Manager
							.createPlayer(
									  this.getClass()
																	.getResourceAsStream(
																	   "/8bit.WAV"),
																	   "audio/x-wav");

				}

				if (sounds[index].getState() != Player.STARTED) {
					sounds[index].start();
				} else {
					// As the last fallback, a busy player is closed and replaced with a new one so
					// the sound starts over.
					sounds[index].close();
					sounds[index] = Manager.createPlayer(this.getClass()
							.getResourceAsStream("/8bit.WAV"), "audio/x-wav");
					sounds[index].start();
				}
			}
		} catch (Exception e) {
		}
	}

	// for load the image
	Image loadImage(String str) {
		try {
			// The leading slash resolves the name from the root of the resources; any failure
			// returns null instead of throwing.
			return Image.createImage("/" + str);
		} catch (Exception e) {
			return null;
		}
	 
	}

	boolean handlePointerMenu(int type, int x, int y) {
		// Every event tests all five buttons again. Clearing menuIndex first means a pointer off
		// every button deselects. The buttons are centred at x 0 and logical y -0.05 to -0.85 in
		// steps of 0.2, using half the width and a third of the height of their first image.
		// Continue counts only while paused.
		int last = menuIndex;
		menuIndex = 0;
		if ((logic.hitButton(logic.screenX(0.0F),
				logic.screenY(-0.05F),
				continueButtons[0].getWidth() / 2,
				continueButtons[0].getHeight() / 3, x, y,
				2.0F)) && (paused)) {
			if (last != 1) {
				logic.selectionTick = 0;
			}
			menuIndex = 1;
		}
		if (logic.hitButton(logic.screenX(0.0F),
				logic.screenY(-0.25F),
				newGameButtons[0].getWidth() / 2,
				newGameButtons[0].getHeight() / 3, x, y, 5.0F)) {
			if (last != 2) {
				logic.selectionTick = 0;
			}
			menuIndex = 2;
		}
		if (logic.hitButton(logic.screenX(0.0F),
				logic.screenY(-0.45F),
				helpButtons[0].getWidth() / 2,
				helpButtons[0].getHeight() / 3, x, y, 5.0F)) {
			if (last != 3) {
				logic.selectionTick = 0;
			}
			menuIndex = 3;
		}
		if (logic.hitButton(logic.screenX(0.0F),
				logic.screenY(-0.65F),
				infoButtons[0].getWidth() / 2,
				infoButtons[0].getHeight() / 3, x, y, 5.0F)) {
			if (last != 4) {
				logic.selectionTick = 0;
			}
			menuIndex = 4;
		}
		if (logic.hitButton(logic.screenX(0.0F),
				logic.screenY(-0.85F),
				exitButtons[0].getWidth() / 2,
				exitButtons[0].getHeight() / 3, x, y, 5.0F)) {
			if (last != 5) {
				logic.selectionTick = 0;
			}
			menuIndex = 5;
		}
		// Only a release runs the selected action, after which the selection is cleared.
		if (type == 2) {
			switch (menuIndex)

			{
			case 1:
				paused = false;
				startTime = System.currentTimeMillis() - startTime;
				GameConfig.state = 5;
				break;

			case 2:
				level = 1;
				resetRound();
				GameConfig.state = 5;
				break;
			case 3:
				GameConfig.state = 7;
				break;
			case 4:
				GameConfig.state = 13;
				break;
			case 5:
				exitGame();
				break;
			}
			menuIndex = 0;
		}
		return true;
	}

	void exitGame() {
		midlet.notifyDestroyed();
	}

	public Image scaleImage(Image src, double scaleX, double scaleY) {
		// Does a nearest-neighbour resize with integer steps only. Each output pixel moves the
		// source index by w1 / w2, plus one whenever the remainder total reaches w2; this moves it
		// exactly w1 across a row. For example, with w1 = 10 and w2 = 15 the source pixels run 0,
		// 0, 1, 2, 2, 3 and so on. A scale that truncates either target size to 0 makes the
		// divisions throw ArithmeticException.
		int w1 = src.getWidth();
		int h1 = src.getHeight();
		int w2 = (int) (scaleX * w1);
		int h2 = (int) (scaleY * h1);
		int[] data1 = new int[h1 * w1];
		src.getRGB(data1, 0, w1, 0, 0, w1, h1);
		int[] data2 = new int[w2 * h2];
		int a1 = h1 / h2 * w1 - w1;
		int a2 = h1 % h2;
		int a3 = w1 / w2;
		int a4 = w1 % w2;
		int x1 = 0;
		int i1 = 0;
		int i2 = 0;
		for (int y = h2; y > 0; y--) {
			int i3 = 0;
			for (int x = w2; x > 0; x--) {
				data2[(i1++)] = data1[i2];
				i2 += a3;
				i3 += a4;
				if (i3 >= w2) {
					i3 -= w2;
					i2++;
				}
			}
			// After a row, a1 skips h1 / h2 - 1 more source rows, so when enlarging (h1 / h2 = 0)
			// it steps back and repeats the row. A whole row is added each time the h1 % h2 total
			// passes h2.
			i2 += a1;
			x1 += a2;
			if (x1 >= h2) {
				x1 -= h2;
				i2 += w1;
			}
		}
		// The alpha channel of the pixels is kept.
		return Image.createRGBImage(data2, w2, h2, true);
	}

	public int loadHighScore() {
		int score = 0;
		try {
			byte[] rec = new byte[5];
			// Every record is read in id order and the last value parsed wins. The buffer grows
			// for records over 5 bytes. Any exception, including a null store or non-numeric data,
			// returns the value found so far, or 0 if none.
			for (int count = 1; count <= recordStore.getNumRecords(); count++) {
				if (recordStore.getRecordSize(count) > rec.length)
					rec = new byte[recordStore.getRecordSize(count)];

				int len = recordStore.getRecord(count, rec, 0);
				score = Integer.parseInt(new String(rec, 0, len));
			}

		} catch (Exception e) {

		}

		return score;
	}

	public void submitScore(String score) {
		// Non-numeric input throws NumberFormatException. The record is replaced only when the
		// score is strictly higher; because loadHighScore keeps the last record, the new value
		// wins even if the delete fails quietly.
		int sc = Integer.parseInt(score);

		if (sc > loadHighScore()) {
			deleteRecordStore();
			writeRecord(sc + "");
		}

	}

	public void openRecordStore() {
		try {
			// Creates the store if it is missing; on failure recordStore stays null, so reads
			// return 0 and writes fail quietly.
			recordStore = RecordStore.openRecordStore("Shootthebottle", true);
		} catch (Exception e) {

		}
	}

	public void deleteRecordStore() {

		// listRecordStores returns null when this suite owns no stores, so nothing is deleted
		// then.
		if (RecordStore.listRecordStores() != null) {
			try {
				RecordStore.deleteRecordStore("Shootthebottle");
			} catch (Exception e) {
			}
		}
	}

	public void writeRecord(String str) {
		// The score is stored as its decimal text.
		byte b[] = str.getBytes();

		try {
			recordStore.addRecord(b, 0, b.length);
		} catch (Exception e) {

		}
	}



}
