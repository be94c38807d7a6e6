/*
 * Runs the whole game without a window. Natives load once per class, then each test installs fresh
 * Gdx mocks, builds a Test23 and calls create. Frames come from calling render directly, with a
 * fixed 1/60 s delta on an 800 by 480 screen. Touches are played by stubbing the polled Input
 * state and calling the captured InputProcessor, with a few milliseconds between events because
 * the game times taps by the clock. Tests then read public fields of the game and its screens.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.nio.IntBuffer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessNativesLoader;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.me.test23.BodyHistory;
import com.me.test23.Test23;

/**
 * Drives Test23 as the launcher does, on mocks of the screen, the input and GL.
 */
public class GameTest {
	private Test23 game;
	private Input input;
	private InputProcessor processor;

	@BeforeClass
	public static void natives() {
		// World, body and texture code needs these native libraries; they stay loaded for every
		// test in the class.
		HeadlessNativesLoader.load();
		Box2D.init();
	}

	@Before
	public void setUp() {
		Gdx.app = mock(Application.class);
		Gdx.files = new HeadlessFiles();
		// Every int-returning GL call answers 1, so generated handles are nonzero. Shader compile
		// and program link queries write 1 into the result buffer so shader setup reports success.
		// All other calls get Mockito defaults.
		Gdx.gl = Gdx.gl20 = mock(GL20.class, invocation -> {
			Object[] args = invocation.getArguments();
			String name = invocation.getMethod().getName();
			if (invocation.getMethod().getReturnType() == int.class) {
				return 1;
			}
			if ((name.equals("glGetShaderiv") && (Integer) args[1] == GL20.GL_COMPILE_STATUS)
					|| (name.equals("glGetProgramiv") && (Integer) args[1] == GL20.GL_LINK_STATUS)) {
				((IntBuffer) args[2]).put(0, 1);
			}
			return RETURNS_DEFAULTS.answer(invocation);
		});
		Gdx.graphics = mock(Graphics.class);
		when(Gdx.graphics.getWidth()).thenReturn(800);
		when(Gdx.graphics.getHeight()).thenReturn(480);
		when(Gdx.graphics.getDeltaTime()).thenReturn(1 / 60f);
		input = mock(Input.class);
		// Keeps whichever processor the game installed last, so events always reach the active
		// screen, including after switching to options and back.
		doAnswer(invocation -> processor = invocation.getArgument(0)).when(input)
				.setInputProcessor(any());
		Gdx.input = input;

		game = new Test23();
		game.create();
	}

