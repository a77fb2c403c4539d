/*
 * Backs an AdapterView list of a technician's services, showing name, duration, price per person
 * and a picture, plus add and subtract controls for the quantity. Rows are recycled through
 * convertView, with the ViewHolder stored in the view's tag so child lookups happen once per
 * inflated row. The adapter keeps no quantities itself. Add and subtract taps call the registered
 * ModifyCountInterface with the row position and the count TextView, leaving any change to the
 * count and its display to that callback.
 */
package cn.dordanor.ZLStore.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.TechnicianDetailMainBean;
import cn.dordanor.ZLStore.image.ImageDetailActivity;
import cn.dordanor.ZLStore.widget.XCRoundImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ShoppingListAdapter extends BaseAdapter {
    private Context mContext;
    private List<TechnicianDetailMainBean.serviceList> data;

    public ShoppingListAdapter(List<TechnicianDetailMainBean.serviceList> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows nothing instead of failing; getItem has
        // no such guard.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list, not the
        // item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Children are inflated and looked up only for a new row; a recycled row brings its holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shoppinglist, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvCommodityName.setText(data.get(position).Name);

        holder.tvCommodityTime.setText(data.get(position).Minute + "分钟");

        holder.tvCommodityPrice.setText(data.get(position).Price + "元/人次");

        // Glide loads Image as a bitmap into the rounded image view; tapping the picture opens
        // ImageDetailActivity with the same URL under "url".
        Glide.with(mContext).load(data.get(position).Image).asBitmap().into(holder.ivShowPic);

        holder.ivShowPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ImageDetailActivity.class);
                intent.putExtra("url", data.get(position).Image);
                mContext.startActivity(intent);
            }
        });

        /**
         * 增加
         */
        holder.ivAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passing the count TextView lets the callback write the new number into this row
                // directly. modifyCountInterface must be set before the first tap because it is
                // called without a null check.
                modifyCountInterface.doIncrease(position, holder.tvCommodityShowNum);// 增加商品的数量
            }
        });
        /**
         * 减少
         */
        holder.ivSub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                modifyCountInterface.doDecrease(position, holder.tvCommodityShowNum);// 减少商品的数量
            }
        });

        return convertView;
    }

    public interface ModifyCountInterface {
        public void doIncrease(int position, View showCountView);

        public void doDecrease(int position, View showCountView);
        public void childDelete(int id);//执行删除
    }

    /**
     * Every row's add and subtract handlers share this callback; it stays null until
     * setModifyCountInterface is called.
     */
    private ModifyCountInterface modifyCountInterface;

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    /**
     * A plain holder, not a RecyclerView one, created once per inflated row and cached in that
     * row's tag.
     */
    class ViewHolder {
        XCRoundImageView ivShowPic; //图片
        TextView tvCommodityName;//商品名称
        TextView tvCommodityPrice;//商品价格
        TextView tvCommodityTime;//显示时间
        TextView tvCommodityShowNum;//商品数量
        LinearLayout rlEdit;//编辑
        TextView ivSub;//减
        TextView ivAdd;//加

        public ViewHolder(View view) {
            ivShowPic = (XCRoundImageView) view.findViewById(R.id.iv_show_pic);
            ivSub = (TextView) view.findViewById(R.id.iv_sub);
            ivAdd = (TextView) view.findViewById(R.id.iv_add);
            tvCommodityName = (TextView) view.findViewById(R.id.tv_commodity_name);
            tvCommodityTime = (TextView) view.findViewById(R.id.tv_commodity_time);
            tvCommodityPrice = (TextView) view.findViewById(R.id.tv_commodity_price);
            tvCommodityShowNum = (TextView) view.findViewById(R.id.tv_commodity_show_num);
            rlEdit = (LinearLayout) view.findViewById(R.id.rl_edit);
        }
    }
}
