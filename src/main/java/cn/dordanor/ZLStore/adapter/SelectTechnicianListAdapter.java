/*
 * Lists technicians for selection. Each row gets a name, round avatar, service state badge, sex
 * icon, fixed level label, rating, order count, click rate and a Base64-decoded résumé. Images are
 * loaded through Glide: the avatar from the HeadImg URL and the sex icon from bundled drawables.
 * Row taps reach the adapter's own onClick, which reads the position stored in the row tag during
 * binding and forwards it to the OnItemClickListener given to setItemClickListener. No activity is
 * launched here; what a selection does is left to that listener.
 */
package cn.dordanor.ZLStore.adapter;

import android.content.Context;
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
import cn.dordanor.ZLStore.util.Base64Utils;
import cn.dordanor.ZLStore.widget.CircleImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class SelectTechnicianListAdapter extends RecyclerView.Adapter<SelectTechnicianListAdapter.ViewHolder> implements View.OnClickListener {
    private OnItemClickListener mItemClickListener;
    private List<TechnicianListBean.Data> data;
    private Context mContext;
    private LayoutInflater inflater;

    public SelectTechnicianListAdapter(List<TechnicianListBean.Data> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_technicianlist, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // One listener serves all rows because each row's position is carried in its tag.
        view.setOnClickListener(this);
        return holder;
    }

    /**
     * setBackground(Drawable) needs API 16, hence the annotation on this method.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_technicianname.setText(data.get(position).UserName);
        Glide.with(mContext).load(data.get(position).HeadImg).asBitmap().into(holder.riv_technicianphoto);
        // CurrentServiceState "1" shows 可接单 (taking orders), "2" shows 服务中 (in service) and "3"
        // shows 不可接单 (not taking orders), each with its own badge drawable. Any other value keeps
        // whatever the recycled view showed, and a null state throws NullPointerException from
        // equals.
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
        // Sex "1" loads the men icon, "2" loads the women icon and "0" hides the icon view.
        if (data.get(position).Sex.equals("1")) {
            Glide.with(mContext).load(R.drawable.men).asBitmap().into(holder.iv_techniciansex);
        } else if (data.get(position).Sex.equals("2")) {
            Glide.with(mContext).load(R.drawable.women).asBitmap().into(holder.iv_techniciansex);
        } else if (data.get(position).Sex.equals("0")) {
            holder.iv_techniciansex.setVisibility(View.GONE);
        }
        // Every technician gets the same 高级技师 level label, whatever the data says.
        holder.tv_technicianlevel.setText("高级技师");
        // EvaluateLevel must be a numeric string such as "4.5"; anything else makes parseFloat
        // throw NumberFormatException and the bind fails.
        holder.ratb_technicianratingbar.setRating(Float.parseFloat(data.get(position).EvaluateLevel));
        holder.tv_techniciansingular.setText(data.get(position).OrderCount);
        holder.tv_technicianviews.setText(data.get(position).ClickRate);
        // IndividualResume is stored Base64 encoded and is decoded before display.
        holder.tv_technicianintroduction.setText(Base64Utils.decode(data.get(position).IndividualResume));
        // onClick casts this tag back to int to report the tapped row.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, taps do nothing.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick((int) view.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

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
