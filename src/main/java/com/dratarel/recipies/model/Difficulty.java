/*
 * Three difficulty levels a recipe can carry, serializable with it.
 */
package com.dratarel.recipies.model;

import java.io.Serializable;

public enum Difficulty implements Serializable {
	EASY, NORMAL, HARD
}
