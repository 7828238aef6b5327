/*
 * Opens the app's local SQLite database through OrmLite and keeps its schema in step with the
 * entity classes. On first creation it builds the five entity tables in one pass. When an existing
 * file has a lower schema version, it adds the missing columns with one cumulative block per
 * version. It also hands out one cached DAO per entity, created on first request and reused by
 * every later caller of this helper instance.
 */
package com.zenvaro.database;

import lombok.SneakyThrows;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenvaro.model.Account;
import com.zenvaro.model.FamilyExpenses;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;
import com.zenvaro.model.Participant;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String 		DATABASE_NAME = "expensecount.db";
	/**
	 * SQLiteOpenHelper compares this number with the version stored in the file and calls
	 * onUpgrade when the stored one is lower, so raising it needs a matching oldVersion block in
	 * onUpgrade.
	 */
	private static final int 	DATABASE_VERSION = 6; 
	private Dao<Account, Integer> 	accountDao = null;
	private Dao<GroupExpenses, Integer> 	groupExpensesDao = null;
	private Dao<Participant, Integer> participantsDao = null;
	private Dao<Meal, Integer> mealsDao = null;
	private Dao<FamilyExpenses, Integer> familyExpensesDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@SneakyThrows
	public Dao<Account, Integer> getAccountDao() {
		// The DAO is built on the first call and cached in the field; a SQLException from getDao
		// is rethrown unchecked through @SneakyThrows rather than declared.
		if (null == accountDao) 
			accountDao = getDao(Account.class);

		return accountDao;
	}
	@SneakyThrows
	public Dao<FamilyExpenses, Integer> getFamilyExpensesDao() {
		if (null == familyExpensesDao) 
			familyExpensesDao = getDao(FamilyExpenses.class);

		return familyExpensesDao;
	}
	@SneakyThrows
	public Dao<GroupExpenses, Integer> getGroupExpensesDao() {
		if (null == groupExpensesDao) 
			groupExpensesDao = getDao(GroupExpenses.class);

		return groupExpensesDao;
	}
	@SneakyThrows
	public Dao<Meal, Integer> getMealsDao() {
		if (null == mealsDao) 
			mealsDao = getDao(Meal.class);

		return mealsDao;
	}
	@SneakyThrows
	public Dao<Participant, Integer> getParticipantsDao() {
		if (null == participantsDao) 
			participantsDao = getDao(Participant.class);

		return participantsDao;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {

			// Tables are created one after another, so a failure on any of them skips the rest;
			// the exception is only logged, not rethrown.
			TableUtils.createTable(connectionSource, Account.class);
			TableUtils.createTable(connectionSource, GroupExpenses.class);
			TableUtils.createTable(connectionSource, Participant.class);
			TableUtils.createTable(connectionSource, Meal.class);
			TableUtils.createTable(connectionSource, FamilyExpenses.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Unable to create datbases", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		// The blocks are separate ifs, not else-ifs, so every step above the old version runs in
		// order; a file at version 2 upgraded to 6 runs the <3, <4, <5 and <6 blocks and gains all
		// of their columns.
		if ( oldVersion < 2 ) {
			// Table and column names are plain literals here and have to match the tables and
			// columns that OrmLite creates for each entity.
			database.execSQL("ALTER TABLE " + "Meal" + " ADD COLUMN " + "meal_amount_old" + " text;");
			database.execSQL("ALTER TABLE " + "GroupExpenses" + " ADD COLUMN " + "participant_amount_old" + " text;");
		}
		if ( oldVersion < 3 ) {
			database.execSQL("ALTER TABLE " + "GroupExpenses" + " ADD COLUMN " + "extras_zero_index" + " int;");
		}
		if ( oldVersion < 4 ) {
			database.execSQL("ALTER TABLE " + "GroupExpenses" + " ADD COLUMN " + "changed_by" + " text;");
			database.execSQL("ALTER TABLE " + "GroupExpenses" + " ADD COLUMN " + "custom_categories" + " text;");
			database.execSQL("ALTER TABLE " + "GroupExpenses" + " ADD COLUMN " + "category_id" + " int;");
			database.execSQL("ALTER TABLE " + "GroupExpenses" + " ADD COLUMN " + "receipts" + " int;");

			database.execSQL("ALTER TABLE " + "FamilyExpenses" + " ADD COLUMN " + "changed_by" + " text;");
			database.execSQL("ALTER TABLE " + "FamilyExpenses" + " ADD COLUMN " + "custom_categories" + " text;");
			database.execSQL("ALTER TABLE " + "FamilyExpenses" + " ADD COLUMN " + "category_id" + " int;");
			database.execSQL("ALTER TABLE " + "FamilyExpenses" + " ADD COLUMN " + "receipts" + " int;");
		}
		if ( oldVersion < 5 ) {
			database.execSQL("ALTER TABLE " + "Account" + " ADD COLUMN " + "custom_categories" + " text;");
			database.execSQL("ALTER TABLE " + "Account" + " ADD COLUMN " + "permissions" + " text;");
			database.execSQL("ALTER TABLE " + "Account" + " ADD COLUMN " + "create_user" + " text;");
			database.execSQL("ALTER TABLE " + "Account" + " ADD COLUMN " + "update_user" + " text;");
		}
		// Latest step; a version 7 change would add another block after this one for files at 6 or
		// below.
		if ( oldVersion < 6 ) {
			database.execSQL("ALTER TABLE " + "GroupExpenses" + " ADD COLUMN " + "images" + " text;");
			database.execSQL("ALTER TABLE " + "FamilyExpenses" + " ADD COLUMN " + "images" + " text;");
		}
	}
}
