/*
 * Binds technician entries to item_technicianlist rows. Each row shows name, avatar, service-state
 * badge, sex icon, a fixed level label, rating, distance, order count, views and an introduction
 * passed through Base64Utils.decode. Row taps all go through one View.OnClickListener, the adapter
 * itself, which is attached once to each row when the row is created. onBindViewHolder stores the
 * bound position in the row's tag, and onClick reads that tag back and hands it to
 * OnItemClickListener. Tapping the avatar opens ImageDetailActivity with the image URL instead.
 */
package cn.dordanor.ZLStore.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.TechnicianListBean;
import cn.dordanor.ZLStore.image.ImageDetailActivity;
import cn.dordanor.ZLStore.util.Base64Utils;
import cn.dordanor.ZLStore.widget.CircleImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 技师列表
 */
public class TechnicianListAdapter extends RecyclerView.Adapter<TechnicianListAdapter.ViewHolder> implements View.OnClickListener  {

    /**
     * Binds index into this list with the adapter position, so it must not shrink without
     * notifying the adapter.
     */
    private List<TechnicianListBean.Data> data;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * May be set or replaced at any time, because onClick reads it on each tap rather than at bind
     * time.
     */
    private OnItemClickListener mItemClickListener;
    public TechnicianListAdapter(List<TechnicianListBean.Data> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_technicianlist, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // One listener is attached per created view, not per bind. The tapped entry comes from the
        // tag, so a recycled row reports its newest position.
        view.setOnClickListener(this);
        return viewHolder;
    }

    /**
     * 设置值
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        //技师名称
        holder.tv_technicianname.setText(data.get(position).UserName);
        //Glide加载特定圆形Imageview
        Glide.with(mContext)
                .load(data.get(position).HeadImg)
                .asBitmap()//强制Glide返回一个Bitmap对象
                .into(holder.riv_technicianphoto);

        // The avatar's own click listener takes taps on the image, so those taps open the detail
        // screen and do not reach the row's onClick.
        holder.riv_technicianphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ImageDetailActivity.class);
                intent.putExtra("url",data.get(position).HeadImg);
                mContext.startActivity(intent);
            }
        });

        // 技师当前服务状态（1可接单 2服务中  3 不可接单）
        if(data.get(position).CurrentServiceState.equals("1")){
            // Codes "1", "2" and "3" set the text plus a background drawable; any other code
            // leaves what the recycled row last showed.
            holder.tv_technicianstate.setText("可接单");
            holder.tv_technicianstate.setBackground(mContext.getResources().getDrawable(R.drawable.mechanic_state_view));
        }else if(data.get(position).CurrentServiceState.equals("2")){
            holder.tv_technicianstate.setText("服务中");
            holder.tv_technicianstate.setBackground(mContext.getResources().getDrawable(R.drawable.mechanic_state1_view));
        }else if(data.get(position).CurrentServiceState.equals("3")){
            holder.tv_technicianstate.setText("不可接单");
            holder.tv_technicianstate.setBackground(mContext.getResources().getDrawable(R.drawable.mechanic_state2_view));
        }


        //1代表男，2代表女
        if(data.get(position).Sex.equals("1")){
            // Visibility is never changed here, and a Sex other than "1" or "2" keeps the icon the
            // recycled row last loaded.
            Glide.with(mContext).load(R.drawable.men).asBitmap().into(holder.iv_techniciansex);
        }else if(data.get(position).Sex.equals("2")){
            Glide.with(mContext).load(R.drawable.women).asBitmap().into(holder.iv_techniciansex);
        }

        //级别
        holder.tv_technicianlevel.setText("高级技师");

        //技师星星
        holder.ratb_technicianratingbar.setRating((Float.parseFloat(data.get(position).EvaluateLevel)));
        //离我的位置
        holder.tv_technicianmap.setText(data.get(position).Distance);
        //单数
        holder.tv_techniciansingular.setText(data.get(position).OrderCount+"单");
        //浏览量
        holder.tv_technicianviews.setText("浏览量 "+data.get(position).ClickRate);
        //介绍，Base64编码解码
        holder.tv_technicianintroduction.setText(Base64Utils.decode(data.get(position).IndividualResume));

        // 3、设置tag
        holder.itemView.setTag(position);
    }


    //返回数据大小
    @Override
    public int getItemCount() {
        // The row count comes straight from the list, so an empty list shows no rows.
        return data.size();
    }

    /**
     * Unlike the collect-list adapter, this can be set after binding, since every row already
     * carries the adapter as its click handler.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set the tap is ignored. Otherwise the tag stored at bind time is
        // unboxed, e.g. a row last bound at position 4 reports onItemClick(4).
        if (mItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mItemClickListener.onItemClick((Integer) v.getTag());
        }
    }

    /**
     * 定义接口
     */

    public interface OnItemClickListener {
        /**
         * The position comes from the row's tag, which holds the position it was last bound at.
         */
        public void onItemClick(int position);
    }

    /**
     * 控件持有者
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_technicianname,tv_technicianstate,tv_technicianlevel,tv_technicianmap,tv_techniciansingular,tv_technicianviews,tv_technicianintroduction;
        CircleImageView riv_technicianphoto;
        ImageView iv_techniciansex;
        RatingBar ratb_technicianratingbar;
        ViewHolder(View itemView) {
            super(itemView);
            //技师姓名
            tv_technicianname = (TextView)itemView.findViewById(R.id.tv_technicianname);
            //技师头像
            riv_technicianphoto = (CircleImageView)itemView.findViewById(R.id.riv_technicianphoto);
            //空闲状态
            tv_technicianstate = (TextView)itemView.findViewById(R.id.tv_technicianstate);
            //技师性别
            iv_techniciansex = (ImageView)itemView.findViewById(R.id.iv_techniciansex);
            //技师级别
            tv_technicianlevel = (TextView)itemView.findViewById(R.id.tv_technicianlevel);
            //星星评级
            ratb_technicianratingbar = (RatingBar)itemView.findViewById(R.id.ratb_technicianratingbar);
            //距离
            tv_technicianmap = (TextView)itemView.findViewById(R.id.tv_technicianmap);
            //单数
            tv_techniciansingular = (TextView)itemView.findViewById(R.id.tv_techniciansingular);
            //浏览量
            tv_technicianviews = (TextView)itemView.findViewById(R.id.tv_technicianviews);
            //介绍
            tv_technicianintroduction = (TextView)itemView.findViewById(R.id.tv_technicianintroduction);
        }
    }


}
