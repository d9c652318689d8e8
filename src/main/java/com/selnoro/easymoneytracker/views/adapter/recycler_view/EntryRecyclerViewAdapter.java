/*
 * Lists Entry records, each row showing amount, memo, date and the from and target accounts, and
 * supports selecting several rows for deletion. selectedItems maps row positions to a selected
 * flag. The toggle methods change it and rebind all rows, and onBindViewHolder reads it to swap a
 * row's type icon for a delete icon. Taps and long presses go to the two listeners with the
 * position and the entry. toggleSelection and setDeleteMode are public, so the caller drives
 * selection and reads the chosen entries back through getSelectedItems. Selection is keyed by
 * position, and reset does not clear it.
 */
package com.selnoro.easymoneytracker.views.adapter.recycler_view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.model.Entry;
import com.selnoro.easymoneytracker.model.enums.AccountType;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EntryRecyclerViewAdapter extends RecyclerView.Adapter<EntryRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Entry> list;
    private DecimalFormat df;
    private DateFormat dateFormat;
    private ChargeHolderClickListener clickListener;
    private ChargeHolderClickListener longClickListener;
    /**
     * Holds only selected positions as keys, because deselecting deletes the key; so size() equals
     * the number of selected rows.
     */
    private SparseBooleanArray selectedItems;

    public EntryRecyclerViewAdapter(Context context, ArrayList<Entry> list, ChargeHolderClickListener clickListener, ChargeHolderClickListener longClickListener) {
        this.list = list;
        this.context = context;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;

        this.dateFormat = SimpleDateFormat.getDateInstance();
        this.df = new DecimalFormat("#,###.##");
        selectedItems = new SparseBooleanArray();
    }

    @NonNull
    @Override
    public EntryRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_charge, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final EntryRecyclerViewAdapter.ViewHolder holder, int position) {
        Entry entry = getValueAt(position);

        // Amounts print with grouping and up to two decimals, so 2500.75 shows as 2,500.75.
        holder.moneyTextView.setText(df.format(entry.getAmount()));
        holder.memoTextView.setText(entry.getMemo());
        holder.fromAccountTextView.setText(entry.getFromAccount().getName());
        holder.targetAccountTextView.setText(entry.getTargetAccount().getName());
        // Entry time is read as epoch milliseconds and shown as a date only.
        holder.timeTextView.setText(dateFormat.format(new Date(entry.getTime())));

        holder.rootView.setOnClickListener(view -> clickListener.onClick(view, position, entry));
        holder.rootView.setOnLongClickListener(view -> {
            longClickListener.onClick(view, position, entry);
            return true;
        });

        // Row colour and icon depend on both accounts. An entry into an expense account counts as
        // expense. Otherwise, an entry from an income account counts as income and every other
        // entry counts as asset. For example, asset to expense gives expense, income to asset
        // gives income, and asset to asset gives asset.
        if (entry.getFromAccount().getAccountType() == AccountType.income) {
            if (entry.getTargetAccount().getAccountType() == AccountType.expense) {
                // A selected position shows the delete icon in place of the type icon. get with a
                // default of false treats absent keys as unselected.
                holder.accountTypeImageView.setImageResource(!selectedItems.get(position, false) ? R.drawable.ic_expense_origin : R.drawable.ic_delete_black);
                holder.rootView.setBackgroundResource(R.drawable.bg_expense_click_light);
            } else {
                holder.accountTypeImageView.setImageResource(!selectedItems.get(position, false) ? R.drawable.ic_income_origin : R.drawable.ic_delete_black);
                holder.rootView.setBackgroundResource(R.drawable.bg_income_click_light);
            }
        } else {
            if (entry.getTargetAccount().getAccountType() == AccountType.expense) {
                holder.accountTypeImageView.setImageResource(!selectedItems.get(position, false) ? R.drawable.ic_expense_origin : R.drawable.ic_delete_black);
                holder.rootView.setBackgroundResource(R.drawable.bg_expense_click_light);
            } else {
                holder.accountTypeImageView.setImageResource(!selectedItems.get(position, false) ? R.drawable.ic_asset_origin : R.drawable.ic_delete_black);
                holder.rootView.setBackgroundResource(R.drawable.bg_asset_click_light);
            }
        }

        // Each account label is tinted by its own account's type; a type with no case keeps the
        // reused view's background.
        switch (entry.getFromAccount().getAccountType()) {
            case income:
                holder.fromAccountTextView.setBackgroundResource(R.drawable.bg_income);
                break;
            case asset:
                holder.fromAccountTextView.setBackgroundResource(R.drawable.bg_asset);
                break;
            case expense:
                holder.fromAccountTextView.setBackgroundResource(R.drawable.bg_expense);
                break;
        }

        switch (entry.getTargetAccount().getAccountType()) {
            case income:
                holder.targetAccountTextView.setBackgroundResource(R.drawable.bg_income);
                break;
            case asset:
                holder.targetAccountTextView.setBackgroundResource(R.drawable.bg_asset);
                break;
            case expense:
                holder.targetAccountTextView.setBackgroundResource(R.drawable.bg_expense);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        @BindView(R.id.memoTextView)
        TextView memoTextView;
        @BindView(R.id.moneyTextView)
        TextView moneyTextView;
        @BindView(R.id.fromAccountTextView)
        TextView fromAccountTextView;
        @BindView(R.id.targetAccountTextView)
        TextView targetAccountTextView;
        @BindView(R.id.timeTextView)
        TextView timeTextView;
        @BindView(R.id.accountTypeImageView)
        ImageView accountTypeImageView;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.rootView = itemView;
        }
    }

    public Entry getValueAt(int position) {
        return list.get(position);
    }

    public void reset(ArrayList<Entry> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public interface ChargeHolderClickListener {
        void onClick(View view, int position, Entry entry);
    }

    /**
     * Clears the flags without notifying, so rows keep their old icons until something rebinds
     * them.
     */
    public void clearSelectedItems() {
        selectedItems.clear();
    }

    /**
     * Leaving delete mode drops every selection, while entering it keeps any existing ones; both
     * cases redraw all rows.
     */
    public void setDeleteMode(boolean deleteMode) {
        if (!deleteMode) {
            clearSelectedItems();
        }

        notifyDataSetChanged();
    }

    /**
     * Flips one position: if key 3 is selected it is removed, otherwise key 3 is added as true.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }

        notifyDataSetChanged();
    }

    /**
     * Always ends with every row selected, even if all were selected before. It clears the map and
     * then marks positions 0 to size-1, so 4 entries give keys 0 through 3.
     */
    public void toggleSelectionAll() {
        selectedItems.clear();
        for (int i = 0; i < list.size(); i++) {
            selectedItems.put(i, true);
        }
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Returns entries in ascending position order, because keyAt walks SparseBooleanArray keys in
     * sorted order. Each key is mapped back to an entry through the current list.
     */
    public List<Entry> getSelectedItems() {
        List<Entry> entries = new ArrayList<>();

        for (int i = 0; i < selectedItems.size(); i++) {
            int position = selectedItems.keyAt(i);
            entries.add(getValueAt(position));
        }

        return entries;
    }
}
