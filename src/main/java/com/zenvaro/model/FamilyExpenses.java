/*
 * Adds family-specific columns to the shared expense fields, along with a toString that joins key
 * values together.
 */
package com.zenvaro.model;

import com.j256.ormlite.field.DatabaseField;

@SuppressWarnings("serial")
public class FamilyExpenses extends BaseExpenses {

	public static final String FAMILY_ID = "family_expense_id";

	@DatabaseField
	public String family_expense_id;

	@DatabaseField
	public String category;
	@DatabaseField
	public int number_of_notes = 0;
	@DatabaseField
	public int is_reimbursement = 0;
	@DatabaseField
	public int record_type = 1;


	@Override
	public String toString() {
		
		// The values are joined with no separator, and a null field appears as the text "null".
		return family_expense_id + what + amount + category + expense_date + category_id + images;
	}
}
