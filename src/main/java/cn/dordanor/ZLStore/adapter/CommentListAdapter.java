/*
 * Shows user reviews in a RecyclerView, each with an avatar, a date, decoded review text, a star
 * rating and a wrapping row of label tags. Each bind reads one EvaluateListBean.Data entry and
 * hands its label list to a TagFlowLayout through an inline TagAdapter. It also wires the avatar
 * so that a tap opens ImageDetailActivity with the avatar address. Nothing is cached between
 * binds; every bind rebuilds a row from its entry.
 */
package cn.dordanor.ZLStore.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.EvaluateListBean;
import cn.dordanor.ZLStore.image.ImageDetailActivity;
import cn.dordanor.ZLStore.util.Base64Utils;
import cn.dordanor.ZLStore.widget.CircleImageView;

import com.bumptech.glide.Glide;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

// 评论列表适配器
public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.ViewHolder> {
    private Context mContext;
    private List<EvaluateListBean.Data> data;
    private LayoutInflater inflater;
    private CommentLabelListAdapter commentLabelListAdapter;

    public CommentListAdapter(List<EvaluateListBean.Data> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 给ViewHold绑定布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commentlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Glide.with(mContext).load(data.get(position).HeadImg).asBitmap().into(holder.civ_technicianpic); // 头像加载
        holder.tv_commenttime.setText(data.get(position).EvaluateDate);
        // The stored content is passed through Base64Utils.decode before display, so
        // EvaluateContent is expected in the form that decoder accepts.
        holder.tv_commentcontent.setText(Base64Utils.decode(data.get(position).EvaluateContent));
        // EvaluateLevel is a numeric string; for example, "4.5" shows four and a half stars. A
        // non-numeric value makes Float.parseFloat throw NumberFormatException and a null makes it
        // throw NullPointerException, and either way the bind fails.
        holder.ratb_technicianratingbar.setRating(Float.parseFloat(data.get(position).EvaluateLevel));

        commentLabelListAdapter = new CommentLabelListAdapter(data.get(position).EvaluateLabel, mContext);
        holder.civ_technicianpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   // 点击头像放大显示
                // The handler captures the position of this bind and passes the avatar address
                // under the extra key "url". The context given to the constructor starts the
                // activity.
                Intent intent = new Intent(mContext, ImageDetailActivity.class);
                intent.putExtra("url", data.get(position).HeadImg);
                mContext.startActivity(intent);
            }
        });

        /*文本美容标签流式布局*/
        final LayoutInflater mInflater = LayoutInflater.from(mContext);
        // A new TagAdapter is built on every bind, so a recycled row's flow layout is refilled
        // from this entry's labels. The getView parameter named position shadows the outer one and
        // indexes the label list, not the review list.
        holder.id_flowlayout.setAdapter(new TagAdapter<String>(data.get(position).EvaluateLabel) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Each tag inflates layout tv1 against the flow layout without attaching it. The
                // layout's root has to be a TextView, or the cast fails.
                TextView tv = (TextView) mInflater.inflate(R.layout.tv1, holder.id_flowlayout,
                        false);
                tv.setText(s);
                return tv;
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the review list passed in; label counts per row come from each entry's
        // EvaluateLabel.
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView civ_technicianpic; // 用户头像
        private RatingBar ratb_technicianratingbar; // 技师等级
        private TextView tv_commenttime;  // 评论时间
        private TextView tv_commentcontent; // 评论文字内容
        private TagFlowLayout id_flowlayout;    // 评论标签流式布局


        ViewHolder(View view) {
            super(view);
            civ_technicianpic = view.findViewById(R.id.civ_technicianpic);
            ratb_technicianratingbar = view.findViewById(R.id.ratb_technicianratingbar);
            tv_commenttime = view.findViewById(R.id.tv_commenttime);
            tv_commentcontent = view.findViewById(R.id.tv_commentcontent);
            id_flowlayout = view.findViewById(R.id.id_flowlayout);
        }
    }

}
