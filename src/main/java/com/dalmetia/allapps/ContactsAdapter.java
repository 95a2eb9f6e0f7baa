/*
 * Shows a list of Contact entries as rows with the app name and a Picasso-loaded icon, and passes
 * the tapped row's entry to a ContactsAdapterListener. The full list and the shown list start as
 * the same object. filterList replaces only the shown list and redraws, so row count, binding and
 * clicks all read the shown list.
 */
package com.dalmetia.allapps;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.MyViewHolder> {
    private static final String TAG = ContactsAdapter.class.getSimpleName();
    private Context context;
    private ContactsAdapterListener listener;
    private List<Contact> contactList;
    /**
     * What the rows display; contactList keeps the list first passed in.
     */
    private List<Contact> contactListFiltered;
    private Contact contact;
    private Animation zoomin;
    private String ImageURL = "http://icons.example/updated-icons/";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView phone;
        public ImageView thumbnail;
        public LinearLayout clickinner;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            thumbnail = view.findViewById(R.id.thumbnail);
            clickinner = view.findViewById(R.id.click_layout_inner);
            zoomin= AnimationUtils.loadAnimation(context, R.anim.zoomin);
        }
    }

    public ContactsAdapter(Context context, List<Contact> contactList, ContactsAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.contactList = contactList;
        this.contactListFiltered = contactList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_row_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Shared field that every bind overwrites, so it holds only the entry of the most recently
        // bound row.
        contact = contactListFiltered.get(position);
        holder.clickinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is read from the shown list when the tap happens, at the position
                // captured at bind time.
                listener.onContactSelected(contactListFiltered.get(position));
            }
        });

        holder.name.setText(contact.AppName());
        Log.e(TAG, "name is " + contact.AppName());
        Log.e(TAG, "name is " + contact.Icon());

        // loading the app icon using Picasso
        Picasso.with(context).load(ImageURL + contact.Icon()+".png").placeholder(R.drawable.loader).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return contactListFiltered.size();
    }


    /**
     * The caller builds the filtered list. notifyDataSetChanged rebinds every row, so the click
     * handlers pick up positions in the new list.
     */
    public void filterList(ArrayList<Contact> filteredList) {
        contactListFiltered = filteredList;
        notifyDataSetChanged();
    }

    public interface ContactsAdapterListener {
        /**
         * Receives the Contact behind a tapped row.
         */
        void onContactSelected(Contact contact);
    }
}
