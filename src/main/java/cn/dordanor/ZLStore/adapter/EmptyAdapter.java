/*
 * Wraps another RecyclerView adapter so that an empty list still shows one placeholder row
 * inflated from item_empty. Every count, view type and bind call first checks the wrapped
 * adapter's count, then either answers for the placeholder or forwards unchanged, so positions map
 * one to one. An observer registered on the wrapped adapter turns each of its changes into a full
 * refresh of this one.
 */
package cn.dordanor.ZLStore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dordanor.ZLStore.R;

/**
 * 包装列表适配器：有数据显示原列表，没有数据显示一行“暂无数据”。
 * 原适配器 notifyDataSetChanged 时跟着刷新。
 */
public class EmptyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Marks the placeholder row; the wrapped adapter's own view types must differ from it, since
     * they are forwarded unchanged.
     */
    private static final int TYPE_EMPTY = -1;

    private RecyclerView.Adapter adapter;
    private Context mContext;

    public EmptyAdapter(RecyclerView.Adapter adapter, Context mContext) {
        this.adapter = adapter;
        this.mContext = mContext;
        // Each range event becomes notifyDataSetChanged, because going between zero and one items
        // swaps the placeholder in or out, which item positions alone cannot describe.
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
        if (adapter.getItemCount() == 0) {
            return TYPE_EMPTY;
        }
        return adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_empty, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder has nothing to bind; only real rows are forwarded, at the same
        // position.
        if (getItemViewType(position) != TYPE_EMPTY) {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // An empty source yields exactly one row, the placeholder: 0 items gives 1, 5 items gives
        // 5.
        if (adapter.getItemCount() == 0) {
            return 1;
        }
        return adapter.getItemCount();
    }
}
