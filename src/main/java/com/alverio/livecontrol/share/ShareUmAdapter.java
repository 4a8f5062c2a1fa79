/*
 * Abstract RecyclerView adapter that shows each ShareUmBean as an icon with a label and leaves the
 * click action to subclasses. onBindViewHolder fills the row and shows the left spacer only on the
 * first item and the right spacer only on the last. It forwards each tap, with the bound position,
 * to setOnItemClick.
 */
package com.alverio.livecontrol.share;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alverio.livecontrol.R;
import com.alverio.livecontrol.model.ShareUmBean;

import java.util.ArrayList;

public abstract class ShareUmAdapter extends RecyclerView.Adapter<ShareUmAdapter.ViewHolder> {


    /**
     * Held by reference rather than copied, and both binding and getItemCount read it directly.
     */
    private ArrayList<ShareUmBean> datas;

    public ShareUmAdapter(ArrayList<ShareUmBean> datas) {
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_daobopei_recyclerview_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ShareUmBean shareUmBean = datas.get(position);
        holder.imageView.setImageResource(shareUmBean.getShareImage());
        holder.textView.setText(shareUmBean.getShareText());
        // Both spacers are reset first because holders are reused; without this, a recycled first
        // or last row would keep its spacer. With a single item, both spacers show.
        holder.viewLeft.setVisibility(View.GONE);
        holder.viewRight.setVisibility(View.GONE);
        if (position == 0) {
            holder.viewLeft.setVisibility(View.VISIBLE);
        }
        if (position == getItemCount() - 1) {
            holder.viewRight.setVisibility(View.VISIBLE);
        }

        holder.itView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time, which is what SharePopWindow maps to
                // a share action.
                setOnItemClick(view, position);
            }
        });
    }

    public abstract void setOnItemClick(View view , int position);

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the child views once per holder, so binding needs no findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textView;
        private View viewLeft;
        private View viewRight;
        private View itView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
            viewLeft = itemView.findViewById(R.id.v_init_left_out);
            viewRight = itemView.findViewById(R.id.v_init_right_out);
            itView = itemView;
        }
    }

}
