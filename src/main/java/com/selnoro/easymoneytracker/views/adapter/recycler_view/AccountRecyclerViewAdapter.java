/*
 * Lists Account records for management, one row per account. A row shows the name, last-update
 * date, order, initial amount and a lock icon. Each row is tinted by its own account's type. Two
 * listeners of the same interface get the position and the Account: one for taps and one for long
 * presses. The number pattern and the date-only format are built once in the constructor and
 * shared by all rows, and reset swaps the list and redraws every row.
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
import com.selnoro.easymoneytracker.model.Account;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AccountRecyclerViewAdapter extends RecyclerView.Adapter<AccountRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<Account> list;
    private DecimalFormat df;
    private DateFormat dateFormat;
    private AccountHolderClickListener clickListener;
    private AccountHolderClickListener longClickListener;

    public AccountRecyclerViewAdapter(Context context, List<Account> list, AccountHolderClickListener clickListener, AccountHolderClickListener longClickListener) {
        this.list = list;
        this.context = context;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;

        // Date-only style in the default locale, so the time of day is not shown.
        this.dateFormat = SimpleDateFormat.getDateInstance();
        this.df = new DecimalFormat("#,###.##");
    }

    @NonNull
    @Override
    public AccountRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_manager, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AccountRecyclerViewAdapter.ViewHolder holder, int position) {
        Account account = getValueAt(position);

        // R.string.initial and R.string.order are format strings that take one argument, here the
        // formatted amount or the order number as text.
        holder.initAmountTextView.setText(context.getString(R.string.initial, df.format(account.getInitAmount())));
        holder.nameTextView.setText(account.getName());
        // getUpdatedTime is read as epoch milliseconds, the unit the Date constructor expects.
        holder.updateDateTextView.setText(dateFormat.format(new Date(account.getUpdatedTime())));
        holder.orderTextView.setText(context.getString(R.string.order, String.valueOf(account.getOrder())));

        // Only cash accounts show the lock icon; GONE also removes the space the icon would take.
        holder.lockImageView.setVisibility(!account.isCash() ? View.GONE : View.VISIBLE);

        holder.rootView.setOnClickListener(v -> clickListener.onClick(v, position, account));
        holder.rootView.setOnLongClickListener(view -> {
            longClickListener.onClick(view, position, account);
            // Returning true marks the long press as handled, so no ordinary click fires after it.
            return true;
        });

        // A type without a case leaves the reused row's previous background.
        switch (account.getAccountType()) {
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

        @BindView(R.id.nameTextView)
        TextView nameTextView;
        @BindView(R.id.updateDateTextView)
        TextView updateDateTextView;
        @BindView(R.id.orderTextView)
        TextView orderTextView;
        @BindView(R.id.initAmountTextView)
        TextView initAmountTextView;
        @BindView(R.id.lockImageView)
        ImageView lockImageView;

        /**
         * The constructor is package-private, so holders are built inside this package, as
         * onCreateViewHolder does.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.rootView = itemView;
        }
    }

    public Account getValueAt(int position) {
        return list.get(position);
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void reset(List<Account> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public interface AccountHolderClickListener {
        void onClick(View view, int position, Account account);
    }
}
