package app.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A participant's working figures: what they paid and owe in the balance calculators, and their
 * share (-1 for a fixed amount) and amount in an expense's split.
 */
public class ParticipantDetails implements Parcelable {
	public double paid;
	public double owed;
	public double special;
	public double credit;
	public double debt;
	public double amount;
	public double share;

	public ParticipantDetails() {
	}

	protected ParticipantDetails(Parcel in) {
		paid = in.readDouble();
		owed = in.readDouble();
		special = in.readDouble();
		credit = in.readDouble();
		debt = in.readDouble();
		amount = in.readDouble();
		share = in.readDouble();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(paid);
		dest.writeDouble(owed);
		dest.writeDouble(special);
		dest.writeDouble(credit);
		dest.writeDouble(debt);
		dest.writeDouble(amount);
		dest.writeDouble(share);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ParticipantDetails> CREATOR = new Creator<ParticipantDetails>() {
		@Override
		public ParticipantDetails createFromParcel(Parcel in) {
			return new ParticipantDetails(in);
		}

		@Override
		public ParticipantDetails[] newArray(int size) {
			return new ParticipantDetails[size];
		}
	};
}
