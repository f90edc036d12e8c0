/*
 * Shows favourite contacts, each row with a call and a delete button, and finds each row's phone
 * number in the system contacts by exact display name. filter() narrows the visible list.
 * deleteContact() asks for confirmation and then removes the contact from both lists, the database
 * and the static savedContacts. The call button dials the number it looks up. Every row bind and
 * every call tap runs a content-provider query.
 */
package photo.video.tool.editor.voicedialer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * List adapter for favourite contacts. `contacts` is the list shown on screen and `allContacts` is
 * the full set that filter() rebuilds it from.
 */
public class FavContactAdapter extends BaseAdapter {
    /**
     * Static, so one list is shared by all adapters. deleteContact() replaces it with a fresh
     * database load before removing from it.
     */
    public static List<Contact> savedContacts;
    private ArrayList<Contact> allContacts;
    public List<Contact> contacts;
    /**
     * Both lastPosition and currentPosition hold the position most recently passed to getView.
     */
    int lastPosition;
    private String phoneNumber;
    private int currentPosition = -1;
    private LockedContactDao db;
    Context context;
    /**
     * A single field shared by all rows; each getView call overwrites it with a new holder.
     */
    FavViewHolder holder ;

    /**
     * The caller's list is shown directly and changed in place. Its entries at this moment are
     * copied into allContacts, so clearing `contacts` during filtering never loses them.
     */
    public FavContactAdapter(List<Contact> contacts, Context context) {
        this.contacts = contacts;
        this.context = context;
        this.allContacts = new ArrayList<>();
        this.allContacts.addAll(this.contacts);
    }

    /**
     * i is the row's position in the filtered list at the moment that row was bound, and it is
     * used only when Delete is pressed.
     */
    private void deleteContact(final int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage("Do you Really want to delete the selected record ?");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    db = new LockedContactDao(FavContactAdapter.this.context);
                    // Reloaded from the database on every delete; the tapped contact is removed
                    // from it by name, as it may sit elsewhere in the filtered list.
                    savedContacts =db.getLockedContacts();
                    // Removes by index from the visible list. The removals below go through
                    // Contact.equals, so each drops the first entry whose name matches ignoring
                    // case; removing 'Anna' also removes a stored 'ANNA'.
                    Contact contact = FavContactAdapter.this.contacts.remove(i);
                    FavContactAdapter.this.allContacts.remove(contact);
                    db.removeContact(contact);
                    savedContacts.remove(contact);
                    // Runs only after the lists, the database and savedContacts have all been
                    // updated.
                    ActivityFavContact.refreshList();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("Cancel", new CancelClickListener());
        builder.create().show();
    }

    // Returns the first phone number of a contact whose display name is the given name, or "Unsaved".
    public String findPhoneByName(String searchName, Context context) {
        // An exact match, so a name contained in another contact's name finds its own number.
        // Only the first matching row is used.
        Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = ?", new String[]{searchName}, null);
        String number = null;
        if (phones.moveToFirst()) {
            number = phones.getString(0);
        }
        // Closed before returning, so the cursor is released whether or not a number was found.
        phones.close();
        if (number == null) {
            return "Unsaved";
        }
        return number;
    }

    public void filter(String charText) {
        // Lowercased with the default locale, like each name below, so matching ignores case: 'AN'
        // becomes 'an' and matches 'Joan'.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clears the caller's list in place. allContacts keeps the full set, so an empty query
        // restores every contact.
        this.contacts.clear();
        if (charText.length() == 0) {
            this.contacts.addAll(this.allContacts);
        } else {
            Iterator<Contact> it = this.allContacts.iterator();
            while (it.hasNext()) {
                Contact contact = it.next();
                if (contact.name.toLowerCase(Locale.getDefault()).contains(charText)) {
                    this.contacts.add(contact);
                }
            }
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.contacts.size();
    }

    public Object getItem(int position) {
        return this.contacts.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public View getView(int position, View contactView, ViewGroup parent) {
        // Copied into a final local so that the click listeners below capture this bind's
        // position.
        final int i = position;
        this.currentPosition = i;
        if (contactView == null) {
            contactView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fav_list_item, null);
            Log.e("Inside", "here--------------------------- In view1");
        } else {
            Log.e("Inside", "here--------------------------- In view2");
        }
        // A new holder is built on every call and never stored as the view's tag, so the row's
        // views are looked up by id each time.
        holder = new FavViewHolder();
        holder.name = (TextView) contactView.findViewById(R.id.name);
        holder.checkBox = (CheckBox) contactView.findViewById(R.id.check);
        holder.number = (TextView) contactView.findViewById(R.id.no);
        holder.picture = (ImageView) contactView.findViewById(R.id.pic);
        holder.callButton = (ImageView) contactView.findViewById(R.id.img_call);
        holder.deleteButton = (ImageView) contactView.findViewById(R.id.img_delete);
        Contact currentContact = this.contacts.get(i);
        String name = currentContact.name;
        holder.name.setText(name);
        // One contacts query per bind. On 'Unsaved' the number field shows the contact's name
        // instead, so a favourite named 'Home' with no matching contact shows 'Home' twice.
        String no = findPhoneByName(name, this.context);
        if (no.equals("Unsaved")) {
            holder.number.setText(currentContact.name);
        } else {
            holder.number.setText(no);
        }
        this.lastPosition = i;
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the bind-time position, not the contact itself, to the delete dialog.
                FavContactAdapter.this.deleteContact(i);
            }
        });
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The number is looked up again at tap time. If none is found, the name itself
                // goes after 'tel:' in the call URI.
                String no = FavContactAdapter.this.findPhoneByName(FavContactAdapter.this.contacts.get(i).name, FavContactAdapter.this.context);
                if (no.equals("Unsaved")) {
                    FavContactAdapter.this.phoneNumber =  FavContactAdapter.this.contacts.get(i).name;
                } else {
                    FavContactAdapter.this.phoneNumber =  no;
                }
                // ACTION_CALL starts the call without a dialer confirmation and needs the
                // CALL_PHONE permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + FavContactAdapter.this.phoneNumber));
                FavContactAdapter.this.context.startActivity(callIntent);
            }
        });
        return contactView;
    }

    class CancelClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int id) {
        }
    }

    static class FavViewHolder {
        CheckBox checkBox;
        ImageView picture;
        TextView name;
        ImageView callButton;
        ImageView deleteButton;
        TextView number;
    }
}
