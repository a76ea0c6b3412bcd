/*
 * Shows a list of ModelDetail entries as a RecyclerView gallery, one item_work_stl row each, with
 * a cover thumbnail and a size label. Each row holds two copies of its content, a selected variant
 * and a plain variant, and onBindViewHolder shows one and hides the other by comparing the row's
 * position with selectedPosition. setSelectedPosition only stores the index and does not notify
 * the adapter, so rows change only when they are next bound. The click listener must be set before
 * rows are bound, because binding is where it gets attached.
 */
package com.solvazo.enmoiraphone.ui.work.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvazo.common.util.ImageLoader2;
import com.solvazo.enmoiraphone.R;
import com.solvazo.enmoiraphone.api.bean.ModelDetail;
import com.zhy.autolayout.AutoRelativeLayout;

import java.math.BigDecimal;
import java.util.List;

public class WorkStlGalleryRecyclerAdapter extends RecyclerView.Adapter<WorkStlGalleryRecyclerAdapter.ViewHolder> {

	/**
	 * The *_click fields belong to the selected variant of the row and the others to the plain
	 * variant; onCreateViewHolder fills all of them with findViewById.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		AutoRelativeLayout autoRl_content_click;
		ImageView iv_cover_click;
		ImageView iv_cover_click_text_bg;
		TextView tv_model_size_click;
		AutoRelativeLayout autoRl_content;
		ImageView iv_cover;
		TextView tv_model_size;

		public ViewHolder(View view) {
			super(view);
			// The row is scaled by the AutoLayout library before onCreateViewHolder looks up its
			// child views.
			com.zhy.autolayout.utils.AutoUtils.autoSize(view);
		}
	}

	private Context mContext;
	private List<ModelDetail> workStlList;
	private LayoutInflater mInflater;
	/**
	 * -1 matches no adapter position, so no row shows the selected variant until a caller sets
	 * one.
	 */
	private int selectedPosition = -1;

	public WorkStlGalleryRecyclerAdapter(Context context, List<ModelDetail> workStlList) {
		this.mContext = context;
		this.workStlList = workStlList;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getItemCount() {
		return workStlList.size();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onBindViewHolder(final ViewHolder vh, final int position) {

		// Each dimension is made absolute and rounded away from zero to a whole number. For
		// example, 12.3, -4.0 and 7.01 give "13x4x8mm". Both variants show the same string.
		final String model_size = new BigDecimal(Math.abs(workStlList.get(position).length)).setScale(0, BigDecimal.ROUND_UP).intValue() + "x" + new BigDecimal(Math.abs(workStlList.get(position).width)).setScale(0, BigDecimal.ROUND_UP).intValue() + "x" + new BigDecimal(Math.abs(workStlList.get(position).height)).setScale(0, BigDecimal.ROUND_UP).intValue() + "mm";
		vh.tv_model_size_click.setText(model_size);
		vh.tv_model_size.setText(model_size);
		// A fixed image-processing query is appended to picFile, and both ImageViews load that one
		// URL with the same drawable for both fallback arguments.
		String url = workStlList.get(position).picFile + "?imageMogr2/auto-orient/thumbnail/!190x190r/gravity/Center/crop/190x190/format/jpg/blur/1x0/quality/75";
		ImageLoader2.load(mContext, vh.iv_cover_click, url, R.mipmap.details_bg_normal_nomal, R.mipmap.details_bg_normal_nomal);
		ImageLoader2.load(mContext, vh.iv_cover, url, R.mipmap.details_bg_normal_nomal, R.mipmap.details_bg_normal_nomal);

		// The listener is read at bind time. The lambdas also capture position, so a row that
		// moves without being rebound reports its old index.
		if (onRecyclerViewItemClickListener != null) {
			vh.itemView.setOnClickListener(view -> {
				onRecyclerViewItemClickListener.onItemClick(workStlList.get(position), position);
			});
			vh.iv_cover_click_text_bg.setOnClickListener(view -> {
				onRecyclerViewItemClickListener.onItemClick(workStlList.get(position), position);
			});
		}

		// Exactly one variant is visible. INVISIBLE keeps the hidden variant's layout space, so
		// the row's size does not change when the selection moves.
		if (selectedPosition == position) {
			vh.autoRl_content_click.setVisibility(View.VISIBLE);
			vh.autoRl_content.setVisibility(View.INVISIBLE);
		} else {
			vh.autoRl_content_click.setVisibility(View.INVISIBLE);
			vh.autoRl_content.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = mInflater.inflate(R.layout.item_work_stl, parent, false);
		ViewHolder viewHolder = new ViewHolder(itemView);

		viewHolder.autoRl_content_click = itemView.findViewById(R.id.autoRl_content_click);
		viewHolder.iv_cover_click = itemView.findViewById(R.id.iv_cover_click);
		viewHolder.iv_cover_click_text_bg = itemView.findViewById(R.id.iv_cover_click_text_bg);
		viewHolder.tv_model_size_click = itemView.findViewById(R.id.tv_model_size_click);
		viewHolder.autoRl_content = itemView.findViewById(R.id.autoRl_content);
		viewHolder.iv_cover = itemView.findViewById(R.id.iv_cover);
		viewHolder.tv_model_size = itemView.findViewById(R.id.tv_model_size);

		return viewHolder;
	}

	private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
	/**
	 * Receives the tapped item and the position captured when its row was bound.
	 */
	public interface OnRecyclerViewItemClickListener {
		public void onItemClick(ModelDetail modelDetail, int position);
	}
	public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
		this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
	}

	/**
	 * The caller must refresh the adapter for the new selection to show.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
}