	/**
	 * The 3 ms sleep lets clock time advance between frames as well as between events.
	 */
	private void frames(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			game.render();
			Thread.sleep(3);
		}
	}

	private GameScreen startGame() throws InterruptedException {
		// The splash needs 121 frames at 1/60 s, as the first test shows.
		frames(121);
		return game.gamescr;
	}

	/**
	 * Only changes the polled state; no event is sent, so the game sees the move on its next
	 * render.
	 */
	private void moveTo(int pointer, int x, int y) {
		when(input.isTouched(pointer)).thenReturn(true);
		when(input.getX(pointer)).thenReturn(x);
		when(input.getY(pointer)).thenReturn(y);
	}

	private void touch(int pointer, int x, int y) throws InterruptedException {
		// Stubs first so that any polling done inside touchDown already sees the pointer down at
		// this spot.
		moveTo(pointer, x, y);
		processor.touchDown(x, y, pointer, 0);
		Thread.sleep(3);
	}

	private void release(int pointer) throws InterruptedException {
		// Marks the pointer as up before sending touchUp at the last stubbed coordinates.
		when(input.isTouched(pointer)).thenReturn(false);
		processor.touchUp(input.getX(pointer), input.getY(pointer), pointer, 0);
		Thread.sleep(3);
	}

	@Test
	public void startShowsSplashThenGame() throws InterruptedException {
		assertSame(game.splashscr, game.getScreen());
		frames(110);
		assertSame(game.splashscr, game.getScreen());
		frames(11);
		assertSame(game.gamescr, game.getScreen());
	}

	@Test
	public void touchingEmptySpaceSpawnsAFloatingCube() throws InterruptedException {
		GameScreen screen = startGame();
		// The values are size 30, then density, friction and restitution.
		game.setData(30, .7f, .4f, .6f);
		touch(0, 200, 100);

		Body body = screen.BodyArray.get(0);
		// There are 100 pixels per metre and y is flipped: (200, 100) becomes (200/100, (480 −
		// 100)/100) = (2, 3.8).
		assertEquals(new Vector2(2f, 3.8f), body.getPosition());
		Fixture fixture = body.getFixtureList().get(0);
		Vector2 corner = new Vector2();
		((PolygonShape) fixture.getShape()).getVertex(0, corner);
		// Half the side is 30 / 100 = 0.3.
		assertEquals(.3f, Math.abs(corner.x), 1e-5);
		assertEquals(.7f, fixture.getDensity(), 0);
		assertEquals(.4f, fixture.getFriction(), 0);
		assertEquals(.6f, fixture.getRestitution(), 0);
		// A held cube floats with gravity scale 0 until it is released.
		assertEquals(0, body.getGravityScale(), 0);
		assertSame(body, screen.touchedBodyHistoryArr.get(0).getBody());
	}

	@Test
	public void touchingACubeGrabsItAndItFollowsThePointer() throws InterruptedException {
		GameScreen screen = startGame();
		touch(0, 200, 100);
		release(0);
		// Waiting 510 ms keeps the next touch from counting as a quick repeat tap.
		Thread.sleep(510);
		touch(0, 210, 110);

		assertEquals(1, screen.BodyArray.size);
		moveTo(0, 300, 200);
		frames(1);
		// The cube jumps to the pointer, (300, 200) giving (3, 2.8), rather than keeping the
		// 10-pixel offset from where it was grabbed at (210, 110).
		assertEquals(3f, screen.BodyArray.get(0).getPosition().x, 1e-4);
		assertEquals(2.8f, screen.BodyArray.get(0).getPosition().y, 1e-4);
	}

	@Test
	public void releasingThrowsWithTheLastMovement() throws InterruptedException {
		GameScreen screen = startGame();
		touch(0, 100, 240);
		// Ten steps of 10 px, one per frame, along a fixed y; the release velocity comes from this
		// latest movement.
		for (int x = 110; x <= 200; x += 10) {
			moveTo(0, x, 240);
			frames(1);
		}
		release(0);
		frames(1);

		Body body = screen.BodyArray.get(0);
		assertEquals(1, body.getGravityScale(), 0);
		assertTrue(body.getLinearVelocity().x > 1);
		assertEquals(0, body.getLinearVelocity().y, 1e-3);
		assertTrue(screen.touchedBodyHistoryArr.isEmpty());
	}

	@Test
	public void doubleTapPinsAndFrees() throws InterruptedException {
		GameScreen screen = startGame();
		touch(0, 200, 100);
		release(0);
		touch(0, 200, 100);
		release(0);
		touch(0, 200, 100);
		Body body = screen.BodyArray.get(0);
		// Quick taps on one cube pin it: mass 1e11 and no gravity.
		assertEquals(100000000000f, body.getMass(), 0);
		assertEquals(0, body.getGravityScale(), 0);
		release(0);

		// A pinned cube is grabbed and moved, but not thrown.
		touch(0, 200, 100);
		moveTo(0, 250, 100);
		frames(3);
		release(0);
		frames(1);
		assertEquals(0, body.getLinearVelocity().len(), 0);
		assertEquals(0, body.getGravityScale(), 0);

		// Touching the pinned cube again frees it, with gravity back on and a small cube's mass.
		touch(0, 250, 100);
		assertEquals(1, body.getGravityScale(), 0);
		assertTrue(body.getMass() < 1);
	}

	@Test
	public void tiltSetsGravity() throws InterruptedException {
		GameScreen screen = startGame();
		touch(0, 200, 100);
		when(input.getAccelerometerX()).thenReturn(3f);
		when(input.getAccelerometerY()).thenReturn(4f);
		frames(1);
		// The tilt axes are swapped and one is negated: accelerometer (3, 4) gives gravity (4,
		// −3).
		assertEquals(new Vector2(4, -3), screen.BodyArray.get(0).getWorld().getGravity());
	}

	/**
	 * The timeout turns a hang while clearing into a failure instead of a stuck build.
	 */
	@Test(timeout = 5000)
	public void backClearsEveryCube() throws InterruptedException {
		GameScreen screen = startGame();
		touch(0, 200, 100);
		release(0);
		// Each finger on empty space spawns and holds its own cube, so index 1 is the cube under
		// pointer 0 at x 500.
		touch(0, 500, 100);
		touch(1, 700, 100);
		Body body = screen.BodyArray.get(1);

		processor.keyDown(Keys.BACK);
		assertEquals(0, screen.BodyArray.size);
		assertTrue(screen.touchedBodyHistoryArr.isEmpty());
		// A destroyed body's fixture list is empty.
		assertEquals(0, body.getFixtureList().size);
		frames(1);

		// Two fingers stayed down with nothing to hold; lifting one releases nothing.
		release(1);
		frames(1);
	}

	@Test
	public void optionsSetTheValuesAndReturnToTheSameWorld() throws InterruptedException {
		GameScreen screen = startGame();
		touch(0, 200, 100);
		release(0);
		Body body = screen.BodyArray.get(0);

		// A touch in the top-right corner opens options, and the world is kept.
		touch(0, 790, 470);
		assertSame(game.optionsscr, game.getScreen());
		frames(1);
		OptionsScreen options = game.optionsscr;
		// Events use screen y measured from the top, so 480 − 106 lands 106 pixels above the
		// bottom edge.
		processor.touchDown(360, 480 - 106, 0, 0);
		processor.touchUp(360, 480 - 106, 0, 0);
		assertTrue(options.sizeSlider.getValue() > 40);
		// getData joins the four slider values with spaces, in the order size, density, friction,
		// restitution.
		assertEquals(options.sizeSlider.getValue() + " " + options.densitySlider.getValue()
				+ " " + options.frictionSlider.getValue() + " "
				+ options.restitutionSlider.getValue(), game.getData());

		processor.touchDown(50, 450, 0, 0);
		processor.touchUp(50, 450, 0, 0);
		assertSame(game.gamescr, game.getScreen());
		// Leaving options disposes its skin, and a disposed texture's handle reads 0.
		assertEquals(0, options.sliderskin.get("knob", Texture.class).getTextureObjectHandle());
		assertSame(body, screen.BodyArray.get(0));
		frames(1);

		processor.keyDown(Keys.MENU);
		assertSame(game.optionsscr, game.getScreen());
	}

	@Test
	public void releaseKeepsTheHistoryNearestEachTouch() throws InterruptedException {
		GameScreen screen = startGame();
		touch(0, 100, 100);
		touch(1, 600, 100);
		frames(2);
		Body first = screen.BodyArray.get(0);
		Body second = screen.BodyArray.get(1);

		// Releasing finger 1 drops only the history of the cube it held; finger 0's cube stays
		// held with gravity off.
		release(1);
		assertEquals(1, screen.touchedBodyHistoryArr.size());
		assertSame(first, screen.touchedBodyHistoryArr.get(0).getBody());
		assertEquals(0, first.getGravityScale(), 0);
		assertEquals(1, second.getGravityScale(), 0);

		// Finger 0 lifts while finger 1 holds: finger 1 keeps its cube and moves it.
		touch(1, 600, 300);
		Body third = screen.BodyArray.get(2);
		release(0);
		assertSame(third, screen.touchedBodyHistoryArr.get(0).getBody());
		moveTo(1, 500, 200);
		frames(1);
		// Finger 1 now holds the third cube: x 500 gives 5 metres.
		assertEquals(5f, third.getPosition().x, 1e-4);
	}

	@Test
	public void historyCountsNewestFirstAndFallsBackToTheOldest() {
		World world = new World(new Vector2(), true);
		BodyDef def = new BodyDef();
		def.position.set(1, 2);
		Body body = world.createBody(def);
		// Positions are kept in pixels, so the start (1, 2) is stored as (100, 200).
		BodyHistory history = new BodyHistory(body, 100);
		body.setTransform(3, 5, 0);
		history.BodyPositonspeichern();

		assertEquals(new Vector2(300, 500), history.GetPositionNr(0));
		assertEquals(new Vector2(100, 200), history.GetPositionNr(1));
		// An index past the stored entries falls back to the oldest one.
		assertEquals(new Vector2(100, 200), history.GetPositionNr(7));
		// Newest minus index 2, which falls back to the oldest: (300, 500) − (100, 200) = (200,
		// 300).
		assertEquals(new Vector2(200, 300), history.GetDifference(0, 2));
		world.dispose();
	}
}
