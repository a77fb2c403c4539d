/*
 * Binds a list of store entries to RecyclerView rows built from item_storelist and puts each
 * entry's Name and Address into two text views. Taps on a row reach the caller through
 * OnItemClickListener as the row's bound position. onBindViewHolder reads the listener while
 * binding, so it must be registered before rows are bound.
 */
package cn.dordanor.ZLStore.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.StoreListBean;

import java.util.List;

/**
 * 附近店铺列表
 */
public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.ViewHolder> {
    /**
     * The field points at the caller's own list, and every bind and getItemCount read it directly.
     * Changes the caller makes to it show only after the adapter is notified.
     */
    private List<StoreListBean.Data> data;
    private Context mContext;
    private LayoutInflater inflater;
    // 提供set方法
    private OnItemClickListener mOnItemClickListener;

    // 2、定义一个接口回传点击事件
    public interface OnItemClickListener {
        /**
         * Receives the position the row had when it was bound, which is not read again at tap
         * time.
         */
        void onClick(int position);
    }

    public StoreListAdapter(List<StoreListBean.Data> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the root's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_storelist, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * 设置值
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Both texts are set on every bind, so a recycled holder never keeps the previous entry's
        // name or address.
        holder.tv_storename.setText(data.get(position).Name);
        holder.tv_storeadress.setText(data.get(position).Address);

        /**
         * 点击事件
         */
        //设置条目点击事件
        if (mOnItemClickListener != null){
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position); // 2、回调
                }
            });
        }

        // 3、设置tag
        holder.itemView.setTag(position);
    }

    //返回数据大小
    @Override
    public int getItemCount() {
        return data.size();
    }

    // 1、设置点击监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Takes effect only for rows bound after this call, because onBindViewHolder installs the
        // click handler only when this field is non-null.
        this.mOnItemClickListener = listener;
    }

    /**
     * 控件持有者
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_storename,tv_storeadress;

        ViewHolder(View itemView) {
            super(itemView);
            //店铺名称
            tv_storename = (TextView)itemView.findViewById(R.id.tv_storename);
            //店铺地址
            tv_storeadress = (TextView)itemView.findViewById(R.id.tv_storeadress);
        }
    }
}
