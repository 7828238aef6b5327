/*
 * Holds a name, an integer part and an amount. It can be sent as a Parcelable or serialized.
 */
package com.zenvaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PaymentPart implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor below: name, then part, then amount.
		dest.writeString(name);
		dest.writeInt(part);
		dest.writeDouble(amount);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public PaymentPart createFromParcel(Parcel in) {
			return new PaymentPart(in);
		}
		@Override
		public PaymentPart[] newArray(int size) {
			return new PaymentPart[size];
		}
	};
	
	public PaymentPart() {
		
	}
	
	/**
	 * Reads the fields back in the same order that writeToParcel wrote them.
	 */
	public PaymentPart(Parcel in) {
		name = in.readString();
		part = in.readInt();
		amount = in.readDouble();
	}

	public String name;
	public int part = 0;
	public double amount = 0;
}
