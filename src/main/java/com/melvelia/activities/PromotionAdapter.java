package com.melvelia.activities;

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
        return null;
    }

    public long getItemId(int i)
    {
        return 0L;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        if (view == null)
            view = activity.getLayoutInflater().inflate(R.layout.promotion_item, null);
        TextView textview = (TextView)view.findViewById(R.id.promotion_title_textview);
        TextView textview1 = (TextView)view.findViewById(R.id.promotion_details_textview);
        TextView textview2 = (TextView)view.findViewById(R.id.promotion_attend_textview);
        View view1 = view.findViewById(R.id.promotion_attend);
        Promotion promotion = (Promotion)activity.items.get(i);
        textview.setText(promotion.getTitle());
        textview1.setText(promotion.getDetails());
        textview2.getPaint().setFlags(8);
        String s = promotion.buildUrl("http://lock.app.example/promotion/promotion-attend.php");
        view1.setOnClickListener(new PromotionAttendClickListener(this, s));
        return view;
    }

    final PromotionActivity activity;

    PromotionAdapter(PromotionActivity promotionactivity)
    {
        super();
        activity = promotionactivity;
    }
}
