/*
 * RecyclerView adapter that shows each AdItem as a card with its icon and name, and opens the
 * item's app link when the card is tapped. onCreateViewHolder and onBindViewHolder hand off to the
 * typed createHolder and bindHolder, because the class extends the raw RecyclerView.Adapter. The
 * click listener is attached once per holder and reads getAdapterPosition at tap time, so it
 * follows the holder as it is rebound to other items.
 */
package photo.video.tool.editor.voicedialer.SplashExit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.video.tool.editor.voicedialer.R;
import photo.video.tool.editor.voicedialer.SplashExit.model.AdItem;

public class SplashAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<AdItem> items = new ArrayList();

    class SplashHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public ImageView icon;
        public TextView name;

        public SplashHolder(View v) {
            super(v);
            this.icon = (ImageView) v.findViewById(R.id.appicon);
            this.name = (TextView) v.findViewById(R.id.appname);
            this.card = (CardView) v.findViewById(R.id.cardview_cardall);
            this.card.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // ACTION_VIEW on the link is handled by whichever app claims that URI; if
                        // none does, the catch shows a toast.
                        SplashAdapter.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SplashAdapter.this.items.get(SplashHolder.this.getAdapterPosition()).getAppLink())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(SplashAdapter.this.context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    public SplashAdapter(Context context, ArrayList<AdItem> items) {
        this.context = context;
        this.items = items;
    }

    public SplashHolder createHolder(ViewGroup parent, int viewType) {
        return new SplashHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_splash, parent, false));
    }

    public void bindHolder(SplashHolder holder, int position) {
        // ic_progress shows while the icon loads, and Glide drops an earlier pending load into the
        // same view when the holder is rebound.
        Glide.with(this.context).load(this.items.get(position).getIconUrl()).placeholder(R.drawable.ic_progress).into(holder.icon);
        holder.name.setText(this.items.get(position).getAppName());
        // setTextSize(float) works in scaled pixels, so 12 sp follows the user's font-size
        // setting.
        holder.name.setTextSize(12.0f);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SplashHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
