/*
 * Orders AccountMoney items by total amount, largest first, so sorting with it lists the biggest
 * totals at the top.
 */
package com.selnoro.easymoneytracker.views.comparator;

import com.selnoro.easymoneytracker.model.AccountMoney;

import java.util.Comparator;

public class AccountMoneyComparator implements Comparator<AccountMoney> {

    @Override
    public int compare(AccountMoney item1, AccountMoney item2) {
        double money1 = item1.getTotalAmount();
        double money2 = item2.getTotalAmount();
        // A larger first total returns -1 and so sorts earlier, which reverses the natural
        // ascending order.
        if (money1 > money2) {
            return -1;
        } else if (money1 < money2) {
            return 1;
        } else {
            return 0;
        }
    }
}
