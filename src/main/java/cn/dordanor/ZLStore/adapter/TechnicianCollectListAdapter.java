/*
 * Shows the user's collected technicians as RecyclerView rows from item_techniciancollectlist.
 * Each row is filled from its entry with an avatar, a sex icon, a service-state badge, views,
 * order count, rating, name and an introduction passed through Base64Utils.decode. Tapping the
 * avatar opens ImageDetailActivity with the image URL. Tapping the collect icon swaps it to the
 * notcollect image and calls the registered listener with the row's bound position.
 * onBindViewHolder reads that listener while binding, so it must be set before rows are bound for
 * the collect tap to do anything.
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
 * 我的收藏-技师列表
 */
public class TechnicianCollectListAdapter extends RecyclerView.Adapter<TechnicianCollectListAdapter.ViewHolder>  {

    private List<TechnicianListBean.Data> data;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Typed as ScheduleListAdapter.OnItemClickListener, the type setmItemClickListener accepts;
     * its onItemClick(int) receives the position the row had when it was bound.
     */
    private  ScheduleListAdapter.OnItemClickListener mItemClickListener;
    // 定义接口
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public TechnicianCollectListAdapter(List<TechnicianListBean.Data> data, Context context) {
        this.data = data;
        this.mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_techniciancollectlist, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * 设置值
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        /**
         * 判断技师性别
         */
        // 1代表男，2代表女，0代表未知
        if(data.get(position).Sex.equals("1")){
            // Sex codes: "1" shows men, "2" shows women, "0" hides the icon. Any other value keeps
            // the visibility and image the recycled holder last had, and a null Sex throws
            // NullPointerException on equals.
            holder.iv_techniciansex.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.drawable.men).asBitmap().into(holder.iv_techniciansex);
        }else if(data.get(position).Sex.equals("2")){
            // Visibility is set back to VISIBLE because a recycled holder may come from a row
            // where "0" hid the icon.
            holder.iv_techniciansex.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.drawable.women).asBitmap().into(holder.iv_techniciansex);
        }else if(data.get(position).Sex.equals("0")){
            holder.iv_techniciansex.setVisibility(View.GONE);
        }

        /**
         * 加载人像
         */
        Glide.with(mContext)
                .load(data.get(position).HeadImg)
                .asBitmap()//强制Glide返回一个Bitmap对象
                .into(holder.riv_technicianphoto);

        /**
         * 大图效果
         */
        holder.riv_technicianphoto.setOnClickListener(new View.OnClickListener() {
            // Each bind replaces the avatar's listener, so a recycled holder opens the image of
            // the entry it was last bound to.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ImageDetailActivity.class);
                // Passes HeadImg under the extra key "url", the same string Glide just loaded into
                // the avatar.
                intent.putExtra("url",data.get(position).HeadImg);
                mContext.startActivity(intent);
            }
        });

        /**
         * 技师空闲状态
         */
        // 技师当前服务状态（1可接单 2服务中  3 不可接单）
        if(data.get(position).CurrentServiceState.equals("1")){
            // State codes "1", "2" and "3" each set both the text and a matching background
            // drawable. Any other code leaves the badge as the recycled holder last showed it.
            holder.tv_technicianstate.setText("可接单");
            holder.tv_technicianstate.setBackground(mContext.getResources().getDrawable(R.drawable.mechanic_state_view));
        }else if(data.get(position).CurrentServiceState.equals("2")){
            holder.tv_technicianstate.setText("服务中");
            holder.tv_technicianstate.setBackground(mContext.getResources().getDrawable(R.drawable.mechanic_state1_view));
        }else if(data.get(position).CurrentServiceState.equals("3")){
            holder.tv_technicianstate.setText("不可接单");
            holder.tv_technicianstate.setBackground(mContext.getResources().getDrawable(R.drawable.mechanic_state2_view));
        }

        // ClickRate and OrderCount are concatenated as they are, e.g. ClickRate 12 gives "浏览量12"
        // and OrderCount 5 gives "5单"; a null value prints as "null".
        holder.tv_technicianviews.setText("浏览量"+data.get(position).ClickRate);
        holder.tv_techniciansingular.setText(data.get(position).OrderCount+"单");

        /**
         * 收藏图标
         */
        // Every row is a collected technician, whatever its service state, so every bind loads
        // the collect icon, also into a row whose icon a tap switched to notcollect.
        Glide.with(mContext).load(R.drawable.collect).asBitmap().into(holder.iv_collect);

        //技师自我介绍，Base64编码解码
        holder.tv_technicianintroduction.setText(Base64Utils.decode(data.get(position).IndividualResume));
        // EvaluateLevel is parsed as a float, e.g. "4.5" sets a rating of 4.5. A null value throws
        // NullPointerException and non-numeric text throws NumberFormatException, which aborts the
        // bind.
        holder.ratb_technicianratingbar.setRating((Float.parseFloat(data.get(position).EvaluateLevel)));
        holder.tv_technicianname.setText(data.get(position).UserName);

        /**
         * 点击事件
         */
        //设置收藏点击事件
        if (mItemClickListener != null){
            //为收藏按钮设置监听器
            holder.iv_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon swap comes before the callback, so the row shows notcollect at once
                    // whatever the listener does next. The position passed on is the one captured
                    // at bind time.
                    Glide.with(mContext).load(R.drawable.notcollect).asBitmap().into(holder.iv_collect);
                    mItemClickListener.onItemClick(position); // 2、回调
                }
            });
        }

        // 3、设置tag
        holder.itemView.setTag(position);
    }


    //返回数据大小
    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return data.size();
    }

    /**
     * Must be called before rows are bound; a later call reaches only rows bound afterwards.
     */
    public void setmItemClickListener(ScheduleListAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * 控件持有者
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_technicianname,tv_technicianstate,tv_technicianlevel,tv_technicianmap,tv_techniciansingular,tv_technicianviews,tv_technicianintroduction;
        CircleImageView riv_technicianphoto;
        ImageView iv_techniciansex,iv_collect;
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
            //收藏
            iv_collect = (ImageView)itemView.findViewById(R.id.iv_collect);
        }
    }
}
