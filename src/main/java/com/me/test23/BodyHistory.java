/*
 * Records where one physics body has been, for working out how it moved. Each BodyPositonspeichern
 * call appends the body's position, scaled by boxtoworld, and the current time in milliseconds as
 * strings to three parallel lists. Reads count backwards from the newest entry: Nr 0 is the
 * latest, and a Nr past the end falls back to the oldest. GetDifference and GetTimeDifference
 * combine two such reads, so a caller can get displacement and elapsed time between samples.
 */
package com.me.test23;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import java.util.ArrayList;
import java.util.List;

public class BodyHistory {
	/**
	 * Null in the no-argument constructor, in which case BodyPositonspeichern records nothing.
	 */
	private Body thebody;
	private List<String> XCoords;
	private List<String> YCoords;
	private List<String> timestacks;
	private float boxtoworld;
	
	public BodyHistory(){
		thebody = null;
		XCoords = new ArrayList<String>();
		YCoords = new ArrayList<String>();
		timestacks = new ArrayList<String>();
	}
	
	public BodyHistory(Body _thebody, float _boxtoworld){
		thebody = _thebody;
		boxtoworld = _boxtoworld;
		
		XCoords = new ArrayList<String>();
		YCoords = new ArrayList<String>();
		timestacks = new ArrayList<String>();
		
		// Stores the starting position, so a new history is never empty.
		BodyPositonspeichern();
	}
	
	public void BodyPositonspeichern(){
		if(thebody != null){
			
			XCoords.add(Float.toString(thebody.getPosition().x * boxtoworld));
			YCoords.add(Float.toString(thebody.getPosition().y * boxtoworld));
			
			timestacks.add(Long.toString(System.currentTimeMillis()));
		}
	}
	
	/**
	 * With 5 entries, Nr 0 reads index 4 (newest) and Nr 2 reads index 2; Nr 7 reads index 0.
	 */
	public Vector2 GetPositionNr(int Nr){
		Vector2 retVector2 = new Vector2();
		
		if(XCoords.size() > Nr){
			retVector2.x = Float.parseFloat(XCoords.get(ConvertNrToReverseList(Nr)));
			retVector2.y = Float.parseFloat(YCoords.get(ConvertNrToReverseList(Nr)));
			
		}else{
			retVector2.x = Float.parseFloat(XCoords.get(0));
			retVector2.y = Float.parseFloat(YCoords.get(0));
		}
		
		return retVector2;
	}
	
	public long TimestackNr(int Nr){
		if(XCoords.size() > Nr){
			return Long.parseLong(timestacks.get(ConvertNrToReverseList(Nr)));
		}else{
			return Long.parseLong(timestacks.get(0));
		}
	}
	
	/**
	 * Newer minus older when Nr1 < Nr2, e.g. (0, 2) gives the movement over the last two samples.
	 */
	public Vector2 GetDifference(int Nr1, int Nr2){
		return new Vector2(GetPositionNr(Nr1).x - GetPositionNr(Nr2).x, GetPositionNr(Nr1).y - GetPositionNr(Nr2).y);
	}
	
	public int GetTimeDifference(int Nr1, int Nr2){
		return (int)(TimestackNr(Nr1) - TimestackNr(Nr2));
	}
	
	public Body getBody(){
		return thebody;
	}
	
	private int ConvertNrToReverseList(int Nr){
		return (-1 * Nr) + (XCoords.size() - 1);
	}
	
	public void delete(){
		XCoords = null;
		YCoords = null;
		timestacks = null;
		thebody = null;
	}
}
