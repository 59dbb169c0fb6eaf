package com.dalbelio.doodleeverything;

public class Game {
	/** set by GameActivity when the game starts */
	static GameResource s_gameResource;

	public static GameResource getGameResource() {
		return s_gameResource;
	}
}
