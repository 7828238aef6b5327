/*
 * Adds group columns to the shared expense fields: who paid, the per-participant amounts with
 * their previous value, and the expense type.
 */
package com.zenvaro.model;

import com.j256.ormlite.field.DatabaseField;

@SuppressWarnings("serial")
public class GroupExpenses extends BaseExpenses {

	@DatabaseField
	public String group_expense_id;

	@DatabaseField
	public String paid_by_participant_id;
	
	/**
	 * Like paid_to_whom below, this field is not annotated and is held only in memory.
	 */
	public String paid_by_participantName;
	@DatabaseField
	public String participant_amount;
	
	@DatabaseField
	public String participant_amount_old = "";
	
	@DatabaseField
	public int expense_type = 1;
	
	@DatabaseField
	public int extras_zero_index = 0;
	
	@DatabaseField
	public int isDetails = 0;
	
	public String paid_to_whom;
	
	@Override
	public String toString() {
		// When expense_type is 2, participant_amount is left out of the string. Any other type
		// includes it.
		if (expense_type == 2)
		return group_expense_id + what + amount + paid_by_participant_id + expense_date + category_id + images;
		else
		return group_expense_id + what + amount + paid_by_participant_id + expense_date + participant_amount + category_id +  images;
			
	}
	
}
