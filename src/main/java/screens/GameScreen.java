/*
 * A touch-driven Box2D sandbox. Touching empty space spawns a box, touching a box grabs it, and
 * double-tapping a box pins or frees it. Held boxes follow the fingers, and lifting a finger
 * throws the box with its recent speed. show builds the world once and rebuilds the four
 * screen-edge walls on every showing. touchDown adds a BodyHistory per grabbed box to
 * touchedBodyHistoryArr. render moves each held box to a finger and records it, and
 * UpdateTouchBodyArr trims that list back to the finger count. The accelerometer sets gravity each
 * frame.
 */
package screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.me.test23.BodyHistory;
import com.me.test23.Test23;

import java.util.ArrayList;
import java.util.List;

public class GameScreen implements Screen {
	Test23 game;

	private BitmapFont font;

	private SpriteBatch batch;
	private Texture cube;
	private TextureRegion cubeRegion;
	private Texture settingsTexture;
	private TextureRegion settingsRegion;

	private OrthographicCamera camera;
	private World world;
	private Box2DDebugRenderer debugRenderer;

	private BodyDef groundDef;
	private BodyDef topDef;
	private BodyDef wallleftDef;
	private BodyDef wallrightDef;

	private Body groundBody;
	private Body topBody;
	private Body wallleftBody;
	private Body wallrightBody;

	/**
	 * Time and body of the last single tap on a box, used to detect a second tap within 500 ms.
	 */
	private long lasttouchedtimestack;
	private Body lasttouchedBody;

	/**
	 * Held boxes; render pairs them with touched pointers by list order.
	 */
	List<BodyHistory> touchedBodyHistoryArr;

	/**
	 * BodyArray and SizeArray are parallel: index i of SizeArray is the half-edge in pixels of
	 * body i. spawn and the BACK key keep them in step.
	 */
	Array<Body> BodyArray;
	private Float Boxsize;
	Array<Float> SizeArray;

	/**
	 * Box2D units are 100 screen pixels each; positions and sizes convert through these two
	 * constants.
	 */
	private static final float WORLD_TO_BOX = 0.01f;
	private static final float BOX_TO_WORLD = 100f;

	public GameScreen(Test23 game) {
		this.game = game;
	}

	/**
	 * x and y are screen pixels with y counting up. A touch at (300, 500) places the body at (3,
	 * 5). With size 20 the box is 0.4 by 0.4 units, which is 40 by 40 pixels on screen.
	 */
	public void spawn(int x, int y) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.allowSleep = false;
		bodyDef.position.set(x * WORLD_TO_BOX, y * WORLD_TO_BOX);
		Body body = this.world.createBody(bodyDef);

		PolygonShape box = new PolygonShape();

		// Indexes follow the order in which getData joins the settings.
		String[] dataarray = game.getData().split(" ");
		float size = Float.parseFloat(dataarray[0]);
		float density = Float.parseFloat(dataarray[1]);
		float friction = Float.parseFloat(dataarray[2]);
		float restitution = Float.parseFloat(dataarray[3]);

		Boxsize = size;

		box.setAsBox(WORLD_TO_BOX * size, WORLD_TO_BOX * size);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = box;
		fixtureDef.density = density;
		fixtureDef.friction = friction;
		fixtureDef.restitution = restitution;
		body.createFixture(fixtureDef);

		this.SizeArray.add(size);
		this.BodyArray.add(body);

