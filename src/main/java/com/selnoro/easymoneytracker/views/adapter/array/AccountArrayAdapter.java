/*
 * Supplies account spinner rows for both the closed spinner and its drop-down list. getView and
 * getDropDownView both route through setCustomView, which inflates a row once, caches its
 * ViewHolder in the view's tag, and restyles the row for the current account each time it is
 * reused. The closed row is right-aligned and drop-down rows are centred. The account type picks
 * the text color and the icon.
 */
package com.selnoro.easymoneytracker.views.adapter.array;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.model.Account;

import java.util.List;

public class AccountArrayAdapter extends ArrayAdapter<Account> {

    private enum Type {
        dropDown, normal
    }

    public AccountArrayAdapter(Context context, List<Account> accounts) {
        // Resource id 0 because rows come from setCustomView, not from the base class's own layout
        // inflation.
        super(context, 0, accounts);
    }

    /**
     * A recycled view must carry the ViewHolder tag that this method set. Alignment and name are
     * set on every call, and color and icon are set for each of the three account types handled
     * below, since a recycled row still shows its last account.
     */
    private View setCustomView(View itemView, Type type, int position) {
        final ViewHolder holder;
        if (itemView == null) {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner_charge_account, null);
            holder = new ViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        switch (type) {
            case dropDown:
                holder.boxLinearLayout.setGravity(Gravity.CENTER);
                break;
            case normal:
                holder.boxLinearLayout.setGravity(Gravity.RIGHT);
                break;
        }

        final Account account = getItem(position);

        // Income, expense and asset each get a matching dark color for the name and their own
        // icon.
        switch (account.getAccountType()) {
            case income:
                holder.accountNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.incomeColorDark));
                holder.accountTypeImageView.setImageResource(R.drawable.ic_income_origin);
                break;
            case expense:
                holder.accountNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.expenseColorDark));
                holder.accountTypeImageView.setImageResource(R.drawable.ic_expense_origin);
                break;
            case asset:
                holder.accountNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.assetColorDark));
                holder.accountTypeImageView.setImageResource(R.drawable.ic_asset_origin);
                break;
        }

        holder.accountNameTextView.setText(account.getName());

        return itemView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return setCustomView(convertView, Type.dropDown, position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return setCustomView(convertView, Type.normal, position);
    }

    /**
     * Holds the row's views so recycled rows skip repeated lookups; ButterKnife.bind fills the
     * annotated fields.
     */
    public static class ViewHolder {
        @BindView(R.id.boxLinearLayout)
        LinearLayout boxLinearLayout;
        @BindView(R.id.accountNameTextView)
        TextView accountNameTextView;
        @BindView(R.id.accountTypeImageView)
        ImageView accountTypeImageView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
