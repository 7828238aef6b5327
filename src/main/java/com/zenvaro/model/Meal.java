/*
 * ORMLite-mapped record of one meal entry. Its meal_amount string holds per-participant meal
 * counts, which MealFood parses.
 */
package com.zenvaro.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Meal implements Serializable {
	
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String account_id;
		
	@DatabaseField
	public String create_date;
	@DatabaseField
	public String update_date; // Updated date
	
	@DatabaseField
	public String meal_id;

	@DatabaseField
	public String meal_amount;
	
	@DatabaseField
	public String meal_amount_old = "";
	
	@DatabaseField
	public String date;
	
	@DatabaseField
	public int status = 0;
	
	/**
	 * Column name of the meal_id field, for use in queries.
	 */
	public static final String MEAL_ID = "meal_id";

	@DatabaseField
	public  int version = 0;
	
	/**
	 * This field is not annotated, so it is not stored and is null after each load.
	 */
	public MealFood mealFood;
	
	@Override
	public String toString() {
		return meal_amount + date;
	}
	
}
