/*
 * Fills a ListView with children's profiles: nickname, birthday, a sex label, an avatar, and a
 * constellation and zodiac worked out from the birthday. Rows are recycled through convertView,
 * and a ViewHolder kept in the view's tag saves repeated lookups. Avatars load through the
 * Universal Image Loader singleton with options built once in the constructor. The list given to
 * the constructor is stored as is, not copied.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.ChildBean;
import com.example.bookadmin.tools.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChildrenInfoAdaptor extends android.widget.BaseAdapter{

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<ChildBean> data=new ArrayList<ChildBean>();
	private DisplayImageOptions options;

	public ChildrenInfoAdaptor(Context mContext,ArrayList<ChildBean> data) {
		this.mContext = mContext;
		this.data=data;
		inflater=LayoutInflater.from(mContext);
		// Builds the display options before any getView call, because remote avatars are displayed
		// with them.
		initOptions();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it does not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// Only a newly inflated view needs its children looked up. A recycled view brings its
		// holder in the tag, so every field below must be set again to clear out the previous
		// child's values.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.iteam_child_info, null);	
			viewHolder.nick=(TextView) convertView.findViewById(R.id.tv_nickname);
			viewHolder.sex=(TextView) convertView.findViewById(R.id.tv_sex);
			viewHolder.birthday=(TextView) convertView.findViewById(R.id.tv_birthday);
			viewHolder.constellation=(TextView) convertView.findViewById(R.id.tv_constellation);
			viewHolder.zodiac=(TextView) convertView.findViewById(R.id.tv_zodiac);
			viewHolder.childHead=(ImageView) convertView.findViewById(R.id.iv_childhead);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.nick.setText(data.get(position).getBb_nickname());
		viewHolder.birthday.setText(data.get(position).getBb_birthday());
		
		// Only the exact string "1" gives the first label. Any other value, including null, gives
		// the second label, and calling equals on the literal cannot throw on null.
		if("1".equals(data.get(position).getBb_sex())){
			viewHolder.sex.setText("男");
		}else{
			viewHolder.sex.setText("女");
		}
		if(data.get(position).getBb_header()==null||data.get(position).getBb_header().length()<=3){
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_children_header, viewHolder.childHead);
		}else{
			ImageLoader.getInstance().displayImage("https://www.reading-shelf.example"+data.get(position).getBb_header(), viewHolder.childHead,options);
		}
		// The constellation and zodiac need a year-month-day birthday separated by "-". For
		// example, "2015-03-21" gives constellation(3, 21) and zodiac year 2015. An unset birthday,
		// or one in another form, leaves both empty.
		String bbBirthday=data.get(position).getBb_birthday();
		if(bbBirthday==null||!bbBirthday.matches("\\d{1,4}-\\d{1,2}-\\d{1,2}")){
			viewHolder.constellation.setText("");
			viewHolder.zodiac.setText("");
			return convertView;
		}
		String []birthday=bbBirthday.split("-");
		// Parts 0, 1 and 2 are year, month and day. The pattern check above ensures all three
		// exist and are digits only, so Integer.valueOf cannot fail here.
		String month=birthday[1];
		String day=birthday[2];
		String year=birthday[0];
		
		viewHolder.constellation.setText(TimeUtils.getConstellation(
				Integer.valueOf(month), 
				Integer.valueOf(day)));
		viewHolder.zodiac.setText(TimeUtils.getZodiac(Integer.valueOf(year)));
		return convertView;
	}
	
	/**
	 * RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, because avatars need no alpha. With
	 * resetViewBeforeLoading(false), a recycled row keeps its previous image until the new one
	 * arrives.
	 */
	public void initOptions(){
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.default_children_header) 
		.resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build(); 
	}
	
	class ViewHolder{
		TextView nick;
		TextView sex;
		TextView birthday;
		TextView constellation;
		TextView zodiac;
		ImageView childHead;
	}
}
