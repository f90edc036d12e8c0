/*
 * Fills a list or grid with AdItem entries, each row showing the app name and an icon that Glide
 * loads from its URL. The alt flag picks one of two item layouts. Holders are kept as view tags,
 * so recycled rows skip the id lookups. getItem returns the position rather than the AdItem, so
 * callers read items by index.
 */
package photo.video.tool.editor.voicedialer.SplashExit.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.video.tool.editor.voicedialer.R;
import photo.video.tool.editor.voicedialer.SplashExit.model.AdItem;

public class SkipAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    private Activity activity;
    ArrayList<AdItem> items = new ArrayList();
    boolean reuseView;
    SparseBooleanArray checkedItems;
    boolean useAltLayout;

    static class SkipHolder {
        LinearLayout container;
        ImageView icon;
        TextView name;
    }

    public SkipAdapter(Activity activity, ArrayList<AdItem> items, boolean alt, boolean grid) {
        this.items = items;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.checkedItems = new SparseBooleanArray(items.size());
        this.useAltLayout = alt;
        this.reuseView = grid;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"NewApi"})
    public View getView(int position, View convertView, ViewGroup parent) {
        SkipHolder holder;
        // The layout is chosen only on first inflation. Because useAltLayout is fixed for each
        // adapter, recycled rows already have the right layout.
        if (convertView == null) {
            if (this.useAltLayout) {
                convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_skip1, parent, false);
            } else {
                convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_skip, parent, false);
            }
            holder = new SkipHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.ivApp);
            holder.name = (TextView) convertView.findViewById(R.id.txtName);
            holder.container = (LinearLayout) convertView.findViewById(R.id.card_view);
            convertView.setTag(holder);
        } else {
            holder = (SkipHolder) convertView.getTag();
        }
        holder.name.setText(this.items.get(position).getAppName());
        // A TextView's marquee scrolls only while the view is selected, so this lets long names
        // scroll when the layout uses marquee ellipsizing.
        holder.name.setSelected(true);
        // Glide cancels any earlier load into the same ImageView, so a recycled row does not keep
        // loading the previous item's icon. The launcher icon shows until the image arrives.
        Glide.with(this.activity).load(this.items.get(position).getIconUrl()).centerCrop().placeholder(R.mipmap.ic_launcher).crossFade().into(holder.icon);
        // setClipToOutline needs API 21, which the NewApi suppression on this method covers. It
        // clips the icon to the outline of its view.
        holder.icon.setClipToOutline(true);
        System.gc();
        return convertView;
    }
}
