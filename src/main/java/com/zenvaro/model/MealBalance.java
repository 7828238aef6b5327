/*
 * Named holder for a meal count and a meal cost, both starting at zero.
 */
package com.zenvaro.model;

public class MealBalance {
	
	public MealBalance(String name) {
		this.name = name;
	}
	public String name;
	public double totalMeal = 0;
	public double totalMealCost = 0;
}
