/*
 * Binds each WorkDetail to a grid cell: its cover, name, type, author avatar and name, and praise
 * count, with image processing parameters added to each image URL. Tapping the cover calls back
 * into the owning ModelFragment, which opens the work. Cell margins are adjusted by column so that
 * the two columns sit flush against the outer edges.
 */
package com.solvazo.enmoiraphone.ui.main.fragment;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvazo.common.util.ImageLoader2;
import com.solvazo.common.util.StringUtil;
import com.solvazo.common.commonwidget.UpperRoundedImageView;
import com.solvazo.enmoiraphone.R;
import com.solvazo.enmoiraphone.api.bean.WorkDetail;
import com.jimi_wu.ptlrecyclerview.SimpleAdapter.SimpleAdapter;
import com.jimi_wu.ptlrecyclerview.SimpleAdapter.ViewHolder;

import java.util.ArrayList;

class ModelFragmentAdapter extends SimpleAdapter<WorkDetail> {
    /**
     * Fragment that receives cover taps through onWorkDetailClick.
     */
    final ModelFragment owner;

    ModelFragmentAdapter(ModelFragment owner, Context context, ArrayList<WorkDetail> list, int layoutId) {
        super(context, list, layoutId);
        this.owner = owner;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, WorkDetail workDetail) {
        //2列，宽度居中
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.getConvertView().getLayoutParams();
        // Even positions drop their left margin and odd positions their right one; the side kept
        // gets the margin back from a view bound before at the other parity. This assumes the
        // two-column grid set in initModelList.
        int margin = Math.max(layoutParams.leftMargin, layoutParams.rightMargin);
        // Example: margins of 10 and 10 at position 0 become 0 and 10; when that view is bound
        // again at position 3, max gives 10, so they become 10 and 0.
        if (holder.getAdapterPosition() % 2 == 0) {
            layoutParams.setMargins(0, layoutParams.topMargin, margin, layoutParams.bottomMargin);
        } else {
            layoutParams.setMargins(margin, layoutParams.topMargin, 0, layoutParams.bottomMargin);
        }
        holder.getConvertView().setLayoutParams(layoutParams);
        UpperRoundedImageView upperRoundedImageView = (UpperRoundedImageView) holder.getView(R.id.iv_work_cover);
        // The same logo resource is passed for both image arguments after the URL. Integer.valueOf
        // further down throws NumberFormatException if praisecnt is null or not numeric.
        ImageLoader2.load(mContext, upperRoundedImageView, workDetail.imgurl + "?imageMogr2/auto-orient/thumbnail/" +
                "!330x212r/gravity/Center/crop/330x212/format/jpg/blur/1x0/quality/75", R.mipmap.home_bg_logo_normal,
                R.mipmap.home_bg_logo_normal);
        //作品名称
        ((TextView) holder.getView(R.id.tv_model_name)).setText(workDetail.modelname);
        //类型
        ((TextView) holder.getView(R.id.tv_type)).setText(workDetail.typeName);
        //头像及作者
        ImageLoader2.loadAvatar(mContext, (ImageView) holder.getView(R.id.iv_author_head), workDetail.avatar + "?imageMogr2/auto-orient/thumbnail/" +
                "!40x40r/gravity/Center/crop/40x40/format/jpg/blur/1x0/quality/75");
        ((TextView) holder.getView(R.id.tv_author_name)).setText(workDetail.author);
        //设置点赞数量
        ((TextView) holder.getView(R.id.tv_point_count)).setText(StringUtil.formatCount(Integer.valueOf(workDetail.praisecnt).intValue()));
        // The listener is set again on every bind, so a recycled cover always reports the item it
        // now shows.
        upperRoundedImageView.setOnClickListener(view -> owner.onWorkDetailClick(workDetail, view));
    }
}
