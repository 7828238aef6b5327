/*
 * ORMLite-mapped participant row that can also be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order: id, web_id, participant_id, account_id, name, create_date, isCreator, status, version,
 * then details. enableDelete and totalMeal are not written, so a copy rebuilt from a parcel has
 * their default values.
 */
package com.zenvaro.model;

import app.util.ParticipantDetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "participant")
public class Participant implements Serializable, Parcelable {

	public static final String PARTICIPANT_ID = "participant_id";

	public Participant(Parcel in) {
		id = in.readInt();
		web_id = in.readInt();
		participant_id = in.readString();
		account_id = in.readString();
		name = in.readString();
		create_date = in.readString();
		isCreator = in.readInt();
		status = in.readInt();
		version = in.readInt();
		// details already holds a fresh ParticipantDetails from its field initializer, which runs
		// before this constructor body, so its class loader is available here.
		details = in.readParcelable(details.getClass().getClassLoader());
	}

	public Participant() {

	}

	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public int web_id;

	@DatabaseField
	public String participant_id;

	@DatabaseField
	public String account_id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String create_date;
	@DatabaseField
	public int isCreator = 0;
	@DatabaseField
	public int status = 0;
	@DatabaseField
	public int version = 0;
	@DatabaseField
	public boolean enableDelete = true;
	public ParticipantDetails details = new ParticipantDetails();
	
	/**
	 * This field is not annotated, so it is not stored in the database.
	 */
	public double totalMeal = 0;
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(web_id);
		dest.writeString(participant_id);
		dest.writeString(account_id);
		dest.writeString(name);
		dest.writeString(create_date);
		dest.writeInt(isCreator);
		dest.writeInt(status);
		dest.writeInt(version);
		dest.writeParcelable(details, flags);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Participant createFromParcel(Parcel in) {
			return new Participant(in);
		}
		@Override
		public Participant[] newArray(int size) {
			return new Participant[size];
		}
	};

}
