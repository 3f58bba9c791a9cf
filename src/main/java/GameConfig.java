/*
 * Shared static state: the current screen number, one random source, and the sound switch.
 */
import java.util.Random;

public class GameConfig {
	static int state = 0;
	static Random random = new Random();
	static boolean soundEnabled = true;
}
