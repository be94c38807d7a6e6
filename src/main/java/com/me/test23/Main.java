/*
 * Starts the desktop build: opens an 800 by 480 window titled test23, capped at 60 frames per
 * second, and runs Test23 inside it.
 */
package com.me.test23;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class Main {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration cfg = new Lwjgl3ApplicationConfiguration();
		cfg.setTitle("test23");
		cfg.setWindowedMode(800, 480);
		// A phone's rate: the throw measures speed between frames.
		cfg.setForegroundFPS(60);

		new Lwjgl3Application(new Test23(), cfg);
	}
}
