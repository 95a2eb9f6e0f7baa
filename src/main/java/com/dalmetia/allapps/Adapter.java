/*
 * Feeds a RecyclerView with one icon per row. Each row's AppRow is looked up in a map by its
 * position, and its icon is loaded by Picasso from a fixed base URL. The map can be swapped
 * through filterList, which redraws the whole list.
 */
package com.dalmetia.allapps;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class Adapter extends RecyclerView.Adapter<Adapter.MyViewHolder> {

    /**
     * Keyed by row position, so the keys must run from 0 to size-1, because bind reads
     * get(position) and the row count is the map's size.
     */
    private HashMap<Integer, AppRow> appRowList;
    private String ImageURL = "http://icons.example/app-icons/";
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.icon);

        }
    }


    public Adapter(HashMap<Integer, AppRow> appRowList) {
        this.appRowList = appRowList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for Picasso in onBindViewHolder, so it holds the context of the parent that last
        // created a holder.
        this.context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AppRow application = appRowList.get(position);

        // An icon name of "chat" loads ImageURL + "chat.png".
        Picasso.with(context).load(ImageURL+application.getIcon()+".png").into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return appRowList.size();
    }

    public void filterList(HashMap<Integer, AppRow> filterdNames) {
        this.appRowList = filterdNames;
        notifyDataSetChanged();
    }

}
