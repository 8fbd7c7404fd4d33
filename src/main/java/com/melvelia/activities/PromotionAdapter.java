/*
 * Feeds the promotion list: each row shows a promotion's title and details from the activity's
 * items list, plus an underlined attend link that opens a URL built from that promotion.
 */
package com.melvelia.activities;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvelia.R;
import com.melvelia.dao.Promotion;

class PromotionAdapter extends BaseAdapter
{

    public int getCount()
    {
        return activity.items.size();
    }

    public Object getItem(int i)
    {
        // getView reads the activity's list by position, so this adapter does not rely on getItem
        // or getItemId.
        return null;
    }

    public long getItemId(int i)
    {
        return 0L;
    }

    public View getView(int position, View view, ViewGroup viewgroup)
    {
        // A recycled row is reused when one is given; a new listener is attached every time, so a
        // reused row links to its current promotion.
        if (view == null)
            view = activity.getLayoutInflater().inflate(R.layout.promotion_item, null);
        TextView titleView = (TextView)view.findViewById(R.id.promotion_title_textview);
        TextView detailsView = (TextView)view.findViewById(R.id.promotion_details_textview);
        TextView attendTextView = (TextView)view.findViewById(R.id.promotion_attend_textview);
        View attendView = view.findViewById(R.id.promotion_attend);
        Promotion promotion = (Promotion)activity.items.get(position);
        titleView.setText(promotion.getTitle());
        detailsView.setText(promotion.getDetails());
        attendTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        String attendUrl = promotion.buildUrl("http://lock.app.example/promotion/promotion-attend.php");
        attendView.setOnClickListener(new PromotionAttendClickListener(this, attendUrl));
        return view;
    }

    final PromotionActivity activity;

    PromotionAdapter(PromotionActivity promotionactivity)
    {
        super();
        activity = promotionactivity;
    }
}
