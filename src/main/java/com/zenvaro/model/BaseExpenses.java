/*
 * Holds the ORMLite-mapped fields that both expense kinds share. Subclasses add their own columns,
 * and this class has no table annotation of its own.
 */
package com.zenvaro.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

@SuppressWarnings("serial")
public class BaseExpenses implements Serializable {
	
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public  double amount;
	@DatabaseField
	public String what; // Description about what went for the bill
	@DatabaseField
	public String changed_by;
	@DatabaseField
	public String expense_date;
	@DatabaseField
	public int category_id = 0;
	@DatabaseField
	public int receipts = 0;

	@DatabaseField
	public String update_date; // Updated date
	@DatabaseField
	public String create_date;
	@DatabaseField
	public String account_id;
		
	@DatabaseField
	public String images;
	
	/**
	 * Neither this field nor expense_date_long is annotated, so both are in-memory only and reset
	 * on each load.
	 */
	public String expense_date_display;
	
	public long expense_date_long = 0;
	
	@DatabaseField
	public int type = 1;
	
	@DatabaseField
	public int status = 0;
	@DatabaseField
	public int version = 0;
	
}
