/*
 * Checks AccountDAO against the database from MyApp's component. Most tests empty the accounts
 * first, then add their own through a helper that reads each stored account back. They assert list
 * order, the cash lookup, ids kept apart per type and the report's per-account totals. Entries go
 * in through the EntryDAO, so the report has money movements to sum.
 */
package com.selnoro.easymoneytracker;

import com.selnoro.easymoneytracker.database.DbHelper;
import com.selnoro.easymoneytracker.database.dao.AccountDAO;
import com.selnoro.easymoneytracker.model.Account;
import com.selnoro.easymoneytracker.model.AccountMoney;
import com.selnoro.easymoneytracker.model.Entry;
import com.selnoro.easymoneytracker.model.enums.AccountInputType;
import com.selnoro.easymoneytracker.model.enums.AccountType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules of AccountDAO: display order, the cash account, ids per type and the report's per-account totals. */
@RunWith(RobolectricTestRunner.class)
public class AccountDaoTest {

    private DbHelper db;
    private AccountDAO accounts;

    @Before
    public void setUp() {
        db = MyApp.getAppComponent().getDbHelper();
        accounts = db.getAccountDAO();
    }

    private Account add(AccountType type, String name, int order, double init, boolean cash) {
        // The -1 id is not what the test later uses: the account is looked up again, so the
        // returned object carries the id and fields the DAO stored.
        accounts.add(new Account(type, -1, order, name, init, 0, cash, -1));
        // The lookup is by name within the type, so names must be unique per type in a test; a
        // name that is not found fails with an AssertionError carrying that name.
        for (Account account : accounts.getAllWithType(type)) {
            if (account.getName().equals(name)) return account;
        }
        throw new AssertionError(name);
    }

    private static List<String> names(List<Account> list) {
        List<String> names = new ArrayList<>();
        for (Account account : list) names.add(account.getAccountType() + ":" + account.getName());
        return names;
    }

    private void entry(Account from, Account to, double amount, int year, int month, int day) {
        db.getEntryDAO().add(new Entry(-1, from, to, amount, "", 0, year, month, day));
    }

    @Test
    public void accountsComeInDisplayOrderAndInputListsGroupTypes() {
        accounts.deleteAll();
        // B is added before A but with a higher order, so the expected A, B shows that the list is
        // sorted by order rather than by insertion.
        add(AccountType.expense, "B", 2, 0, false);
        add(AccountType.expense, "A", 1, 0, false);
        add(AccountType.asset, "Bank", 0, 0, false);
        add(AccountType.income, "Salary", 0, 0, false);
        assertEquals(List.of("expense:A", "expense:B"), names(accounts.getAllWithType(AccountType.expense)));
        // The from list holds assets, then income accounts; the target list holds expenses, then
        // assets. The expected lists pin both the grouping and its order.
        assertEquals(List.of("asset:Bank", "income:Salary"), names(accounts.getAllForInputType(AccountInputType.from)));
        assertEquals(List.of("expense:A", "expense:B", "asset:Bank"), names(accounts.getAllForInputType(AccountInputType.target)));
    }

    @Test
    public void cashAccountIsTheAssetFlaggedCash() {
        accounts.deleteAll();
        assertNull(accounts.getCashAccount());
        add(AccountType.asset, "Bank", 0, 0, false);
        // Bank is an asset too but is not flagged, so the match has to come from the cash flag and
        // not from the type.
        Account cash = add(AccountType.asset, "Cash", 1, 5, true);
        Account found = accounts.getCashAccount();
        assertEquals(cash, found);
        assertEquals("Cash", found.getName());
        assertTrue(found.isCash());
    }

    @Test
    public void idsAreKeptApartPerType() {
        // The default accounts: the first income and the first expense account share id 1.
        Account income = accounts.getAllWithType(AccountType.income).get(0);
        // There is no deleteAll here, because the test depends on the default accounts being
        // present.
        Account expense = accounts.getAllWithType(AccountType.expense).get(0);
        assertEquals(income.getAutoId(), expense.getAutoId());
        expense.setName("Meals");
        accounts.update(expense);
        // Updating and deleting the expense must leave the income account with the same id
        // untouched, which is why each lookup names its table.
        assertEquals("Salary", accounts.get("income_account", income.getAutoId()).getName());
        accounts.delete(expense);
        assertNull(accounts.get("expense_account", expense.getAutoId()));
        assertEquals("Salary", accounts.get("income_account", income.getAutoId()).getName());
    }

    @Test
    public void accountMoneyIsSortedByTotalAndFilterMoneyDropsZeroTotals() {
        accounts.deleteAll();
        Account salary = add(AccountType.income, "Salary", 0, 0, false);
        Account cash = add(AccountType.asset, "Cash", 0, 0, true);
        Account bank = add(AccountType.asset, "Bank", 1, 40, false);
        add(AccountType.asset, "Spare", 2, 0, false);
        Account food = add(AccountType.expense, "Food", 0, 0, false);
        entry(salary, cash, 100, 2024, 2, 1);
        entry(cash, food, 30, 2024, 2, 1);
        entry(cash, bank, 20, 2024, 2, 2);
        entry(bank, food, 5, 2024, 3, 1);

        // For month 2 of 2024, filtered: Cash gets 100 in and 30 and 20 out, giving 50. Bank gets
        // 20, with its initial 40 left out. Spare moves nothing and is dropped. The bank-to-food
        // entry of month 3 is not counted.
        List<AccountMoney> march = accounts.getAllAccountMoneyWithType(true, AccountType.asset, 2024, 2, -1);
        assertEquals(2, march.size());
        assertEquals("Cash", march.get(0).getAccount().getName());
        assertEquals(50, march.get(0).getTotalAmount(), 0);
        assertEquals("Bank", march.get(1).getAccount().getName());
        assertEquals(20, march.get(1).getTotalAmount(), 0);

        // All time, unfiltered: every account, with its initial amount, largest first.
        List<AccountMoney> all = accounts.getAllAccountMoneyWithType(false, AccountType.asset, -1, -1, -1);
        assertEquals(3, all.size());
        assertEquals("Bank", all.get(0).getAccount().getName());
        // Bank is its initial 40 plus 20 from Cash minus 5 to Food, giving 55, which ranks it
        // above Cash at 50; Spare stays with a 0 total because filtering is off.
        assertEquals(55, all.get(0).getTotalAmount(), 0);
        assertEquals("Spare", all.get(2).getAccount().getName());
        assertEquals(0, all.get(2).getTotalAmount(), 0);
    }
}
