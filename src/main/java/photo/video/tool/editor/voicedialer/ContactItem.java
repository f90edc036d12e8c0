/*
 * Holds one phone-table row as read by ContactLoadTask: id, display name, number and an optional
 * thumbnail bitmap. It also carries a selection flag that starts false and that ContactAdapter
 * shows as the checkbox state.
 */
package photo.video.tool.editor.voicedialer;

import android.graphics.Bitmap;

/*
 * Entity class for the contact
 */
public class ContactItem {
	Bitmap thumbnail;
	Boolean selected = false;
	String number;
	String name;
	String id;

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	public void setName(String name) {
		this.name = name;

	}

	public Boolean isSelected() {
		return selected;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

}
