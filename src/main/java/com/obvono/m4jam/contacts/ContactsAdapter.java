/*
 * Shows contacts and letter headers in a RecyclerView and tracks which contacts the user taps.
 * Each bind fills a row, hides the selection icon on header rows and draws the icon from
 * selectedModels. It also installs a click handler that toggles the row's model in that list. The
 * activity reads the outcome through getSelectedModels.
 */
package com.obvono.m4jam.contacts;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvono.m4jam.R;

import java.util.ArrayList;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactsViewHolder>{

    private ArrayList<ContactsModel> contactsModels;
    private Context context;
    /**
     * Holds model objects, not positions. ContactsModel doesn't override equals, so contains and
     * remove match by identity, and two contacts with the same name and number stay separate.
     */
    private ArrayList<ContactsModel> selectedModels = new ArrayList<>();

    public ContactsAdapter(Context context, ArrayList<ContactsModel> contactsModels) {
        this.context = context;
        this.contactsModels = contactsModels;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so taps made after this call still change what the caller holds.
     */
    public ArrayList<ContactsModel> getSelectedModels() {
        return selectedModels;
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_item, parent, false);
        return new ContactsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContactsViewHolder holder, int position) {
        ContactsModel contactsModel = contactsModels.get(position);
        holder.contactName.setText(contactsModel.getName());
        holder.contactNumber.setText(contactsModel.getNumber());

        // INVISIBLE rather than GONE keeps the icon's space, and the click handler below tells
        // header rows apart by this visibility.
        if (contactsModel.isHeader()) {
            /*Hide selectable icon if this listItem is a list header*/
            holder.contactSelected.setVisibility(View.INVISIBLE);
        } else {
            holder.contactSelected.setVisibility(View.VISIBLE);
        }

        // Redraws the icon from selectedModels on every bind, which also clears icons left over on
        // recycled rows.
        ContactsModel selected = contactsModels.get(holder.getAdapterPosition());
        if (selectedModels.contains(selected)) {
            holder.contactSelected.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.ic_selected_contact));
        } else {
            holder.contactSelected.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.ic_unselected_contact));
        }

        // A new listener replaces the old one on each bind. It reads the position at tap time, so
        // it acts on whichever row the holder shows then.
        holder.contactItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.contactSelected.getVisibility() != View.VISIBLE) {
                    return;
                }

                ContactsModel contactsModel = contactsModels.get(holder.getAdapterPosition());
                // Toggles membership and swaps the icon in place without notifying the adapter.
                if (selectedModels.contains(contactsModel)) {
                    selectedModels.remove(contactsModel);
                    holder.contactSelected.setImageDrawable(ContextCompat.getDrawable(context,
                            R.drawable.ic_unselected_contact));
                } else {
                    selectedModels.add(contactsModel);
                    holder.contactSelected.setImageDrawable(ContextCompat.getDrawable(context,
                            R.drawable.ic_selected_contact));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return contactsModels.size();
    }

    public static class ContactsViewHolder extends RecyclerView.ViewHolder{
        LinearLayout contactItem;
        TextView contactName;
        TextView contactNumber;
        ImageView contactSelected;

        public ContactsViewHolder(View view){
            super(view);
            this.contactItem = view.findViewById(R.id.contact_item);
            this.contactName = view.findViewById(R.id.contact_name);
            this.contactNumber = view.findViewById(R.id.contact_number);
            this.contactSelected = view.findViewById(R.id.selectableIconIv);
        }
    }

}
