/*
 * Keeps a fixed table of six levels and caches one random element set for the most recently
 * requested level. Callers get element-by-element clones of the cached set, so each caller can
 * change its copy while the cache stays the same.
 */
package com.melverio.ripples2;

public class Map {
	private static Element[] currentLevelElement;
	private static Level currentLevel;

	private static Level[] levels = new Level[] {

	new Level(8, 2),

	new Level(10, 3),

	new Level(12, 4),

	new Level(14, 5),

	new Level(15, 6),

	new Level(18, 6) };

	/**
	 * Returns null for any index outside 0 to 5.
	 */
	public Level getLevel(int i) {
		if(i < 0 || i >= levels.length){
			return null;
		}
		return levels[i];
	}
	
	public static synchronized Element[] getLevelMap(Level level, int w, int h) {
		// Level does not override equals, so this compares identity: passing the same Level object
		// again reuses the old layout even if w and h changed.
		if (currentLevelElement == null || !level.equals(currentLevel)) {
			currentLevel = level;
			// One slot more than totalCount; for example, Level(8, 2) gives 9 elements, and the
			// last one is marked to disappear.
			currentLevelElement = new Element[level.totalCount+1];

			for (int i = 0; i < currentLevelElement.length; i++) {
				currentLevelElement[i] = Element.randomElement(w, h);
			}
			
			currentLevelElement[currentLevelElement.length-1].setDisappear(true);

		}
		Element[] e = currentLevelElement.clone();
		for (int i = 0; i < currentLevelElement.length; i++) {
			e[i] = currentLevelElement[i].clone();
		}
		return e;
	}

}
