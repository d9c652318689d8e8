/*
 * Checks EntryDAO totals and date filters against entries written straight through the DAO, with
 * no screen involved. setUp gives the cash account an initial amount of 1000 and the second asset
 * account 500. That way totals that include starting balances stand apart from filtered ones. Each
 * entry stores the given search year, month and day and a timestamp at noon of that date.
 */
package com.selnoro.easymoneytracker;

import com.selnoro.easymoneytracker.database.dao.AccountDAO;
import com.selnoro.easymoneytracker.database.dao.EntryDAO;
import com.selnoro.easymoneytracker.model.Account;
import com.selnoro.easymoneytracker.model.Entry;
import com.selnoro.easymoneytracker.model.enums.AccountType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Rules of EntryDAO: totals per account type and the date filters, where -1 means "any". */
@RunWith(RobolectricTestRunner.class)
public class EntryDaoTest {
    private EntryDAO entries;
    private Account cash, bank, food, salary;

    @Before
    public void setUp() {
        AccountDAO accounts = MyApp.getAppComponent().getDbHelper().getAccountDAO();
        entries = MyApp.getAppComponent().getDbHelper().getEntryDAO();
        cash = accounts.getCashAccount();
        cash.setInitAmount(1000);
        accounts.update(cash);
        bank = accounts.getAllWithType(AccountType.asset).get(1);
        bank.setInitAmount(500);
        accounts.update(bank);
        food = accounts.getAllWithType(AccountType.expense).get(0);
        salary = accounts.getAllWithType(AccountType.income).get(0);
    }

    @Test
    public void totalsCountEachTypeAndInitialAmountsOnlyUnfiltered() {
        add(salary, cash, 100, "pay", 2023, 2, 10);
        add(cash, food, 30, "meal", 2023, 2, 10);
        add(cash, bank, 50, "deposit", 2023, 2, 11);
        add(salary, bank, 7, "bonus", 2023, 3, 1);

        assertEquals(100, entries.getTotalAmount(AccountType.income, 2023, 2, 10), 0);
        assertEquals(30, entries.getTotalAmount(AccountType.expense, 2023, 2, -1), 0);
        // Asset total for 2023-2-10 is 70, the 100 pay into cash less the 30 meal. On day 11 the
        // 50 deposit moves cash to bank and nets 0.
        assertEquals(70, entries.getTotalAmount(AccountType.asset, 2023, 2, 10), 0);
        assertEquals(0, entries.getTotalAmount(AccountType.asset, 2023, 2, 11), 0);
        // The whole year adds the 7 bonus: 70 + 0 + 7 = 77. With no filter, the 1000 and 500
        // initial amounts give 1577.
        assertEquals(77, entries.getTotalAmount(AccountType.asset, 2023, -1, -1), 0);
        assertEquals(1577, entries.getTotalAmount(AccountType.asset, -1, -1, -1), 0);

        // Cash with no filter is 1000 + 100 - 30 - 50 = 1020. Bank is 500 + 50 + 7 = 557, and in
        // March (month 2) only the 50 deposit.
        assertEquals(1020, entries.getTotalAmountByAccount(AccountType.asset, cash, -1, -1, -1), 0);
        assertEquals(557, entries.getTotalAmountByAccount(AccountType.asset, bank, -1, -1, -1), 0);
        assertEquals(50, entries.getTotalAmountByAccount(AccountType.asset, bank, 2023, 2, -1), 0);
        // Salary income for 2023 is 100 + 7 = 107, a positive sum although salary is the source
        // account.
        assertEquals(107, entries.getTotalAmountByAccount(AccountType.income, salary, 2023, -1, -1), 0);
    }

    @Test
    public void dateFiltersNarrowByYearMonthDayAndMonthZeroIsJanuary() {
        add(cash, food, 1, "jan5", 2023, 0, 5);
        add(cash, food, 2, "jan6", 2023, 0, 6);
        add(cash, food, 3, "feb5", 2023, 1, 5);
        add(cash, food, 4, "lastYear", 2022, 0, 5);

        assertEquals(List.of("jan5"), memos(entries.getAllBySearchDate(2023, 0, 5)));
        // Results come newest first: jan6 before jan5, and feb5 ahead of both.
        assertEquals(List.of("jan6", "jan5"), memos(entries.getAllBySearchDate(2023, 0, -1)));
        assertEquals(List.of("feb5", "jan6", "jan5"), memos(entries.getAllBySearchDate(2023, -1, -1)));
        // -1 in all three parts returns every entry, last year's included.
        assertEquals(4, entries.getAllBySearchDate(-1, -1, -1).size());
        // Expense for January 2023 is 1 + 2 = 3; feb5 and the 2022 entry fall outside.
        assertEquals(3, entries.getTotalAmount(AccountType.expense, 2023, 0, -1), 0);
    }

    private void add(Account from, Account to, double amount, String memo, int year, int month, int day) {
        Calendar when = Calendar.getInstance();
        // clear() drops the current time's fields, so every entry lands at exactly noon of the
        // given date.
        when.clear();
        when.set(year, month, day, 12, 0);
        entries.add(new Entry(-1, from, to, amount, memo, when.getTimeInMillis(), year, month, day));
    }

    private static List<String> memos(List<Entry> list) {
        List<String> memos = new ArrayList<>();
        for (Entry entry : list) memos.add(entry.getMemo());
        return memos;
    }
}
