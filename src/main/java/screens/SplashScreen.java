/*
 * Draws one image stretched over the whole window on every frame and adds each frame's delta to a
 * running time. Once that time passes two seconds it asks the owning Test23 to switch to its game
 * screen. The batch and texture exist only between show and hide, so those two calls must
 * alternate.
 */
package screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.test23.Test23;

/**
 * Shows splash.png over the whole screen for two seconds, then hands over to the game screen.
 */
public class SplashScreen implements Screen {
	Test23 game;

	private SpriteBatch batch;
	private Texture splash;
	/**
	 * Seconds summed from render deltas; show does not reset it.
	 */
	private float time;

	public SplashScreen(Test23 game) {
		this.game = game;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.begin();
		batch.draw(splash, 0, 0, Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight());
		batch.end();

		time += delta;
		// The test is strictly greater than. With the 1/60 s delta GameTest uses, frame 110 still
		// shows the splash and frame 121 has switched.
		if (time > 2) {
			game.setScreen(game.gamescr);
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
		batch = new SpriteBatch();
		splash = new Texture("splash.png");
		Gdx.app.log("screen", "splash");
	}

	@Override
	public void hide() {
		// Frees exactly what show created; the next show builds fresh ones.
		batch.dispose();
		splash.dispose();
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
}
