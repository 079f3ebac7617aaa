/*
 * Binds a list of Family objects into a RecyclerView, one row per family showing its name and a
 * red-point image. Each bind adds a FAMILIES red point to the RedPointManager singleton when its
 * tree has no node for that family id, then registers the row's image view under the id. Taps on
 * the name pass the row position to the FamilyGroupCallback given at construction. The list is
 * kept by reference, so getItemCount and binding see the caller's later changes.
 */
package com.galdarix.uhome.uplus.circle.presentation.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.family.domain.model.Family;

import java.util.List;

public class FamilyListRecyclerViewAdapter extends RecyclerView.Adapter<FamilyListRecyclerViewAdapter.FamilyGroupViewHolder> {

	private FamilyGroupCallback familyGroupCallback;
	private List<Family> myFamilyList;
	private Context mContext;

	public FamilyListRecyclerViewAdapter(Context mContext, List<Family> list, FamilyGroupCallback mCallback) {
		this.mContext = mContext;
		this.myFamilyList = list;
		this.familyGroupCallback = mCallback;
	}


	@Override
	public FamilyGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// A null parent means the root's layout parameters are not resolved against the
		// RecyclerView.
		return new FamilyGroupViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_families_select, null));
	}

	@Override
	public void onBindViewHolder(FamilyGroupViewHolder holder, int position) {
		holder.textView.setText(myFamilyList.get(position).getFamilyName());
		// Names under five characters make the text non-focusable; nothing here sets it back to
		// focusable when the holder is rebound.
		if (myFamilyList.get(position).getFamilyName().length() < 5) {
			holder.textView.setFocusable(false);
		}
		holder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends the position captured at bind time, not the holder's current adapter
				// position.
				familyGroupCallback.callBack(position);
			}
		});

		RedPointManager rpm = RedPointManager.getInstance();
		String familyId = myFamilyList.get(position).getFamilyId();
		// A red point is added only when none exists for this id, so rebinding the same family
		// adds no duplicate.
		if (rpm.getRedPointTree().search(familyId) == null) {
			rpm.addRedPoint(familyId, "FAMILIES");
		}
		// Runs on every bind, including recycled holders now showing another family's id.
		rpm.registerRedPointView(familyId, holder.redPointImageView);
	}

	@Override
	public int getItemCount() {
		return myFamilyList.size();
	}

	class FamilyGroupViewHolder extends RecyclerView.ViewHolder {
		TextView textView;
		ImageView redPointImageView;
		public FamilyGroupViewHolder(View itemView) {
			super(itemView);
			textView = (TextView) itemView.findViewById(R.id.tv_family_group_name);
			redPointImageView = (ImageView) itemView.findViewById(R.id.iv_family_new_message);
		}
	}

	/**
	 * Receives the position of the tapped family name.
	 */
	public interface FamilyGroupCallback{
		void callBack(int position);
	}
}
