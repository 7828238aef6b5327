/*
 * Plain holder for a name, two party strings (who and whom) and an amount.
 */
package com.zenvaro.model;

public class SettleItem {
	public String name;
	public String whom;
	public String who;
	public double amount;

}
