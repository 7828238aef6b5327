/*
 * Parses meal-count strings. Entries are separated by commas, and each entry is a participant id
 * followed by breakfast, lunch and dinner counts, with '|' treated the same as ':'. The static
 * helpers check whether a participant appears in a list of Meal records, split into current
 * records and those with status 3 or an old amount. The constructors add up the three counts,
 * either for one participant or for all entries.
 */
package com.zenvaro.model;

import app.util.ExpenseUtils;

import java.util.Iterator;
import java.util.List;

public class MealFood {
	
	public boolean participant_involved;
	public double breakFast = 0;
	public double lunch = 0;
	public double dinner = 0;
	
	
	/**
	 * Only meals whose status is not 3 are examined. It returns true at the first meal_amount that
	 * has an entry for the participant, even if that entry's counts are all zero.
	 */
	public static boolean hasMeals(String participant_id, List<Meal> meals) {
		
		for (Meal meal : meals) {
			
			if (meal.status != 3) {
				if (hasMeals(participant_id, meal.meal_amount)) {
					return true;
				}
				
			}
		}
		return false;
	}
	
	public static boolean hasOldMeals(String participant_id, List<Meal> meals) {
		for (Meal meal : meals) {
			if (meal.status == 3) {
				if (hasMeals(participant_id, meal.meal_amount)) {
					return true;
				}
			}
			// The old amount is checked for every meal, whatever its status.
			if (meal.meal_amount_old != null && meal.meal_amount_old.length() > 0) {
				
				String meal_amount = meal.meal_amount_old.replace("|", ":");
				String[] split = meal_amount.split(",");
				for(String mealF : split) {
					if (hasPart(participant_id, mealF)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	// An entry starts with the participant id, followed by ':'-separated meal counts
	private static boolean hasPart(String participant_id, String mealF) {
		String[] meal_parts = mealF.split(":");
		boolean has_participant = meal_parts[0].equals(participant_id);
		if (has_participant) {
		return true;
		}
		return false;

	}
	/**
	 * For "a:1:0:2,b|0|1|1" and id "b", the '|' characters become ':', the split gives "a:1:0:2"
	 * and "b:0:1:1", and the second entry matches.
	 */
	private static boolean hasMeals(String participant_id, String meal_amount) {
		meal_amount = meal_amount.replace("|", ":");
		String[] split = meal_amount.split(",");
		
		for(String meal : split) {
			if (hasPart(participant_id, meal)) {
				return true;
			}
		}
		return false;
		
	}
	
	public MealFood(){
		
	}
	
	/**
	 * Only the first entry whose id matches is added. participant_involved is set only when that
	 * entry's three counts sum to more than zero.
	 */
	public MealFood(String participant_id, String meal_amount_all) {
		meal_amount_all = meal_amount_all.replace("|", ":");
		String meal_amounts[] = meal_amount_all.split(",");

		for (String meal_amount : meal_amounts) {
			String[] meal_amounts_details = meal_amount.split(":");
			boolean has_participant = meal_amounts_details[0].equals(participant_id);
			
			if (has_participant) {
				parseFood(meal_amounts_details);
				if ((breakFast + lunch + dinner) > 0) participant_involved = true;
				break;
			}
			
		}

	}
	
	/**
	 * Every entry's counts are summed, whatever its id.
	 */
	public MealFood(String meal_amount_all) {
		meal_amount_all = meal_amount_all.replace("|", ":");
		String meal_amounts[] = meal_amount_all.split(",");

		for (String meal_amount : meal_amounts) {
			String[] meal_amounts_details = meal_amount.split(":");
			
				parseFood(meal_amounts_details);
				
		}

	}
	// Index 0 is the participant id; 1..3 are breakfast, lunch and dinner
	private void parseFood(String[] meal_amounts_details) {
		// The entry needs at least four parts. split drops trailing empty strings, so an entry
		// such as "p:1::" yields two parts and indexing it throws ArrayIndexOutOfBoundsException.
		breakFast = breakFast + ExpenseUtils.parseDoubleSafe(meal_amounts_details[1]);
		lunch = lunch + ExpenseUtils.parseDoubleSafe(meal_amounts_details[2]);
		dinner = dinner + ExpenseUtils.parseDoubleSafe(meal_amounts_details[3]);
	}
	
	/**
	 * The default carries no id, so its three parts go to breakfast, lunch and dinner in that
	 * order, and they replace the current values rather than adding to them.
	 */
	public void initWithDefault(String default_meal) {
		String[] meal_amounts_details = default_meal.replace("|", ":").split(":");
		breakFast = ExpenseUtils.parseDoubleSafe(meal_amounts_details[0]);
		lunch = ExpenseUtils.parseDoubleSafe(meal_amounts_details[1]);
		dinner = ExpenseUtils.parseDoubleSafe(meal_amounts_details[2]);

	}

}
