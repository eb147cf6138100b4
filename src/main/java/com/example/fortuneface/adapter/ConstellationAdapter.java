/*
 * Binds a list of ConstellationModel to grid cells and keeps one selected index. A tap only
 * reports the cell's model and position through Callback; the highlight moves when the owner calls
 * setIsSelected, which stores the index and rebinds every cell. The list is held, not copied, so
 * changes to it need a notify call.
 */
package com.example.fortuneface.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fortuneface.R;

import java.util.List;

/**
 * Grid adapter of the sign picker: one cell per sign with its icon and name. A tap reports the
 * sign through Callback; the marked cell is drawn in its selected state.
 */
public class ConstellationAdapter extends RecyclerView.Adapter<ConstellationAdapter.ViewHolder> {

    public interface Callback {
        void onSelection(ConstellationModel model, int position);
    }

    private final LayoutInflater inflater;
    private final List<ConstellationModel> items;
    private final Callback callback;
    /**
     * Starts at 0, so the first cell is drawn selected until setIsSelected is called; an index
     * outside the list leaves no cell selected.
     */
    private int selected;

    public ConstellationAdapter(Context context, List<ConstellationModel> items, Callback callback) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.callback = callback;
    }

    public void setIsSelected(int position) {
        selected = position;
        // Rebinds every cell because the previously selected index is not kept, so both the old
        // and new cells must redraw.
        notifyDataSetChanged();
    }

    public int getIsSelected() {
        return selected;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_constellation, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ConstellationModel model = items.get(position);
        holder.image.setImageDrawable(model.getImage());
        holder.name.setText(model.getName());
        // Set on every bind, true or false, because a recycled holder carries the state of the
        // cell it last showed.
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time instead of capturing it at bind, since the holder
                // can move; NO_POSITION means it is being removed or not yet laid out.
                int current = holder.getBindingAdapterPosition();
                if (current != RecyclerView.NO_POSITION) {
                    callback.onSelection(items.get(current), current);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.constellation_image);
            name = itemView.findViewById(R.id.constellation_name);
        }
    }
}
