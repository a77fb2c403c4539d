/*
 * Shows the chosen projects as a summary list of name and price lines, with no click handling.
 * Each row prints the price after "¥ ". Every row except the last also prints the project count
 * after the name, in the form "   xN".
 */
package cn.dordanor.ZLStore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.SelectedProjectBean;

import java.util.List;

public class SelectedProjectAdapter extends RecyclerView.Adapter<SelectedProjectAdapter.ViewHolder> {
    private List<SelectedProjectBean> data;
    private Context mContext;
    private LayoutInflater inflater;


    public SelectedProjectAdapter(List<SelectedProjectBean> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selectedprojectlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The last row has no count suffix
        if (position == data.size() - 1) {
            // With three items, positions 0 and 1 show the name with its count while position 2
            // shows the name alone.
            holder.tv_projectname.setText(data.get(position).getProjectname());
            holder.tv_projectprice.setText("¥ " + data.get(position).getProjectprice());
        } else {
            // Three spaces separate the name from the count, so a project named A with count 2
            // shows "A   x2".
            holder.tv_projectname.setText(data.get(position).getProjectname() + "   x" + data.get(position).getProjectcount());
            holder.tv_projectprice.setText("¥ " + data.get(position).getProjectprice());

        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so onBindViewHolder is never called and the last-row
        // check never sees a size of zero.
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_projectname;
        TextView tv_projectprice;

        ViewHolder(View view) {
            super(view);
            tv_projectname = (TextView) view.findViewById(R.id.tv_projectname);
            tv_projectprice = (TextView) view.findViewById(R.id.tv_projectprice);
        }
    }
}
