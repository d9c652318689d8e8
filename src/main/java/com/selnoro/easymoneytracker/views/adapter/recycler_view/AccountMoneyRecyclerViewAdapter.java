/*
 * Shows AccountMoney totals as list rows. Each row holds the account name and its formatted total,
 * and every row is tinted for the one AccountType passed to the constructor. RecyclerView calls
 * onCreateViewHolder to inflate a row and onBindViewHolder to fill it. A tap goes to the
 * AccountMoneyHolderClickListener with the row's position, its item and that account type. reset
 * swaps the whole backing list and redraws every row.
 */
package com.selnoro.easymoneytracker.views.adapter.recycler_view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.model.AccountMoney;
import com.selnoro.easymoneytracker.model.enums.AccountType;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AccountMoneyRecyclerViewAdapter extends RecyclerView.Adapter<AccountMoneyRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private ArrayList<AccountMoney> list;
    private DecimalFormat df;
    private AccountMoneyHolderClickListener clickListener;
    private AccountType accountType;

    public AccountMoneyRecyclerViewAdapter(Context context, AccountType accountType, ArrayList<AccountMoney> list, AccountMoneyHolderClickListener clickListener) {
        this.context = context;
        this.accountType = accountType;
        this.list = list;
        this.clickListener = clickListener;

        // Groups thousands and keeps at most two fraction digits, dropping trailing zeros, so
        // 1234.5 shows as 1,234.5 and 1000 as 1,000; the separator symbols follow the default
        // locale.
        df = new DecimalFormat("#,###.##");
    }

    @NonNull
    @Override
    public AccountMoneyRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_account_money, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AccountMoneyRecyclerViewAdapter.ViewHolder holder, int position) {
        AccountMoney accountMoney = getValueAt(position);

        holder.accountTextView.setText(accountMoney.getAccount().getName());
        holder.accountMoneyTextView.setText(df.format(accountMoney.getTotalAmount()));


        // The listener is set again on every bind because a reused row may now show a different
        // item and position.
        holder.rootView.setOnClickListener(view -> clickListener.onClick(view, position, accountMoney, accountType));

        // Every row gets the same background because accountType is fixed for the adapter; any
        // value without a case leaves the reused row's current background in place.
        switch (accountType) {
            case income:
                holder.rootView.setBackgroundResource(R.drawable.bg_income_click_light);
                break;
            case expense:
                holder.rootView.setBackgroundResource(R.drawable.bg_expense_click_light);
                break;
            case asset:
                holder.rootView.setBackgroundResource(R.drawable.bg_asset_click_light);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        @BindView(R.id.accountTextView)
        TextView accountTextView;
        @BindView(R.id.moneyImageView)
        ImageView moneyImageView;
        @BindView(R.id.accountMoneyTextView)
        TextView accountMoneyTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding has to run before any bound field is read. rootView keeps the whole row, so
            // clicks and backgrounds apply to the row and not to one child view.
            ButterKnife.bind(this, itemView);
            this.rootView = itemView;
        }
    }

    public AccountMoney getValueAt(int position) {
        return list.get(position);
    }

    /**
     * The adapter keeps the given list reference rather than a copy. Every row is rebound, since
     * no finer change notice is sent.
     */
    public void reset(ArrayList<AccountMoney> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public interface AccountMoneyHolderClickListener {
        void onClick(View view, int position, AccountMoney accountMoney, AccountType accountType);
    }
}
