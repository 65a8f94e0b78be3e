/*
 * Keeps its own copy of the task list, which updateData() replaces wholesale before redrawing
 * every row. Each bound row hands its task to the listener from setOnItemClickListener(). The
 * listener is read at click time, so it can be set, changed or cleared after the rows are bound.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.listener.OnItemClickListener;
import com.lormevio.accounting.net.data.IntegralTaskList;

import java.util.ArrayList;
import java.util.List;

/** The points tasks: title, points and what a tap does next. */
public class IntegralTaskAdapter extends RecyclerView.Adapter<IntegralTaskAdapter.Holder> {
    private final Context context;
    /**
     * updateData() copies the elements in, so later changes to the caller's list never reach the
     * adapter.
     */
    private final List<IntegralTaskList.Task> data = new ArrayList<>();
    private OnItemClickListener<IntegralTaskList.Task> listener;

    public IntegralTaskAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces every row; an empty list clears them, and a null list throws on addAll.
     */
    public void updateData(List<IntegralTaskList.Task> tasks) {
        data.clear();
        data.addAll(tasks);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<IntegralTaskList.Task> listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_integral_task, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final IntegralTaskList.Task task = data.get(position);
        holder.title.setText(task.getTitle());
        holder.integral.setText(context.getString(R.string.jz_task_integral, task.getIntegral()));
        holder.status.setText(!task.isCompleted() ? R.string.jz_task_todo
                : !task.isRewardReceived() ? R.string.jz_task_receive
                : task.getDoubleRewardType() == 1 && !task.isDoubleRewardReceived() ? R.string.jz_task_double
                : R.string.jz_task_done);
        // Set again on every bind because holders are recycled; the handler captures the task just
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, since rows may have moved after binding;
                    // it is RecyclerView.NO_POSITION (-1) while the row is being removed.
                    listener.onItemClick(task, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds the three text views once per inflated row, so binding does not search the layout
     * again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView integral;
        final TextView status;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.task_title);
            integral = itemView.findViewById(R.id.task_integral);
            status = itemView.findViewById(R.id.task_status);
        }
    }
}
