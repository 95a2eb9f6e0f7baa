/*
 * Shows category names, each with a book count and an image. On a tap it plays a zoom animation
 * and asks the hosting Navigation_Drawer to open that category. Names, images and counts arrive as
 * three parallel lists. filterList can swap the shown names while allContacts keeps the original
 * order, so each shown name is mapped back to its original index before its count, image and click
 * target are read.
 */
package com.dalmetia.allapps;

import android.content.Context;
import android.os.Handler;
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

public class ContactsAdapterCopy extends RecyclerView.Adapter<ContactsAdapterCopy.MyViewHolder> {
    private static final String TAG = ContactsAdapter.class.getSimpleName();
    private Context context;
    private Animation zoomin;
    /**
     * Names currently shown; this starts as the same list object as allContacts.
     */
    private List<String> contactList;
    /** Every name; a name's place here is its place in the other two lists and its category. */
    private List<String> allContacts;
    /**
     * Image URLs passed straight to Picasso, one per name, in allContacts order.
     */
    private List<String> category_profile;
    /**
     * Counts shown as text, one per name, in allContacts order.
     */
    private List<String> number_of_books;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView count_books;
        public ImageView thumbnail;
        public LinearLayout click_outer;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            thumbnail = view.findViewById(R.id.category_image);
            click_outer = view.findViewById(R.id.click_layout_outer);
            count_books = view.findViewById(R.id.count_books);
            // Each new holder reloads the animation into the shared field, so all rows use the
            // most recently loaded instance.
            zoomin = AnimationUtils.loadAnimation(context, R.anim.zoomin);
        }
    }

    /**
     * The three lists must share length and order. The context must be a Navigation_Drawer,
     * because a tap casts it to one.
     */
    public ContactsAdapterCopy(Context context, List<String> contactList, List<String> category_profile, List<String> number_of_books) {
        this.context = context;
        this.contactList = contactList;
        this.allContacts = contactList;
        this.category_profile = category_profile;
        this.number_of_books = number_of_books;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_row_item_copy, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int row) {

        holder.name.setText(contactList.get(row));
        // Example: with allContacts [A, B, C] filtered to [C], row 0 shows C and indexOf gives 2,
        // so the count, image and click all use index 2. If a name appears twice, indexOf returns
        // the first match.
        final int position = allContacts.indexOf(contactList.get(row));
        holder.count_books.setText(number_of_books.get(position));
        Picasso.with(context).load(category_profile.get(position)).placeholder(R.drawable.loader).into(holder.thumbnail);
        Log.e(TAG, "Category name" + contactList.get(row));

        holder.click_outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Starts the zoom on the tapped row's image, and the category opens 300 ms later
               // through a Handler on the click's thread.
               holder.thumbnail.startAnimation(zoomin);
                zoomin.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // let the zoom animation play before opening the category
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((Navigation_Drawer) context).Main_Category_ItemClick(position);
                    }
                }, 300);

            }
        });
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }


    /**
     * Only the names are replaced. Each row still shows its own name's image and count, and opens
     * its own category.
     */
    public void filterList(ArrayList<String> filteredList) {
        // Every name in the new list must appear in allContacts, or the index lookup at bind time
        // gives -1.
        contactList = filteredList;
        notifyDataSetChanged();
    }

}
