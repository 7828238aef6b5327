/*
 * Maps one row of the ORMLite "account" table onto public fields, with defaults for currency,
 * expense type, version and status. Fields without @DatabaseField, total_amount and participants,
 * are held in memory only and are never stored. The string constants hold column names for
 * building queries.
 */
package com.zenvaro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "account")
public class Account implements Serializable {

	/**
	 * Column-name constants. TYPE is also the columnName given to expense_type below, so queries
	 * built with it reach that column.
	 */
	public static final String ID = "id";
	public static final String ACCOUNT_ID = "account_id";
	public static final String TYPE = "expense_type";
	public static final String URL = "url";
	public static final String TOTAL_AMOUNT = "total_amount";
	public static final String CURRENCY = "currency";
	public static final String TRANSACTION = "record_type";
	public static final String DATE = "date";

	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String custom_categories;

	@DatabaseField
	public String url;

	@DatabaseField
	public String create_date;
	@DatabaseField
	public String update_date;
	
	@DatabaseField
	public String title;
	@DatabaseField
	public String description;
	@DatabaseField
	public String currency = "USD";

	@DatabaseField
	public String account_id;
	@DatabaseField
	public String created_participant_id;

	@DatabaseField
	public String create_user;
	@DatabaseField
	public String update_user;
	
	@DatabaseField(columnName = TYPE)
	public int  expense_type = 1;
	
	/**
	 * This field is not annotated, so ORMLite neither reads nor writes it, and it is 0.0 after
	 * every load.
	 */
	public Double total_amount = 0.0;
	
	@DatabaseField
	public  int version = 0;
	
	@DatabaseField
	public  String default_meal = "";
	
	@DatabaseField
	public int status = 0;
	public Collection<Participant> participants;

}
