/*
 * Adapter for contact rows that shows the list it is given and keeps its own snapshot of it for
 * filtering. filter rebuilds the shown list in place from that snapshot. getView binds each row's
 * name, number, checkbox state and photo, falling back to a circular placeholder. It also copies
 * the bound row's name and number into static fields on ActivityContactSearch.
 */
package photo.video.tool.editor.voicedialer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
 * Adapter class for ListView
 */
public class ContactAdapter extends BaseAdapter {

	Context context;
	/**
	 * This is the caller's own list object, not a copy, so filter's clear and refill change what
	 * the caller sees too.
	 */
	public List<ContactItem> contacts;
	ViewHolder viewHolder;
	CircleBitmapDrawable placeholder;

	public ContactAdapter(List<ContactItem> contacts, Context context) {
		this.contacts = contacts;
		this.context = context;
		// allContacts is initialised before the constructor body runs, even though it is declared
		// later, so addAll here is valid. It is a snapshot taken now, so items added to the
		// caller's list afterwards never appear in filter results.
		allContacts.addAll(contacts);

	}

	private ArrayList<ContactItem> allContacts = new ArrayList<ContactItem>();

	/**
	 * Case-insensitive substring match using the default locale; for example "an" keeps both
	 * "Anna" and "Dan". An empty filter restores the full snapshot, and each call ends with
	 * notifyDataSetChanged.
	 */
	public void filter(String filtertext) {
		filtertext = filtertext.toLowerCase(Locale.getDefault());
		contacts.clear();
		if (filtertext.length() == 0) {
			contacts.addAll(allContacts);
		} else {
			for (ContactItem contact : allContacts) {
				if (contact.getName().toLowerCase(Locale.getDefault())
						.contains(filtertext)) {
					contacts.add(contact);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int arg0) {
		return contacts.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as its id, so ids shift when filtering changes the list.
		return arg0;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = null;
		if (convertView == null) {

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.contact_list_view, null);
			Log.e("Inside",
					"here--------------------------- In view1");

		} else {
			Log.e("Inside",
					"here--------------------------- In view2");
		}
		// A fresh holder is filled on every call; the view's tag stores the item, not the holder.
		viewHolder = new ViewHolder();
		viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
		viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
		viewHolder.numberText = (TextView) convertView.findViewById(R.id.no);
		viewHolder.photo = (ImageView) convertView.findViewById(R.id.pic);
		ContactItem rowItem = contacts.get(position);

		viewHolder.nameText.setText(rowItem.getName());
		
		Log.e("tag", "name"+rowItem.getName());
		Log.e("tag", "name"+rowItem.getNumber());
		// These static fields are overwritten on every bind, so they hold whichever row was drawn
		// most recently.
		ActivityContactSearch.displayNameTag = rowItem.getName();
		ActivityContactSearch.phoneTag = rowItem.getNumber();
		viewHolder.checkBox.setChecked(rowItem.isSelected());
		viewHolder.numberText.setText(rowItem.getNumber());
		try{
		if (rowItem.getThumbnail() != null) {
			viewHolder.photo.setImageBitmap(rowItem.getThumbnail());
		} else {
			viewHolder.photo.setImageResource(R.drawable.user);
		}
		// Decoded again on every bind; if decoding runs out of memory, the catch falls back to the
		// plain drawable instead of the circle. context.getDrawable needs API 21, which is why
		// getView is marked with @TargetApi.
		Bitmap decodeResource = BitmapFactory.decodeResource(
				convertView.getResources(), R.drawable.user);
		placeholder = new CircleBitmapDrawable(decodeResource);
		if (rowItem.getThumbnail() == null) {
			viewHolder.photo.setImageDrawable(placeholder);
		}
		
		}catch(OutOfMemoryError e){
			if (rowItem.getThumbnail() != null) {
				viewHolder.photo.setImageBitmap(rowItem.getThumbnail());
			} else {
				viewHolder.photo.setImageDrawable(context.getDrawable(R.drawable.user));
			}
				e.printStackTrace();
		}
		Log.e("Image Thumb", "--------------"+rowItem.getThumbnail());
		
		convertView.setTag(rowItem);
		return convertView;
	}

	static class ViewHolder {
		TextView nameText;
		TextView numberText;
		ImageView photo;
		CheckBox checkBox;
	}

}
