package app.calc;

import com.zenvaro.model.SettleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// Here we compute who should pay whom and how much

public class BalanceSettler {
	
	// Stores the list of settlements
	List settlements;
	
	/**
	 * Amount is always positive here: debtors hold what they owe, creditors what they are owed.
	 */
	private class Entry {
		// Stores the name of the participant
		public String name;
		
		// Stores the debt or credit amount
		public double amount;
		
		public Entry(String name,double amount) {
			this.name = name;
			this.amount = amount;
		}
		
	}
	
	// Initialize our needed data structures
	public BalanceSettler() {
		settlements = new ArrayList();
		debtors = new ArrayList();
		creditors = new ArrayList();
	}
	
	
	public class AmountComparator implements Comparator {
		
		/*
		 * Compare two amounts. Used for sorting the list of debtors or creditors in a descending order
		 * First, the amount is sorted, if equal, then the name is sorted. This is neede to ensure that the sort is consistent
		 */
		public int compareAmounts(Entry first, Entry second) {
			// Equal amounts fall back to name order so repeated sorts of the same data give the
			// same order; exact double equality is required for the tie.
			if (first.amount == second.amount)
				return first.name.compareTo(second.name);
			// Reversed comparison gives descending order, largest amount first.
			return (first.amount < second.amount) ? 1 : -1;
		}
		
		
		@Override
		public int compare(Object first, Object second) {
			return compareAmounts((Entry)first,(Entry)second);
		}
		
	}
	
	
	// Stores the set of creditors
	List creditors;
	// Stores the set of debtors
	List debtors;
	
	/*
	 * Add a person to the set of creditors, i.e. the one to receive money, along with the amount
	 */
	public void addCreditor(double amount,String creditorName) {
		creditors.add(new Entry(creditorName,amount));
	}
	
	/*
	 * Add a person to the set of debtors, i.e. the one to pay money, along with the amount
	 */
	public void addDebtor(double amount,String debtorName) {
		debtors.add(new Entry(debtorName,amount));
	}
	
	/*
	 * Sort the debtors and creditors first, in descending order
	 * IDEA: Loop on the first element of both lists, till one list becomes empty
	 * For each one of them, transfer from the debtor to the creditor
	 * Three cases:
	 * 1- Creditor = Debtor: Transfer exactly that amount from the debtor to the creditor
	 * and remove both of them from their lists
	 * 2- Debtor > Creditor: Transfer creditor amount from the debtor to the creditor
	 * and remove the creditor, but reduce the debtor by that amount
	 * 3- Creditor > Debtor: Transfer debtor amount from the debtor to the creditor
	 * and remove the debtor, but reduce the creditor by that amount
	 * 
	 * After each transfer, add a transfer record to the settlements
	 */
	public void settle() {
		// If either list is empty, then we are all settle, no more creditor or debtors, we are done, settlements should be complete
		if (debtors.size() == 0 || creditors.size() == 0)
			return;
		
		// Sort the list of debtors in a descending order according to their amounts
		// If they have the same amount, they are sorted here according to their names ascending
		// This is done to ensure that the sort routine returns same results even if called multiple times to the same data
		Collections.sort(debtors, new AmountComparator());
		
		// Sort the list of creditors in a descending order according to their amounts
		// If they have the same amount, they are sorted here according to their names ascending
		// This is done to ensure that the sort routine returns same results even if called multiple times to the same data
		Collections.sort(creditors, new AmountComparator());
		
		// Get the first element in the debtor list
		Entry debtor = (Entry)debtors.get(0);
		// Get the first element in the creditor list
		Entry creditor = (Entry)creditors.get(0);
		
		// Create the settling item
		SettleItem item = new SettleItem();
		
		// Both lists are resorted on every call, so the head of each list is always the current
		// largest debtor and creditor.
		if (debtor.amount == creditor.amount) {
			item.name = debtor.name;
			item.whom = creditor.name;
			item.amount = debtor.amount;
			// In both cases, remove them altogether
			debtors.remove(0);
			creditors.remove(0);
		} else if (debtor.amount > creditor.amount) {
			item.name = debtor.name;
			item.whom = creditor.name;
			item.amount = creditor.amount;
			// Example: debtor 50, creditor 30 gives a transfer of 30 and leaves the debtor at 20
			// for the next round.
			debtor.amount -= item.amount;
			// Here, we will reduce the debtor, they will be put back again in the debtor list, placed at the first location
			debtors.set(0,debtor);
			// The creditor is now OK, remove it from the list
			creditors.remove(0);
		} else if (debtor.amount < creditor.amount) {
			item.name = debtor.name;
			item.whom = creditor.name;
			item.amount = debtor.amount;
			// Example: debtor 20, creditor 45 gives a transfer of 20 and leaves the creditor at
			// 25.
			creditor.amount -= debtor.amount;
			// Here, we will reduce the creditor, we put it back
			creditors.set(0,creditor);
			// The debtor is now OK, remove it from the list
			debtors.remove(0);
		}
		
		// Settled, add the settlement item to the full list
		// Do not add settle items with zero or tiny amounts
		if (item.amount > 0.01)
			settlements.add(item);
		
		// If we still have more elements, call the settle again
		if (debtors.size() > 0 && creditors.size() > 0)
			settle();
	}
	
	
	// Returns a list of the settle items describing who should transfer money to whom
	public List getSettlements() {
		// Returns the live list; settle() appends to it, so calling settle() again adds further
		// items to the same list.
		return settlements;
	}

}
