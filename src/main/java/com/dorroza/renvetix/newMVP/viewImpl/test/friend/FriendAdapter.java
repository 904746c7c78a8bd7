/*
 * Binds a list of FriendBean to rows inflated from testing_activity_test22_adapter. Each row shows
 * the entry's name and age in the two TextViews held by Holder.
 */
package com.dorroza.renvetix.newMVP.viewImpl.test.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.newMVP.bean.FriendBean;

import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.Holder>
{
	private Context             mContext = null;
	private List<FriendBean> mList    = null;

	public FriendAdapter(Context context)
	{
		mContext = context;
	}

	public void setList(List<FriendBean> list)
	{
		// Keeps the caller's list by reference and redraws every row. A null list shows zero rows
		// through getItemCount.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// With attachToRoot false, RecyclerView attaches the row itself but the row still gets the
		// parent's layout params.
		return new Holder(LayoutInflater.from(mContext).inflate(R.layout.testing_activity_test22_adapter, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position)
	{
		FriendBean data = mList.get(position);
		if (data == null)
		{
			return;
		}

		// Joining with an empty string selects the String overload of setText, so any value shows
		// as text, and a null shows as "null".
		holder.nameText.setText("" + data.getNamge());
		holder.ageText.setText("" + data.getAge());
	}

	@Override
	public int getItemCount()
	{
		return (mList == null) ? (0) : (mList.size());
	}

	class Holder extends RecyclerView.ViewHolder
	{
		TextView nameText = null;
		TextView ageText  = null;

		public Holder(View itemView)
		{
			super(itemView);
			nameText = itemView.findViewById(R.id.testAdapterText);
			ageText = itemView.findViewById(R.id.testAdapterIndex);
		}
	}
}
