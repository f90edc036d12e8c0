/*
 * Reuses the contact list and search box of its parent screen and changes only what a tap does.
 * The parent's onCreate builds the list, and then its tap handler is replaced. A tap copies the
 * row's name and number into a Contact, saves it through LockedContactDao and ticks that row.
 */
package photo.video.tool.editor.voicedialer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * Adds favourites. It shows the phone's contacts and the search box of ActivityContactSearch, but
 * tapping a contact stores it in locked_contact and checks its box instead of calling it.
 */
public class ActivityContact extends ActivityContactSearch {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run after super.onCreate, which creates listView. It replaces the parent's
        // handler, so a tap here no longer starts a call.
        listView.setOnItemClickListener(new AddFavouriteClickListener());
    }

    class AddFavouriteClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // contacts is the adapter's list, so the position indexes the rows shown.
            ContactItem item = contacts.get(position);
            Contact contact = new Contact();
            contact.name = item.getName();
            contact.phoneNumber = item.getNumber();
            // A new DAO is made for each tap, with this screen as its Context. Nothing here checks
            // for duplicates, so tapping the same row twice hands the contact to addContact twice.
            new LockedContactDao(ActivityContact.this).addContact(contact);
            item.setSelected(true);
            // Only the row's selected flag changes in memory, so the adapter has to be told before
            // the ticked box is drawn.
            adapter.notifyDataSetChanged();
        }
    }
}
