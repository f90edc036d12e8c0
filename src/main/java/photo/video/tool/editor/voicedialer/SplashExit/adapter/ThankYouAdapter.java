/*
 * A card list in the same form as SplashAdapter, but inflated from item_thankyou. Each AdItem card
 * shows its Glide-loaded icon and its name, and opens its app link when tapped. Holders are
 * created and bound through the typed createHolder and bindHolder, which the raw
 * RecyclerView.Adapter callbacks call after a cast. Each holder's click listener is set once and
 * looks up the item by getAdapterPosition when tapped.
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

public class ThankYouAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<AdItem> items = new ArrayList();

    class ThankYouHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public ImageView icon;
        public TextView name;

        public ThankYouHolder(View v) {
            super(v);
            this.icon = (ImageView) v.findViewById(R.id.appicon);
            this.name = (TextView) v.findViewById(R.id.appname);
            this.card = (CardView) v.findViewById(R.id.cardview_cardall);
            this.card.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // Any app that handles the link's URI opens it. When none does, the
                        // ActivityNotFoundException is turned into a long toast.
                        ThankYouAdapter.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ThankYouAdapter.this.items.get(ThankYouHolder.this.getAdapterPosition()).getAppLink())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ThankYouAdapter.this.context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    public ThankYouAdapter(Context context, ArrayList<AdItem> items) {
        this.context = context;
        this.items = items;
    }

    public ThankYouHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, because RecyclerView attaches the view
        // itself.
        return new ThankYouHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thankyou, parent, false));
    }

    public void bindHolder(ThankYouHolder holder, int position) {
        // The ic_progress drawable stays in place until Glide delivers the icon from the item's
        // URL.
        Glide.with(this.context).load(this.items.get(position).getIconUrl()).placeholder(R.drawable.ic_progress).into(holder.icon);
        holder.name.setText(this.items.get(position).getAppName());
        // Set to 12 scaled pixels on every bind, which overrides any size set in the layout.
        holder.name.setTextSize(12.0f);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ThankYouHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