		// The new box hangs still until it is released or double-tapped.
		body.setGravityScale(0);
	}

	@Override
	public void render(float delta) {
		// Each history, in list order, follows the next touched pointer. A lifted pointer keeps its
		// last position, so it is skipped. Touches are applied only when there are no more
		// histories than touches.
		if (BodyTouchPointsDifference() <= 0) {
			int i = 0;
			for (BodyHistory BH : this.touchedBodyHistoryArr) {
				// Only pointers 0 to 9 are scanned, starting after the one the previous history
				// took.
				while (i < 10 && !Gdx.input.isTouched(i)) {
					i++;
				}
				float screenX = Gdx.input.getX(i);
				float screenY = Gdx.input.getY(i);

				screenX *= WORLD_TO_BOX;
				// Input y counts down from the top; the world's y counts up.
				screenY = Gdx.graphics.getHeight() - screenY;
				screenY *= WORLD_TO_BOX;

				Vector2 newPosition = new Vector2();
				newPosition.x = screenX;
				newPosition.y = screenY;

				BH.getBody().setTransform(newPosition,
						BH.getBody().getAngle());

				// Each frame adds a sample, which UpdateTouchBodyArr later uses to compute the
				// throw.
				BH.BodyPositonspeichern();

				i++;
			}
		} else {
			Gdx.app.log("render", "Fehler Body TouchPoints Verhaeltnis! "
					+ "touchedBodies: " + GetTouchedBodies()
					+ " touchpoints:" + GetTouchPoints());
			// More held boxes than fingers: trims the list now instead of moving boxes this frame.
			UpdateTouchBodyArr();
		}

		float accelX = Gdx.input.getAccelerometerX();
		float accelY = Gdx.input.getAccelerometerY();

		// Axes are swapped: readings (9.8, 0) give gravity (0, -9.8).
		Vector2 gravity = new Vector2(accelY, -1 * accelX);

		world.setGravity(gravity);

		Gdx.gl.glClearColor(0.5f, 0.5f, 0.5f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		camera.update();

		batch.setProjectionMatrix(camera.combined);
		batch.begin();

		font.draw(
				batch,
				"fps: " + Float.toString(Gdx.graphics.getFramesPerSecond()),
				20, 20);

		// Settings icon: a square with side width/12 in the bottom-right corner, 5 px above the
		// edge. At width 1200 it covers x 1100 to 1200. touchDown hit-tests the same corner.
		batch.draw(settingsRegion, Gdx.graphics.getWidth()
				- Gdx.graphics.getWidth() / 12, 5, 0, 0,
				Gdx.graphics.getWidth() / 12, Gdx.graphics.getWidth() / 12, 1f,
				1f, 0f);

		String[] dataarray = game.getData().split(" ");
		// Only a starting value; each body's own size replaces it in the loop.
		float size = Float.parseFloat(dataarray[0]);

		float x = 0;
		float y = 0;
		int i = 0;
		for (Body body : BodyArray) {
			Vector2 vector = body.getPosition();
			x = vector.x;
			y = vector.y;
			size = SizeArray.get(i);

			i++;

			// Draws centred on the body: the corner is the centre minus size, the origin is at
			// size, and the edge is 2*size. Rotation is radians times about 57.3 to give degrees,
			// plus 90.
			batch.draw(cubeRegion, BOX_TO_WORLD * x - size, BOX_TO_WORLD * y
					- size, size, size, 2 * size, 2 * size, 1, 1,
					(float) (body.getAngle() * 57.3 + 90), true);

		}

		batch.end();
		// Fixed 1/60 s step whatever delta is, with 2 velocity and 1 position iterations.
		world.step(1 / 60f, 2, 1);
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {

		// A new list on each showing, so no box is still held after returning from options.
		touchedBodyHistoryArr = new ArrayList<BodyHistory>();

		this.settingsTexture = new Texture("settings.png");
		this.settingsRegion = new TextureRegion(this.settingsTexture);
		this.font = new BitmapFont();
		this.Boxsize = 20f;
		Gdx.app.log("screen", "game");

		Gdx.input.setCatchBackKey(true);

		// The world, bodies and camera persist across visits to the options screen.
		if (this.game.gamefirst) {
			BodyArray = new Array<Body>();
			SizeArray = new Array<Float>();
			camera = new OrthographicCamera();
			camera.setToOrtho(false);
			world = new World(new Vector2(0, -9.8f), true);
			this.game.gamefirst = false;
		}

		this.cube = new Texture("cube.png");
		this.cubeRegion = new TextureRegion(this.cube);
		batch = new SpriteBatch();
		debugRenderer = new Box2DDebugRenderer();

		// show runs again on each return from options, so the walls of the last showing go first.
		if (this.groundBody != null) {
			this.world.destroyBody(this.groundBody);
			this.world.destroyBody(this.topBody);
			this.world.destroyBody(this.wallleftBody);
			this.world.destroyBody(this.wallrightBody);
		}

		this.groundDef = new BodyDef();
		// Ground is centred horizontally with half-width width/2 and half-height 0.01 units, which
		// is 1 pixel, at the bottom edge.
		this.groundDef.position.set(new Vector2((Gdx.graphics.getWidth() / 2)
				* WORLD_TO_BOX, (WORLD_TO_BOX)));
		this.groundBody = this.world.createBody(this.groundDef);

		PolygonShape groundShape = new PolygonShape();
		groundShape.setAsBox((Gdx.graphics.getWidth() / 2) * WORLD_TO_BOX,
				(WORLD_TO_BOX));
		this.groundBody.createFixture(groundShape, 0.0f);

		this.topDef = new BodyDef();
		this.topDef.position.set(new Vector2(
				(Gdx.graphics.getWidth() / 2) * WORLD_TO_BOX,
				(Gdx.graphics.getHeight() * WORLD_TO_BOX)));
		this.topBody = this.world.createBody(this.topDef);
		// Box2D copies the shape into each fixture, so the ground shape also serves the top edge
		// before being disposed.
		this.topBody.createFixture(groundShape, 0.0f);

		groundShape.dispose();

		this.wallleftDef = new BodyDef();
		this.wallleftDef
				.position
				.set(new Vector2(WORLD_TO_BOX, (Gdx.graphics.getHeight() / 2)
						* WORLD_TO_BOX));
		this.wallleftBody = this.world.createBody(this.wallleftDef);

		PolygonShape wallShape = new PolygonShape();
		wallShape.setAsBox(WORLD_TO_BOX, (Gdx.graphics.getHeight() / 2)
				* WORLD_TO_BOX);
		this.wallleftBody.createFixture(wallShape, 0.0f);

		this.wallrightDef = new BodyDef();
		this.wallrightDef.position.set(new Vector2(Gdx.graphics.getWidth()
				* WORLD_TO_BOX, (Gdx.graphics.getHeight() / 2) * WORLD_TO_BOX));
		this.wallrightBody = this.world.createBody(this.wallrightDef);
		this.wallrightBody.createFixture(wallShape, 0.0f);

		wallShape.dispose();

		Gdx.input.setInputProcessor(new InputProcessor() {

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer,
					int button) {
				// Releasing any finger may leave more held boxes than fingers, so the list is
				// trimmed.
				UpdateTouchBodyArr();

				return false;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {

				return false;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer,
					int button) {

				// Same square as the icon drawn in render; screenY is flipped to count from the
				// bottom.
				if (screenX > Gdx.graphics.getWidth()
						- (Gdx.graphics.getWidth() / 12)
						&& Gdx.graphics.getHeight() - screenY < Gdx.graphics
								.getWidth() / 12) {
					game.setScreen(game.optionsscr);
				} else {
					int i = 0;
					boolean boolneueBodyHistory = true;
					// Hit test in top-down pixels. For a body at (3, 5), height 800 and size 20,
					// the box spans x 280–320 and y 280–320. The loop goes on after a hit, so
					// every box under the finger is handled.
					for (Body thebody : BodyArray) {

						Vector2 V2 = thebody.getPosition();

						Boxsize = SizeArray.get(i);

						i += 1;

						if (screenX > (V2.x * BOX_TO_WORLD) - Boxsize
								&& screenX < (V2.x * BOX_TO_WORLD) + Boxsize
								&& screenY > Gdx.graphics.getHeight()
										- (V2.y * BOX_TO_WORLD) - Boxsize
								&& screenY < Gdx.graphics.getHeight()
										- (V2.y * BOX_TO_WORLD) + Boxsize) {

							// Double tap toggles the body between pinned and free
							if (thebody == lasttouchedBody
									&& System.currentTimeMillis()
											- lasttouchedtimestack < 500) {

								// Gravity scale above 0 means the box is free: it is stopped and
								// given a huge mass. UpdateTouchBodyArr checks that exact mass to
								// leave pinned boxes in place.
								if (thebody.getGravityScale() > 0) {
									thebody.setGravityScale(0);
									thebody.setLinearVelocity(0, 0);
									thebody.setAngularVelocity(0);
									MassData MD = thebody.getMassData();
									MD.mass = 100000000000f;
									thebody.setMassData(MD);
								} else {
									thebody.setGravityScale(1);
									thebody.resetMassData();
								}
								Gdx.input.vibrate(300);
								// Moves the timestamp back so that a third quick tap does not
								// count as another double tap.
								lasttouchedtimestack = System
										.currentTimeMillis() - 500;
							} else {

								// A single tap grabs the box: its velocity is cleared, a history
								// starts at its current position, and gravity is off while it is
								// held.
								thebody.setActive(true);
								lasttouchedBody = thebody;
								lasttouchedtimestack = System
										.currentTimeMillis();

								thebody.setLinearVelocity(0, 0);

								BodyHistory newBodyHistory = new BodyHistory(
										thebody, BOX_TO_WORLD);

								newBodyHistory.getBody().setGravityScale(0);

								touchedBodyHistoryArr.add(newBodyHistory);
							}

							boolneueBodyHistory = false;
						}
					}

					// No box under the finger: spawns one there, with y flipped upwards, and holds
					// it at once.
					if (boolneueBodyHistory) {
						spawn(screenX, Gdx.graphics.getHeight() - screenY);

						BodyHistory newBodyHistory = new BodyHistory(BodyArray
								.get(BodyArray.size - 1), BOX_TO_WORLD);
						touchedBodyHistoryArr.add(newBodyHistory);
					}
				}
				return false;
			}

			@Override
			public boolean scrolled(float amountX, float amountY) {

				return false;
			}

			@Override
			public boolean mouseMoved(int screenX, int screenY) {

				return false;
			}

			@Override
			public boolean keyUp(int keycode) {

				return false;
			}

			@Override
			public boolean keyTyped(char character) {

				return false;
			}

			@Override
			public boolean keyDown(int keycode) {
				// spawn gives every body exactly one fixture, so destroying fixture 0 leaves none.
				// The body itself leaves the world too.
				if (keycode == Keys.BACK) {
					// BACK removes every box from the world and clears the lists and held
					// histories together.
					for (Body body : BodyArray) {
						Array<Fixture> fixtures = body.getFixtureList();
						body.destroyFixture(fixtures.get(0));
						world.destroyBody(body);
					}
					BodyArray = null;
					BodyArray = new Array<Body>();

					SizeArray = null;
					SizeArray = new Array<Float>();

					touchedBodyHistoryArr.clear();

				}
				if (keycode == Keys.MENU) {
					game.setScreen(game.optionsscr);
				}
				return false;
			}

		});

		this.game.gamefirst = false;

	}

	@Override
	public void hide() {
		// show makes all of these anew.
		settingsTexture.dispose();
		font.dispose();
		cube.dispose();
		batch.dispose();
		debugRenderer.dispose();
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {

	}

	/**
	 * Squared distance, enough for comparing; (0,0) to (3,4) gives 25.
	 */
	public float DistanceQuadrat(Vector2 V1, Vector2 V2) {
		return (((V2.x - V1.x) * (V2.x - V1.x)) + ((V2.y - V1.y) * (V2.y - V1.y)));
	}

	/**
	 * Point is in pixels with y up. Returns null when nothing is held. Boxes more than about 31623
	 * px away are never chosen, because the distance starts at 1e9.
	 */
	public BodyHistory GetMostLikelyBodyHistory(float screenX, float screenY) {
		BodyHistory likely = null;

		float distance = 1000000000;

		for (BodyHistory BH : this.touchedBodyHistoryArr) {
			Vector2 bodyvec = new Vector2(
					(BH.getBody().getPosition().x * BOX_TO_WORLD),
					(BH.getBody().getPosition().y * BOX_TO_WORLD));
			Vector2 touchvec = new Vector2(screenX, screenY);

			if (DistanceQuadrat(bodyvec, touchvec) < distance) {
				distance = DistanceQuadrat(bodyvec, touchvec);
				likely = BH;
			}
		}

		return likely;
	}

	/**
	 * Polls pointers 0 to 10.
	 */
	public int GetTouchPoints() {
		int AnzahlPoints = 0;

		for (int i = 0; i < 11; i++) {
			if (Gdx.input.isTouched(i)) {
				AnzahlPoints += 1;
			}
		}

		return AnzahlPoints;
	}

	public int GetTouchedBodies() {
		int AnzahlBodies = 0;

		for (BodyHistory BH : this.touchedBodyHistoryArr) {
			AnzahlBodies = AnzahlBodies + 1;
		}

		return AnzahlBodies;
	}

	/**
	 * Positive when more boxes are held than fingers are down.
	 */
	public int BodyTouchPointsDifference() {
		return GetTouchedBodies() - GetTouchPoints();
	}

	// Keeps the histories nearest to the current touch points and releases the
	// rest with a force derived from their recent movement. With more touches than histories
	// there is nothing to release.
	public void UpdateTouchBodyArr() {
		while (BodyTouchPointsDifference() > 0) {
			List<BodyHistory> LikelyBodyHistories = new ArrayList<BodyHistory>();
			if (BodyTouchPointsDifference() > 0) {
				Gdx.app.log("UpdateTouchedArr", "Zu viele Bodies!!! "
						+ "touchedBodies: " + GetTouchedBodies()
						+ " touchpoints:" + GetTouchPoints());

				// Only touched pointers count, polled as in GetTouchPoints. A lifted one keeps its
				// last position.
				for (int i = 0; i < 11; i++) {
					if (Gdx.input.isTouched(i)) {
						// The box nearest each finger is kept held; y is flipped to match
						// GetMostLikelyBodyHistory.
						BodyHistory aLikelyBody = GetMostLikelyBodyHistory(Gdx.input
								.getX(i), Gdx.graphics.getHeight()
								- Gdx.input.getY(i));
						LikelyBodyHistories.add(aLikelyBody);
					}
				}

				// Removing the kept ones leaves only the boxes to release in the list.
				for (BodyHistory BH : LikelyBodyHistories) {
					touchedBodyHistoryArr.remove(BH);
				}

				List<BodyHistory> ToRemoveBodyHistories = new ArrayList<BodyHistory>();
				for (BodyHistory BH : touchedBodyHistoryArr) {

					// A fresh sample makes entry 0 the release position.
					BH.BodyPositonspeichern();

					// Pinned boxes, marked by the huge mass, get no throw. Others get velocity
					// over the last two samples, in pixels per ms times 1000, times mass. Moving
					// 30 px in 50 ms gives 600 times mass.
					if (BH.getBody().getMassData().mass != 100000000000f) {
						BH.getBody().applyForceToCenter(
								(BH.GetDifference(0, 2).x / BH
										.GetTimeDifference(0, 2) * 1000)
										* BH.getBody().getMass(),
								(BH.GetDifference(0, 2).y / BH
										.GetTimeDifference(0, 2) * 1000)
										* BH.getBody().getMass(), true);
						BH.getBody().setGravityScale(1);
					}

					BH.delete();

					ToRemoveBodyHistories.add(BH);
				}

				for (BodyHistory BH : ToRemoveBodyHistories) {
					touchedBodyHistoryArr.remove(BH);
				}

				if (LikelyBodyHistories != null) {
					// The held list becomes just the kept boxes; the while loop repeats if there
					// are still more than fingers.
					touchedBodyHistoryArr = LikelyBodyHistories;
				}
			}

		}
	}
}
