/*
 * Binds a list of HomeBean.HotTechnician entries into technician cards showing name, photo,
 * service-state badge, sex icon, star rating, order count, view count and a decoded resume. Row
 * taps follow one shared path. onCreateViewHolder registers the adapter itself as each row's click
 * listener. onBindViewHolder stores the row index in the row's tag, and onClick reads that tag and
 * passes it to the listener set with setItemClickListener. A tap on the photo is handled apart
 * from the row and opens ImageDetailActivity with HeadImg.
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
import cn.dordanor.ZLStore.bean.HomeBean;
import cn.dordanor.ZLStore.image.ImageDetailActivity;
import cn.dordanor.ZLStore.util.Base64Utils;
import cn.dordanor.ZLStore.widget.CircleImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class HotTechnicianListAdapter extends RecyclerView.Adapter<HotTechnicianListAdapter.ViewHolder> implements
        View.OnClickListener {

    private LayoutInflater inflater;
    /**
     * The constructor keeps the caller's list itself, not a copy, so getItemCount and every bind
     * read whatever that list holds at the time.
     */
    private List<HomeBean.HotTechnician> data;
    private Context mContext;
    // 声明接口对象
    private OnItemClickListener mItemClickListener;

    //添加接口回调
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public HotTechnicianListAdapter(List<HomeBean.HotTechnician> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rows are inflated with the parent but not attached to it (false), because RecyclerView
     * attaches them itself. Each row's click listener is this adapter, so no per-row listener
     * object is created.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 得到item布局，并且赋值
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_technicianlist, parent, false);
        // 通过自定义的构造方法，初始化控件
        ViewHolder holder = new ViewHolder(view);
        // 为我们的条目添加监听事件,对父控件addlistener，responds事件，内部做分发
        view.setOnClickListener(this);
        return holder;
    }

    /**
     * View.setBackground exists only from API 16 (JELLY_BEAN), which is why this method carries
     * the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_technicianname.setText(data.get(position).UserName);
        Glide.with(mContext).load(data.get(position).HeadImg).asBitmap().into(holder.riv_technicianphoto);

        // Each bind replaces the photo's previous listener, so a recycled holder opens the photo
        // of the row it now shows. The photo has its own listener, so a tap on it does not reach
        // the row listener.
        holder.riv_technicianphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageDetailActivity.class);
                // ImageDetailActivity receives HeadImg under the key "url".
                intent.putExtra("url", data.get(position).HeadImg);
                mContext.startActivity(intent);
            }
        });
        // Service state codes map as follows: "1" shows 可接单, "2" shows 服务中 and "3" shows 不可接单,
        // each with its own drawable. The field must not be null, since equals is called on it.
        // Any other code leaves the badge as the holder last showed it.
        if (data.get(position).CurrentServiceState.equals("1")) {
            holder.tv_technicianstate.setText("可接单");
            holder.tv_technicianstate.setBackground(mContext.getResources().getDrawable(R.drawable.mechanic_state_view));
        } else if (data.get(position).CurrentServiceState.equals("2")) {
            holder.tv_technicianstate.setText("服务中");
            holder.tv_technicianstate.setBackground(mContext.getResources().getDrawable(R.drawable.mechanic_state1_view));
        } else if (data.get(position).CurrentServiceState.equals("3")) {
            holder.tv_technicianstate.setText("不可接单");
            holder.tv_technicianstate.setBackground(mContext.getResources().getDrawable(R.drawable.mechanic_state2_view));
        }
        // Codes "1" and "2" set the icon visible again, because a recycled holder may have been
        // hidden by an earlier "0" row.
        if (data.get(position).Sex.equals("1")) {
            holder.iv_techniciansex.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.drawable.men).asBitmap().into(holder.iv_techniciansex);
        } else if (data.get(position).Sex.equals("2")) {
            holder.iv_techniciansex.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.drawable.women).asBitmap().into(holder.iv_techniciansex);
        } else if (data.get(position).Sex.equals("0")) {
            holder.iv_techniciansex.setVisibility(View.GONE);
        }
        holder.tv_technicianlevel.setText("高级技师");
        // EvaluateLevel is text and must parse as a float, so "4.5" gives 4.5 stars. Non-numeric
        // text makes Float.parseFloat throw NumberFormatException.
        holder.ratb_technicianratingbar.setRating(Float.parseFloat(data.get(position).EvaluateLevel));
        // An OrderCount of 12 shows as "12单". ClickRate is appended the same way after "浏览量 ".
        holder.tv_techniciansingular.setText(data.get(position).OrderCount + "单");
        holder.tv_technicianviews.setText("浏览量 " + data.get(position).ClickRate);
        // IndividualResume is passed through Base64Utils.decode before it is displayed.
        holder.tv_technicianintroduction.setText(Base64Utils.decode(data.get(position).IndividualResume));

        // 将position保存在itemView的Tag中，以便点击时进行获取,内部做事件分发
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    //设置点击事件监听
    public void setItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * v is a row view registered in onCreateViewHolder. Its tag holds the boxed index from the
     * last bind, which the int cast unboxes. With no listener set, taps do nothing.
     */
    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            //注意这里使用getTag方法获取数据,内部做事件分发
            mItemClickListener.onItemClick((int) v.getTag());
        }
    }

    /**
     * Looks up each view once per inflated row, so binds only set values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_technicianname;
        CircleImageView riv_technicianphoto;
        TextView tv_technicianstate;
        ImageView iv_techniciansex;
        TextView tv_technicianlevel;
        RatingBar ratb_technicianratingbar;
        TextView tv_technicianmap;
        TextView tv_techniciansingular;
        TextView tv_technicianviews;
        TextView tv_technicianintroduction;

        ViewHolder(View view) {
            super(view);
            tv_technicianname = (TextView) view.findViewById(R.id.tv_technicianname);
            riv_technicianphoto = (CircleImageView) view.findViewById(R.id.riv_technicianphoto);
            tv_technicianstate = (TextView) view.findViewById(R.id.tv_technicianstate);
            iv_techniciansex = (ImageView) view.findViewById(R.id.iv_techniciansex);
            tv_technicianlevel = (TextView) view.findViewById(R.id.tv_technicianlevel);
            ratb_technicianratingbar = (RatingBar) view.findViewById(R.id.ratb_technicianratingbar);
            tv_technicianmap = (TextView) view.findViewById(R.id.tv_technicianmap);
            tv_techniciansingular = (TextView) view.findViewById(R.id.tv_techniciansingular);
            tv_technicianviews = (TextView) view.findViewById(R.id.tv_technicianviews);
            tv_technicianintroduction = (TextView) view.findViewById(R.id.tv_technicianintroduction);
        }
    }


}
