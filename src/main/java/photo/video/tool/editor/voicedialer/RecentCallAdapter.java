/*
 * Binds a list of CallLogEntry objects to rows that show the name or number, a type icon, the date
 * and the duration. Row views are recycled through a RecentHolder stored as the view's tag, so
 * findViewById runs only when a row is first inflated. The caller's list is used directly, so
 * changes to it appear once the list view refreshes.
 */
package photo.video.tool.editor.voicedialer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RecentCallAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Replaced by the list passed to the constructor.
     */
    List<CallLogEntry> calls = new ArrayList();

    private class RecentHolder {
        TextView date;
        TextView duration;
        TextView number ;
        TextView type;
        ImageView typeIcon;

        public RecentHolder(View v) {
            this.number = (TextView) v.findViewById(R.id.number);
            this.type = (TextView) v.findViewById(R.id.type);
            this.date = (TextView) v.findViewById(R.id.date);
            this.duration = (TextView) v.findViewById(R.id.duration);
            this.typeIcon = (ImageView) v.findViewById(R.id.img_type);
        }
    }

    public RecentCallAdapter(Context context, int resource, List<CallLogEntry> calls) {
        this.calls = calls;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public CallLogEntry getCall(int position) {
        return this.calls.get(position);
    }

    public int getCount() {
        return this.calls.size();
    }

    public Object getItem(int position) {
        return getCall(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RecentHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the root's layout parameters are
            // applied.
            convertView = this.inflater.inflate(R.layout.recent_list_view, parent, false);
            holder = new RecentHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecentHolder) convertView.getTag();
        }
        CallLogEntry mEntry = getCall(position);
        holder.number.setText(mEntry.getNameOrNumber());
        String mType = mEntry.getType();
        if (mType == "MISSED") {
            holder.typeIcon.setImageResource(R.drawable.missed);
        }
        if (mType == "INCOMING") {
            holder.typeIcon.setImageResource(R.drawable.incoming);
        }
        if (mType == "OUTGOING") {
            holder.typeIcon.setImageResource(R.drawable.outgoing);
        }
        // A new formatter is made for each row and uses the default locale: two-digit day,
        // abbreviated month name, four-digit year.
        holder.date.setText(new SimpleDateFormat("dd MMM yyyy").format(mEntry.getDate()));
        // The stored duration string is shown unchanged with ' Sec' appended, so '42' becomes '42
        // Sec'.
        holder.duration.setText(mEntry.getDuration() + " Sec");
        return convertView;
    }
}
