/*
 * Supplies the four rows of a date-range mode spinner: daily, monthly, yearly and all. The rows
 * are fixed by position in setCustomView rather than drawn from stored items, so getCount reports
 * four regardless of the list. getView and getDropDownView share setCustomView, which inflates a
 * row once and caches its ViewHolder in the tag. On each call it sets alignment, label visibility,
 * background, and the label and icon for that position.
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

public class ModeArrayAdapter extends ArrayAdapter<String> {

    private enum Type {
        dropDown, normal
    }

    /**
     * Starts with no items and resource id 0; rows are built in setCustomView.
     */
    public ModeArrayAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public int getCount() {
        // Fixed at four to match positions 0 to 3 handled in setCustomView; a larger count would
        // produce rows with a stale label and icon.
        return 4;
    }

    @Nullable
    @Override
    public String getItem(int position) {
        return super.getItem(position);
    }

    private View setCustomView(View itemView, Type type, int position) {
        final ViewHolder holder;
        if (itemView == null) {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner_home_mode, null);
            holder = new ViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        // The closed spinner shows only the icon, right-aligned, with the label hidden by GONE so
        // it takes no space. Drop-down rows show both icon and label, centred.
        switch (type) {
            case dropDown:
                holder.modeTextView.setVisibility(View.VISIBLE);
                holder.boxLinearLayout.setGravity(Gravity.CENTER);
                break;
            case normal:
                holder.modeTextView.setVisibility(View.GONE);
                holder.boxLinearLayout.setGravity(Gravity.RIGHT);
                break;
        }

        // The background is set on every call, so recycled rows always carry the primary color.
        holder.boxLinearLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        // Position picks the label and icon; for example, position 2 shows the yearly text and the
        // year icon.
        switch (position) {
            case 0:
                holder.modeTextView.setText(R.string.main_list_action_daily);
                holder.modeImageView.setImageResource(R.drawable.ic_date_day_white);
                break;
            case 1:
                holder.modeTextView.setText(R.string.main_list_action_monthly);
                holder.modeImageView.setImageResource(R.drawable.ic_date_month_white);
                break;
            case 2:
                holder.modeTextView.setText(R.string.main_list_action_yearly);
                holder.modeImageView.setImageResource(R.drawable.ic_date_year_white);
                break;
            case 3:
                holder.modeTextView.setText(R.string.main_list_action_all);
                holder.modeImageView.setImageResource(R.drawable.ic_date_all_white);
                break;
        }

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
     * Caches the row's views; ButterKnife.bind fills the annotated fields from the inflated row.
     */
    public static class ViewHolder {
        @BindView(R.id.boxLinearLayout)
        LinearLayout boxLinearLayout;
        @BindView(R.id.modeTextView)
        TextView modeTextView;
        @BindView(R.id.modeImageView)
        ImageView modeImageView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
