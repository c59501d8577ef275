/*
 * Feeds the navigation drawer with the option strings from the cartact_options array, one row per
 * entry. Position 0 uses a one-line row with a profile icon. Every later position uses a two-line
 * row: the option text with the profile icon, and below it the stored user id. Rows are reused
 * through view holders kept in each row's tag, split by view type so that a reused row always
 * carries the matching holder class. updateUserId replaces the shown id and redraws the list.
 */
package com.galtelin.cartact.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galtelin.cartact.R;
import com.galtelin.cartact.utils.PersistStore;

public class DrawerListAdapter extends ArrayAdapter<String> {

    private final Context mContext;
    private final String[] optionArray;
    /**
     * Read from persisted values under the key "userid" and shown on the second line of the
     * two-line rows.
     */
    String user_id;

    public DrawerListAdapter(Context context, final int resource) {
        super(context, resource);
        // The count and items come from this array, not from the ArrayAdapter's own list, which
        // this constructor leaves empty.
        optionArray = context.getResources().getStringArray(R.array.cartact_options);
        mContext = context;
        user_id = PersistStore.getpersistConstValue(context, "userid");
    }

    @Override
    public int getCount() {
        return optionArray.length;
    }

    @Override
    public String getItem(int i) {
        return optionArray[i];
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make the list hand getView only rows inflated for the same type, which
        // the tag casts below rely on.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is type 0 and uses the one-line layout; every other position is type 1 and
        // uses the two-line layout.
        return (position == 0) ? 0 : 1;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        int type = getItemViewType(position);

        HolderItem holderItem = null;
        HolderHeader holderHeader = null;
        // Both holders are created, but only the one for this type is filled and stored in the new
        // row's tag.
        if (row == null) {
            holderItem = new HolderItem();
            holderHeader = new HolderHeader();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (type) {
                case 0:
                    row = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                    holderItem.optionName = (TextView) row.findViewById(android.R.id.text1);
                    row.setTag(holderItem);
                    break;
                case 1:
                    row = inflater.inflate(android.R.layout.two_line_list_item, parent, false);
                    // two_line_list_item holds text1 (first line) and text2 (second line)
                    holderHeader.headertext = (TextView) row.findViewById(android.R.id.text1);
                    holderHeader.emailView = (TextView) row.findViewById(android.R.id.text2);
                    row.setTag(holderHeader);
                    break;
            }
        } else {
            // A recycled row comes from the same view type, so its tag is the matching holder
            // class.
            if (type == 0)
                holderItem = (HolderItem) row.getTag();
            else
                holderHeader = (HolderHeader) row.getTag();
        }


        switch (type) {
            case 0:
                try {
                    holderItem.optionName.setText(optionArray[position]);
                    // The icon goes on the left; passing 0 for top, right and bottom leaves those
                    // sides without a drawable.
                    switch (position) {
                        case 0:
                            holderItem.optionName.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_profile, 0, 0, 0);
                            break;
                        case 1:
                            holderItem.optionName.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_cartaract, 0, 0, 0);
                            break;
                        case 2:
                            holderItem.optionName.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_bell, 0, 0, 0);
                            break;
                        case 3:
                            holderItem.optionName.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_cars, 0, 0, 0);
                            break;
                        case 4:
                            holderItem.optionName.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_reportbook, 0, 0, 0);
                            break;
                        case 5:
                            holderItem.optionName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.abc_ratingbar_material, 0, 0, 0);
                            break;
                    }

                } catch (Exception ex) {
                    // An error while filling the row is printed, and the row is returned as far as
                    // it was filled.
                    ex.printStackTrace();
                }
                break;
            case 1:
                try {
                    holderHeader.headertext.setText(optionArray[position]);
                    holderHeader.headertext.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_profile, 0, 0, 0);
                    holderHeader.emailView.setText(user_id);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
        return row;
    }

    /**
     * Holds the single text line of the type 0 row.
     */
    class HolderItem {
        TextView optionName;

    }

    /**
     * Holds both lines of a two-line row: the option text and the user id.
     */
    class HolderHeader {
        TextView headertext;
        TextView emailView;
    }

    /**
     * update user id shown in the list.
     *
     * @param userId user id
     */
    public void updateUserId(String userId) {
        // Stores the new id and redraws, which refreshes the second line of every two-line row.
        user_id = userId;
        notifyDataSetChanged();
    }

}
