import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import processing.core.PApplet;

// Runs the sketch in a real window, as its main does, and feeds keys through Processing's own key handling.
public class platformerTest {
	platformer sketch;
	volatile Runnable beforeFrame;

	@Before
	public void start() {
		sketch = new platformer();
		PApplet.runSketch(new String[] { "platformer" }, sketch);
		waitFor(() -> sketch.player != null);
		sketch.registerMethod("pre", this);
	}

	@After
	public void stop() {
		sketch.frame.dispose();
		sketch.dispose();
	}

	// Called by Processing on the sketch's thread just before each draw().
	public void pre() {
		if(beforeFrame != null){
			beforeFrame.run();
			beforeFrame = null;
		}
	}

	void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while(!condition.getAsBoolean()){
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	void waitFrames(int frames) {
		int end = sketch.frameCount + frames;
		waitFor(() -> sketch.frameCount >= end);
	}

	void key(int id, int keyCode) {
		char c = keyCode == KeyEvent.VK_SPACE ? ' ' : KeyEvent.CHAR_UNDEFINED;
		KeyEvent e = new KeyEvent(sketch, id, System.currentTimeMillis(), 0, keyCode, c);
		if(id == KeyEvent.KEY_PRESSED){
			sketch.keyPressed(e);
		}else{
			sketch.keyReleased(e);
		}
		// Processing handles queued events after draw(), before it counts the frame.
		waitFrames(2);
	}

	void press(int keyCode) {
		key(KeyEvent.KEY_PRESSED, keyCode);
	}

	void release(int keyCode) {
		key(KeyEvent.KEY_RELEASED, keyCode);
	}

	// Waits until the player rests on the floor, which it may first sink into by a few pixels.
	void land() {
		waitFor(() -> sketch.player.GROUNDED && sketch.player.y < 570);
	}

	boolean green(int x, int y) {
		return sketch.get(x, y) == sketch.color(0, 255, 0);
	}

	@Test
	public void startShowsLevelAndPlayerLandsOnFloor() {
		land();
		assertEquals(800, sketch.width);
		assertEquals(600, sketch.height);
		assertEquals(100, sketch.player.x, 0);
		assertEquals(567.5, sketch.player.y, 2.5);
		assertEquals(0, sketch.player.VELOCITY, 0);
		// floor, column 5, block (8,8), and sky where the floor's column 19 is left open
		waitFor(() -> green(20, 585) && green(220, 500) && green(340, 255));
		assertEquals(sketch.color(127, 127, 255), sketch.get(780, 585));
	}

	@Test
	public void walkStopsAtWallAndOnRelease() {
		land();
		press(KeyEvent.VK_RIGHT);
		waitFor(() -> sketch.player.x == 190);
		waitFrames(5);
		assertEquals(190, sketch.player.x, 0);
		assertTrue(sketch.player.facingRight);
		release(KeyEvent.VK_RIGHT);
		press(KeyEvent.VK_LEFT);
		waitFor(() -> sketch.player.x < 150 && !sketch.player.facingRight);
		release(KeyEvent.VK_LEFT);
		float x = sketch.player.x;
		waitFrames(5);
		assertEquals(x, sketch.player.x, 0);
	}

	@Test
	public void spaceAndCtrlJumpAndLandAgain() {
		for(int jumpKey : new int[] { KeyEvent.VK_SPACE, KeyEvent.VK_CONTROL }){
			land();
			press(jumpKey);
			waitFor(() -> !sketch.player.GROUNDED && sketch.player.y < 540);
			release(jumpKey);
		}
		land();
	}

	@Test
	public void jumpDoesNothingInAirAndCeilingStopsRise() {
		land();
		// Holding jump calls it every frame in the air; the player must still come down.
		press(KeyEvent.VK_SPACE);
		float[] top = { 600 };
		waitFor(() -> {
			top[0] = Math.min(top[0], sketch.player.y);
			return sketch.player.VELOCITY > 5;
		});
		release(KeyEvent.VK_SPACE);
		assertTrue(top[0] > 440);
		land();
		// Rising 10 px below block (8,13)
		beforeFrame = () -> {
			sketch.player.x = 340;
			sketch.player.y = 425;
			sketch.player.VELOCITY = -5;
			sketch.player.GROUNDED = false;
		};
		waitFor(() -> beforeFrame == null);
		waitFrames(2);
		assertTrue(sketch.player.y > 425);
	}

	@Test
	public void shiftShootsBulletThatStopsAtWall() {
		land();
		press(KeyEvent.VK_SHIFT);
		platformer.Bullet b = sketch.bullets[0];
		assertTrue(b.shot);
		assertEquals(4, b.SPEED);
		assertEquals(3, b.direction);
		// column 5 begins at x 200
		waitFor(() -> b.x == 200);
		waitFrames(5);
		assertEquals(200, b.x);
	}

	@Test
	public void shotsWaitHalfASecondAndRingWraps() {
		land();
		sketch.curBullet = 9;
		press(KeyEvent.VK_SHIFT);
		press(KeyEvent.VK_SHIFT);
		assertTrue(sketch.bullets[9].shot);
		assertFalse(sketch.bullets[0].shot);
		waitFor(() -> sketch.millis() > sketch.lastTime + 500);
		press(KeyEvent.VK_SHIFT);
		assertTrue(sketch.bullets[0].shot);
		assertFalse(sketch.bullets[1].shot);
	}

	@Test
	public void bulletIsFasterWhileWalkingAndStopsOffScreen() {
		land();
		press(KeyEvent.VK_LEFT);
		waitFor(() -> !sketch.player.facingRight);
		press(KeyEvent.VK_SHIFT);
		platformer.Bullet b = sketch.bullets[0];
		assertTrue(b.shot);
		release(KeyEvent.VK_LEFT);
		assertEquals(7, b.SPEED);
		assertEquals(4, b.direction);
		waitFor(() -> b.x < 0);
		int x = b.x;
		waitFrames(5);
		assertEquals(x, b.x);
	}

	@Test
	public void hitWallAtGridEdges() {
		platformer.Grid grid = sketch.grid;
		// the last row and column are clamped to the grid, outside it is open
		assertTrue(grid.hitWall(20, 600));
		assertFalse(grid.hitWall(800, 600));
		assertFalse(grid.hitWall(0, 585));
		assertFalse(grid.hitWall(20, 601));
	}
}
