/*
 * Wraps another RecyclerView adapter and adds one footer row at position adapter.getItemCount().
 * For every other position, view types, holder creation and binding go to the inner adapter. The
 * footer's look follows loadState, which callers change with setLoadState. Any change the inner
 * adapter reports triggers a full refresh of the wrapper, so the wrapper stays in step without
 * mapping positions.
 */
package cn.dordanor.ZLStore.loadmore;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dordanor.ZLStore.R;

/**
 * 在列表最后加一行底部状态：正在加载、加载完成（不显示）、没有更多了。
 * 原适配器 notifyDataSetChanged 时跟着刷新。
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must differ from every view type the inner adapter returns, or those rows would be created
     * as footers.
     */
    private static final int TYPE_FOOTER = -2;

    // 正在加载
    public final int LOADING = 1;
    // 加载完成
    public final int LOADING_COMPLETE = 2;
    // 加载到底
    public final int LOADING_END = 3;

    private RecyclerView.Adapter adapter;
    /**
     * Starts at LOADING_COMPLETE, so the footer is hidden until a load begins.
     */
    private int loadState = LOADING_COMPLETE;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // Every callback refreshes the whole list; inner positions equal wrapper positions, with
        // the footer always after them.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the inner count is the last row. Example: 10 items take positions
        // 0..9 from the inner adapter, and position 10 is the footer.
        if (position == adapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loadmore, parent, false);
            return new FootViewHolder(view);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is recognised by its holder class, not by its position.
        if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            switch (loadState) {
                case LOADING:
                    footViewHolder.pb_loading.setVisibility(View.VISIBLE);
                    footViewHolder.tv_loading.setVisibility(View.VISIBLE);
                    footViewHolder.tv_loading.setText("正在加载...");
                    break;
                case LOADING_END:
                    footViewHolder.pb_loading.setVisibility(View.GONE);
                    footViewHolder.tv_loading.setVisibility(View.VISIBLE);
                    footViewHolder.tv_loading.setText("没有更多了");
                    break;
                // Covers LOADING_COMPLETE and any unknown value: both views are gone, leaving an
                // empty footer row.
                default:
                    footViewHolder.pb_loading.setVisibility(View.GONE);
                    footViewHolder.tv_loading.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Positions before the footer are the same in both adapters, so they pass through
            // unchanged.
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the inner count, so an empty list still has the footer row.
        return adapter.getItemCount() + 1;
    }

    /**
     * 设置底部状态：1 正在加载，2 加载完成，3 没有更多。
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // Refreshes every row, not just the footer.
        notifyDataSetChanged();
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pb_loading;
        TextView tv_loading;

        FootViewHolder(View itemView) {
            super(itemView);
            pb_loading = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            tv_loading = (TextView) itemView.findViewById(R.id.loadmore_text);
        }
    }
}
