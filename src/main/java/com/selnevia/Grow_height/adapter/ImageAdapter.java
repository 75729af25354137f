/*
 * Lists the cls_var entries it is given, each as a name with an image. The image is chosen by row
 * position through ProgramHelper.getActionIconRes and loaded with Glide. setItemSize must be
 * called before rows are created, because onCreateViewHolder shrinks each image to a fifth of that
 * size. The view type equals the position, so each row gets its own holder.
 */
package com.selnevia.Grow_height.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.selnevia.Grow_height.modle.cls_var;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

	private AppCompatActivity activity;
	/**
	 * The list is held by reference, not copied, and a null list gives no rows.
	 */
	private ArrayList<cls_var> cards;
	private ImageViewHolder viewHolder;

	private int itemWidth, itemHeight;

	public ImageAdapter(AppCompatActivity activity, ArrayList<cls_var> cards) {
		this.activity = activity;
		this.cards = cards;
	}

	/**
	 * For example, setItemSize(400, 500) gives an image 100 tall and 80 wide, and both are 0 if
	 * setItemSize was never called.
	 */
	private void resizeImage(ImageViewHolder holder) {
		holder.photo.getLayoutParams().height = itemHeight / 5;
		holder.photo.getLayoutParams().width = itemWidth / 5;
	}

	@Override
	public int getItemCount() {
		if (cards != null)
			return cards.size();

		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@SuppressLint("RecyclerView")
	@Override
	public void onBindViewHolder(ImageViewHolder holder, final int position) {
		// The name comes from cards while the image comes from the position, so the icons
		// ProgramHelper returns must follow the same order as cards.
		holder.nameText.setText(cards.get(position).name);
		Glide.with(activity).load(ProgramHelper.getActionIconRes(
				position)).into(holder.photo);
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		view = LayoutInflater.from(activity).inflate(R.layout.item_image,
				parent, false);

		// The size is applied once at creation, so changing setItemSize afterwards affects only
		// rows created later.
		viewHolder = new ImageViewHolder(view);
		resizeImage(viewHolder);

		return viewHolder;
	}

	public void setItemSize(int width, int height) {
		this.itemWidth = width;
		this.itemHeight = height;
	}

	class ImageViewHolder extends RecyclerView.ViewHolder {

		private ImageView photo = null;
		private TextView nameText = null;
		Typeface titleFont;

		ImageViewHolder(View itemView) {

			super(itemView);
			// The font comes from ProgramHelper instead of being loaded from assets here.
			titleFont = ProgramHelper.getCountdownTypeface(activity);

			photo = itemView.findViewById(R.id.photo);
			nameText = itemView.findViewById(R.id.name);
			nameText.setTypeface(titleFont);
		}
	}
}
