/*
 * Holds a named running total, an amount paid and an owes flag, which start at zero, zero and
 * false.
 */
package com.zenvaro.model;

public class Balance {
	
	public Balance(String name) {
		this.name = name;
	}
	public String name;
	public double amount = 0;
	public double paid_amount =0;
	public boolean isOwe = false;
}
