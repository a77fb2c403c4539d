/*
 * Renders the user's orders, each row showing time, technician, services with counts, total and a
 * status label. The State code picks the label and which of the five action buttons (pay, cancel,
 * delete, evaluate, complain) are visible. Pay, cancel, evaluate and complain write the row's
 * OrderID into the static Constant.OrderID, then start their screen. Delete and row taps are
 * passed as positions to the listeners set by setItemBtnClickListener and setItemClickListener.
 */
package cn.dordanor.ZLStore.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.activity.CancelOrderActivity;
import cn.dordanor.ZLStore.activity.ComplaintsActivity;
import cn.dordanor.ZLStore.activity.EvaluationActivity;
import cn.dordanor.ZLStore.activity.OrderPayActivity;
import cn.dordanor.ZLStore.bean.OrderListBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<OrderListBean.Data> data;
    private Context mContext;
    /**
     * Receives row taps. It may be null and is checked at tap time.
     */
    private OnItemClickListener mItemClickListener;
    /**
     * Receives taps on the delete button, which shows only for cancelled orders.
     */
    private OnItemBtnClickListener mIteBtnmClickListener;

    //添加接口回调
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    //删除订单,添加按钮点击事件
    public interface OnItemBtnClickListener {
        void onItemClick(int position);
    }


    /**
     * Keeps the caller's list, not a copy.
     */
    public OrderListAdapter(List<OrderListBean.Data> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rows are inflated without attaching to the parent, which RecyclerView does itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 得到item布局，并且赋值
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orderlist, parent, false);
        // 通过自定义的构造方法，初始化控件
        ViewHolder holder = new ViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // This runs for every row bound, so afterward Constant.OrderID holds the ID of whichever
        // row was bound last, not of the row the user picks. This is why each button sets it again
        // when tapped.
        Constant.OrderID = data.get(position).OrderID;
        //服务时间
        holder.tv_servicetime.setText(data.get(position).AppointmentTime);
        //服务技师名字
        holder.tv_technicianname.setText(data.get(position).TechnicianName);
        //服务项目及数量
        String projectnumber = "";
        // Each service adds a space, its Name, two spaces, then x and its Count. Services A×1 and
        // B×2 give " A  x1 B  x2", and an empty list leaves the text empty.
        for (int i = 0; i < data.get(position).ServiceList.size(); i++) {
            projectnumber = projectnumber + " " + data.get(position).ServiceList.get(i).Name + "  " + "x" + data.get(position).ServiceList.get(i).Count;

        }
        // The text is set once after the loop and begins with a space whenever any service exists.
        holder.tv_serviceproject.setText(projectnumber);
        //服务总金额
        holder.tv_totalamount.setText(data.get(position).PayMoney + "元");
        //未付款0  已付款1 技师接单2  技师出发3  技师到达4  开始服务5  已完成6  已评价7  已取消8
        if (data.get(position).State.equals("0")) {
            // Each branch sets all five buttons, because a reused holder keeps the visibility its
            // previous order left. Unpaid orders (0) offer pay and cancel.
            holder.tv_orderstatus.setText("未付款");
            holder.btn_pay.setVisibility(View.VISIBLE);
            holder.btn_cancel.setVisibility(View.VISIBLE);
            holder.btn_delete.setVisibility(View.GONE);
            holder.btn_evaluation.setVisibility(View.GONE);
            holder.btn_complaints.setVisibility(View.GONE);
        } else if (data.get(position).State.equals("1")) {
            // States 1 to 5 share one layout: only cancel shows, and only the label differs.
            holder.tv_orderstatus.setText("已付款");
            holder.btn_cancel.setVisibility(View.VISIBLE);
            holder.btn_pay.setVisibility(View.GONE);
            holder.btn_delete.setVisibility(View.GONE);
            holder.btn_evaluation.setVisibility(View.GONE);
            holder.btn_complaints.setVisibility(View.GONE);
        } else if (data.get(position).State.equals("2")) {
            holder.tv_orderstatus.setText("技师接单");
            holder.btn_cancel.setVisibility(View.VISIBLE);
            holder.btn_pay.setVisibility(View.GONE);
            holder.btn_delete.setVisibility(View.GONE);
            holder.btn_evaluation.setVisibility(View.GONE);
            holder.btn_complaints.setVisibility(View.GONE);
        } else if (data.get(position).State.equals("3")) {
            holder.tv_orderstatus.setText("技师出发");
            holder.btn_cancel.setVisibility(View.VISIBLE);
            holder.btn_pay.setVisibility(View.GONE);
            holder.btn_delete.setVisibility(View.GONE);
            holder.btn_evaluation.setVisibility(View.GONE);
            holder.btn_complaints.setVisibility(View.GONE);
        } else if (data.get(position).State.equals("4")) {
            holder.tv_orderstatus.setText("技师到达");
            holder.btn_cancel.setVisibility(View.VISIBLE);
            holder.btn_pay.setVisibility(View.GONE);
            holder.btn_delete.setVisibility(View.GONE);
            holder.btn_evaluation.setVisibility(View.GONE);
            holder.btn_complaints.setVisibility(View.GONE);
        } else if (data.get(position).State.equals("5")) {
            holder.tv_orderstatus.setText("开始服务");
            holder.btn_cancel.setVisibility(View.VISIBLE);
            holder.btn_pay.setVisibility(View.GONE);
            holder.btn_delete.setVisibility(View.GONE);
            holder.btn_evaluation.setVisibility(View.GONE);
            holder.btn_complaints.setVisibility(View.GONE);
        } else if (data.get(position).State.equals("6")) {
            holder.tv_orderstatus.setText("已完成");
            // Completed orders (6) offer complaint and evaluation.
            holder.btn_complaints.setVisibility(View.VISIBLE);
            holder.btn_evaluation.setVisibility(View.VISIBLE);
            holder.btn_cancel.setVisibility(View.GONE);
            holder.btn_pay.setVisibility(View.GONE);
            holder.btn_delete.setVisibility(View.GONE);
        } else if (data.get(position).State.equals("7")) {
            holder.tv_orderstatus.setText("已评价");
            // Evaluated orders (7) show no buttons.
            holder.btn_cancel.setVisibility(View.GONE);
            holder.btn_pay.setVisibility(View.GONE);
            holder.btn_delete.setVisibility(View.GONE);
            holder.btn_evaluation.setVisibility(View.GONE);
            holder.btn_complaints.setVisibility(View.GONE);
        } else if (data.get(position).State.equals("8")) {
            holder.tv_orderstatus.setText("已取消");
            // Cancelled orders (8) offer only delete. State must be non-null, as equals is called
            // on it. A code outside 0 to 8 leaves the label and buttons as the holder last showed
            // them.
            holder.btn_delete.setVisibility(View.VISIBLE);
            holder.btn_cancel.setVisibility(View.GONE);
            holder.btn_pay.setVisibility(View.GONE);
            holder.btn_evaluation.setVisibility(View.GONE);
            holder.btn_complaints.setVisibility(View.GONE);
        }

        // Only "1" and "2" load an icon. Any other value leaves the image the holder had, and the
        // view's visibility is not changed here.
        if (data.get(position).TechnicianSex.equals("1")) {
            Glide.with(mContext).load(R.drawable.men).asBitmap().into(holder.iv_techniciansex);
        } else if (data.get(position).TechnicianSex.equals("2")) {
            Glide.with(mContext).load(R.drawable.women).asBitmap().into(holder.iv_techniciansex);
        }
        //取消订单
        holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener set on a previous bind of this holder is replaced here, so the tap
                // reads the OrderID of the row now shown.
                Constant.OrderID = data.get(position).OrderID;
                mContext.startActivity(new Intent(mContext, CancelOrderActivity.class));
            }
        });
        //评价
        holder.btn_evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Evaluation and complaint follow the same order: store this row's OrderID, then
                // start the screen.
                Constant.OrderID = data.get(position).OrderID;
                mContext.startActivity(new Intent(mContext, EvaluationActivity.class));
            }
        });
        //投诉
        holder.btn_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.OrderID = data.get(position).OrderID;
                mContext.startActivity(new Intent(mContext, ComplaintsActivity.class));
            }
        });
        //付款
        holder.btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.OrderID = data.get(position).OrderID;
                Intent intent = new Intent(mContext, OrderPayActivity.class);
                // OrderPayActivity gets the amount as the "total" extra, while the order ID
                // travels through Constant.OrderID.
                intent.putExtra("total",data.get(position).PayMoney);
                mContext.startActivity(intent);
            }
        });
        //删除订单
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null is checked on each tap, so the delete listener may be set after rows are
                // bound.
                if (mIteBtnmClickListener != null) {
                    mIteBtnmClickListener.onItemClick(position);
                }

            }
        });

        // The row listener gets the position captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per order in the caller's list.
        return data.size();
    }

    //设置点击事件监听
    public void setItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Sets the delete-button callback, which, like the row callback, can be replaced at any time.
     */
    public void setItemBtnClickListener(OnItemBtnClickListener mIteBtnmClickListener) {
        this.mIteBtnmClickListener = mIteBtnmClickListener;
    }

    /**
     * Looks up every view once per inflated row, so bind only shows or hides the five buttons.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_servicetime;
        TextView tv_orderstatus;
        TextView tv_technicianname;
        ImageView iv_techniciansex;
        TextView tv_serviceproject;
        TextView tv_totalamount;
        Button btn_cancel;
        Button btn_pay;
        Button btn_delete;
        Button btn_evaluation;
        Button btn_complaints;

        ViewHolder(View view) {
            super(view);
            tv_servicetime = (TextView) view.findViewById(R.id.tv_servicetime);
            tv_orderstatus = (TextView) view.findViewById(R.id.tv_orderstatus);
            tv_technicianname = (TextView) view.findViewById(R.id.tv_technicianname);
            iv_techniciansex = (ImageView) view.findViewById(R.id.iv_techniciansex);
            tv_serviceproject = (TextView) view.findViewById(R.id.tv_serviceproject);
            tv_totalamount = (TextView) view.findViewById(R.id.tv_totalamount);
            btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            btn_pay = (Button) view.findViewById(R.id.btn_pay);
            btn_delete = (Button) view.findViewById(R.id.btn_delete);
            btn_evaluation = (Button) view.findViewById(R.id.btn_evaluation);
            btn_complaints = (Button) view.findViewById(R.id.btn_complaints);
        }
    }


}
