// Stand-in for the horizontal grid view library's TwoWayGridView, not the real library.
// Shows every item of its adapter in one row with equal widths; no scrolling, no recycling.
package photo.video.tool.editor.voicedialer.SplashExit.horizontalgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

public class TwoWayGridView extends AdapterGridView<ListAdapter> {

    public TwoWayGridView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        removeAllViews();
        // Children are built once, so a later notifyDataSetChanged leaves them as they are, unlike
        // the library.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View child = adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    performItemClick(view, position, adapter.getItemId(position));
                }
            });
            addView(child, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
