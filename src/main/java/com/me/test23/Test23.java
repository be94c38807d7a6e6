/*
 * libGDX game root that holds the box settings shared by all screens and creates the game, splash
 * and options screens, showing the splash first. getData joins size, density, friction and
 * restitution with spaces in that order, which GameScreen splits and parses back by position.
 */
package com.me.test23;

import com.badlogic.gdx.Game;

import screens.GameScreen;
import screens.OptionsScreen;
import screens.SplashScreen;

public class Test23 extends Game {
	/**
	 * Set true in create so that GameScreen builds its world and body lists only on its first
	 * showing.
	 */
	public Boolean gamefirst;
	/**
	 * size is a box's half-edge in screen pixels; the other three go straight into each box's
	 * fixture.
	 */
	public float size = 20, density = .5f, friction = .35f, restitution = .2f;
	public GameScreen gamescr;
	public OptionsScreen optionsscr;
	public SplashScreen splashscr;

	public void setData(float newsize, float newdensity, float newfriction,
			float newrestitution) {
		size = newsize;
		density = newdensity;
		friction = newfriction;
		restitution = newrestitution;
	}

	public String getData() {
		return Float.toString(this.size) + " " + Float.toString(this.density)
				+ " " + Float.toString(this.friction) + " "
				+ Float.toString(this.restitution);
	}

	@Override
	public void create() {

		gamefirst = true;
		gamescr = new GameScreen(this);
		splashscr = new SplashScreen(this);
		optionsscr = new OptionsScreen(this);

		setScreen(splashscr);
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public void render() {
		super.render();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
	}
}
