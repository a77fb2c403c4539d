/*
 * Lists service projects, binding each row's name, picture, decoded introduction, price per person
 * and duration in minutes. The picture is loaded with Glide from the Image URL. Tapping the
 * picture opens ImageDetailActivity with that URL under the extra "url". Row taps reach the
 * adapter's onClick, which reads the position stored in the row tag during binding and hands it to
 * the listener set through setItemClickListener. That listener is typed as
 * TechnicianListAdapter.OnItemClickListener, so callers register that interface and not the one
 * nested here.
 */
package cn.dordanor.ZLStore.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.ServiceListBean;
import cn.dordanor.ZLStore.image.ImageDetailActivity;
import cn.dordanor.ZLStore.util.Base64Utils;

import com.bumptech.glide.Glide;

import java.util.List;

public class ProjectListAdapter extends RecyclerView.Adapter<ProjectListAdapter.ViewHolder> implements View.OnClickListener {
    private TechnicianListAdapter.OnItemClickListener mItemClickListener;
    private List<ServiceListBean.Data> data;
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * The context must be able to start activities, because the image click starts
     * ImageDetailActivity from it.
     */
    public ProjectListAdapter(List<ServiceListBean.Data> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_projectlist, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_tprojectname.setText(data.get(position).Name);
        // asBitmap loads the image as a static bitmap into the photo view.
        Glide.with(mContext).load(data.get(position).Image).asBitmap().into(holder.iv_projectphoto);
        holder.iv_projectphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,ImageDetailActivity.class);
                intent.putExtra("url",data.get(position).Image);
                mContext.startActivity(intent);
            }
        });
        // ProjectIntroduction arrives Base64 encoded and is shown only after Base64Utils.decode.
        holder.tv_projectintroduction.setText(Base64Utils.decode(data.get(position).ProjectIntroduction));
        // Price and Minute are shown with units appended, so a Price of 88 shows 88元/人次 and a
        // Minute of 60 shows 60分钟.
        holder.tv_projectprice.setText(data.get(position).Price + "元/人次");
        holder.tv_projecttime.setText(data.get(position).Minute + "分钟");
        // onClick reads this tag back as an int to report which row was tapped.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setItemClickListener(TechnicianListAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public void onClick(View view) {
        // Taps are dropped silently until a listener is registered.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick((int) view.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_tprojectname;
        ImageView iv_projectphoto;
        TextView tv_projectintroduction;
        TextView tv_projectprice;
        TextView tv_projecttime;
        ViewHolder(View view) {
            super(view);
            tv_tprojectname = (TextView) view.findViewById(R.id.tv_projectname);
            iv_projectphoto = (ImageView) view.findViewById(R.id.iv_projectphoto);
            tv_projectintroduction = (TextView) view.findViewById(R.id.tv_projectintroduction);
            tv_projectprice = (TextView) view.findViewById(R.id.tv_projectprice);
            tv_projecttime = (TextView) view.findViewById(R.id.tv_projecttime);
        }
    }
}
