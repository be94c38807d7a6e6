package screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.me.test23.Test23;

/**
 * Screen for editing size, density, friction and restitution. Every slider change is written back
 * to the game.
 */
public class OptionsScreen implements Screen{
	public OptionsScreen(Test23 gam){
		game = gam;
	}
	 //	variables to disply text on screen
	BitmapFont font;
    SpriteBatch batch;
    
	Test23 game;
	Stage stage;
	Skin sliderskin;
	Button back;
	Slider sizeSlider;
	Slider densitySlider;
	Slider frictionSlider;
	Slider restitutionSlider;
	Slider.SliderStyle sliderStyle;
	Button.ButtonStyle backbuttonstyle;
	
	
	@Override
	public void render(float delta) {
		// clear the screen and draw the stage
		Gdx.gl.glClearColor(0.2f, 0.2f, 0.2f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The step is capped at 1/30 s, so a 0.5 s stall advances the stage actions by only about
        // 0.033 s.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();
        
        // Text is drawn after the stage so it sits on top. Each label starts at the slider's right
        // end, level with its middle.
        batch.begin();
        font.draw(batch, Float.toString(frictionSlider.getValue()) + " Friction", frictionSlider.getX()+frictionSlider.getWidth(), frictionSlider.getY()+frictionSlider.getHeight()/2);
        font.draw(batch, Float.toString(restitutionSlider.getValue()) + " Strech-A-Bility (also known as 'Restitution')", restitutionSlider.getX()+restitutionSlider.getWidth(), restitutionSlider.getY()+restitutionSlider.getHeight()/2);
        font.draw(batch, Float.toString(densitySlider.getValue()) + " Density", densitySlider.getX()+densitySlider.getWidth(), densitySlider.getY()+densitySlider.getHeight()/2);
        font.draw(batch, Float.toString(sizeSlider.getValue()) + " Size", sizeSlider.getX()+sizeSlider.getWidth(), sizeSlider.getY()+sizeSlider.getHeight()/2);
        batch.end();
        /*
         * draw the numbers beside the sliders so we can see the actual value
         * helpful when debugging
         */
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() { 
		font = new BitmapFont();
        
		batch = new SpriteBatch();
		
        //	initialize a stage
		stage = new Stage();
        //	tell android to process input to the stage
		Gdx.input.setInputProcessor(stage);
		Gdx.app.log("screen", "option");
		//	skin 
		sliderskin = new Skin();
		//	loads the pngs
		sliderskin.add("bg", new Texture("slider.png"));
		sliderskin.add("knob", new Texture("knob.png"));
		sliderskin.add("back", new Texture("back.png"));
		
		//	style for the sliders
		sliderStyle = new Slider.SliderStyle();
		sliderStyle.background = sliderskin.getDrawable("bg");
		sliderStyle.knob = sliderskin.getDrawable("knob");
		

		
		//	creates the back button and sets the graphics
		backbuttonstyle = new Button.ButtonStyle();
		backbuttonstyle.down = sliderskin.getDrawable("back");
		backbuttonstyle.up = sliderskin.getDrawable("back");	
		back = new Button(backbuttonstyle);
		
		
		//	change position and size of the back button
		back.setPosition(10, 10);
		back.setHeight(Gdx.graphics.getHeight()/10f);
		// The width keeps a 4.4 aspect ratio. For a 480 px screen the button is 48 px high and
		// 211.2 px wide.
		back.setWidth((float) (back.getHeight()*4.4));
		
		//	sets a listener for the back button, so we know when it is pressed and what to do when it does
		back.addListener(new InputListener(){
			// Returning true is what makes the stage deliver the matching touchUp to this
			// listener.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		        return true;
		    }
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				/* calls the main screen */
				game.setScreen(game.gamescr);
		    }
		});
		
		//	get the data string, space separated values
		String[] dataarray = game.getData().split(" ");
		// The data string holds four space-separated numbers in the order size, density, friction,
		// restitution. Fewer than four fields throws ArrayIndexOutOfBoundsException, and a
		// non-numeric field throws NumberFormatException.
		float size = Float.parseFloat(dataarray[0]);
		float density = Float.parseFloat(dataarray[1]);
		float friction = Float.parseFloat(dataarray[2]);
		float restitution = Float.parseFloat(dataarray[3]);
		/*
		 * the fields correspond directly with the sliders below
		 */
		
		//	initialize and add sliders, setting attributes appropriately
		frictionSlider = new Slider(0, 1, 0.1f, false, sliderStyle);
	    // The sliders are spaced 100 px apart around the vertical centre, start at one fifth of
	    // the width and span half of it.
	    frictionSlider.setPosition(Gdx.graphics.getWidth()/5, Gdx.graphics.getHeight()/2+150);
	    frictionSlider.setValue(friction);
	    frictionSlider.setWidth((float) (Gdx.graphics.getWidth()*.5));
	    
	  restitutionSlider = new Slider(0, 1, 0.1f, false, sliderStyle);
	    restitutionSlider.setPosition(Gdx.graphics.getWidth()/5, Gdx.graphics.getHeight()/2+50);
	    restitutionSlider.setValue(restitution);
	    restitutionSlider.setWidth((float) (Gdx.graphics.getWidth()*.5));
	    
	  densitySlider = new Slider(0, 1, 0.1f, false, sliderStyle);
	    densitySlider.setPosition(Gdx.graphics.getWidth()/5, Gdx.graphics.getHeight()/2-50);
	    densitySlider.setValue(density);
	    densitySlider.setWidth((float) (Gdx.graphics.getWidth()*.5));
	    
	  // Size uses its own range, 0 to 100 in whole steps.
	  sizeSlider = new Slider(0,100, 1f, false, sliderStyle);
	    sizeSlider.setPosition(Gdx.graphics.getWidth()/5, Gdx.graphics.getHeight()/2-150);
	    sizeSlider.setValue(size);
	    sizeSlider.setWidth((float) (Gdx.graphics.getWidth()*.5));
	    
	    //	adds the sliders and buttons to the stage 
	    stage.addActor(frictionSlider);
		stage.addActor(restitutionSlider);
		stage.addActor(densitySlider);
		stage.addActor(sizeSlider);
		stage.addActor(back);
		
		//	adds listeners to all the sliders. fires on value change and we need to update 
		frictionSlider.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				//tells game class we updated value
				// size density friction restitution
				game.setData(sizeSlider.getValue(), densitySlider.getValue(), frictionSlider.getValue(), restitutionSlider.getValue());
			}
		});
		sizeSlider.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				//tells game class we updated value
				game.setData(sizeSlider.getValue(), densitySlider.getValue(), frictionSlider.getValue(), restitutionSlider.getValue());
			}
		});
		densitySlider.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				//tells game class we updated value
				game.setData(sizeSlider.getValue(), densitySlider.getValue(), frictionSlider.getValue(), restitutionSlider.getValue());
			}
		});
		restitutionSlider.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				//tells game class we updated value
				game.setData(sizeSlider.getValue(), densitySlider.getValue(), frictionSlider.getValue(), restitutionSlider.getValue());
			}
		});
		
	}

	@Override
	public void hide() {
		//	show makes all of these anew, the skin disposes its three textures
		font.dispose();
		batch.dispose();
		stage.dispose();
		sliderskin.dispose();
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
